/*
 * Fills five dependency fields of an existing SpatchWatchService from Dagger providers. It works
 * like the Bluetooth service's injector: the providers are stored once, and each injectMembers
 * call takes one value from each and assigns it to the service.
 */
package com.ixnevia.spatchcardio.bluetooth;

import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The field names follow the service's fields, not the types: serviceControllerProvider supplies a
 * ServiceHelper and testSessionProvider a TestRepository.
 */
public final class SpatchWatchServiceMembersInjector implements MembersInjector<SpatchWatchService> {
    private final Provider<ServiceHelper> serviceControllerProvider;
    private final Provider<TestRepository> testSessionProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<AlarmScheduler> alarmSchedulerProvider;
    private final Provider<TimeFormatter> timeFormatterProvider;

    /**
     * Providers are stored unchecked, so a null one only fails when get() is called during
     * injection.
     */
    public SpatchWatchServiceMembersInjector(Provider<ServiceHelper> serviceControllerProvider,
                                             Provider<TestRepository> testSessionProvider,
                                             Provider<Preferences> preferencesProvider,
                                             Provider<AlarmScheduler> alarmSchedulerProvider,
                                             Provider<TimeFormatter> timeFormatterProvider) {
        this.serviceControllerProvider = serviceControllerProvider;
        this.testSessionProvider = testSessionProvider;
        this.preferencesProvider = preferencesProvider;
        this.alarmSchedulerProvider = alarmSchedulerProvider;
        this.timeFormatterProvider = timeFormatterProvider;
    }

    /**
     * All five Provider types differ, so the argument order here and in the constructor is checked
     * by the compiler.
     */
    public static MembersInjector<SpatchWatchService> create(Provider<ServiceHelper> serviceControllerProvider,
                                                             Provider<TestRepository> testSessionProvider,
                                                             Provider<Preferences> preferencesProvider,
                                                             Provider<AlarmScheduler> alarmSchedulerProvider,
                                                             Provider<TimeFormatter> timeFormatterProvider) {
        return new SpatchWatchServiceMembersInjector(serviceControllerProvider, testSessionProvider,
                preferencesProvider, alarmSchedulerProvider, timeFormatterProvider);
    }

    /**
     * Assignments run in order after the null check. A get() that throws leaves the earlier fields
     * set and the later ones untouched.
     */
    @Override
    public void injectMembers(SpatchWatchService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.serviceController = serviceControllerProvider.get();
        instance.testSession = testSessionProvider.get();
        instance.preferences = preferencesProvider.get();
        instance.alarmScheduler = alarmSchedulerProvider.get();
        instance.timeFormatter = timeFormatterProvider.get();
    }
}
