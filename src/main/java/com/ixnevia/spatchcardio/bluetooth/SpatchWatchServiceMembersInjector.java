package com.ixnevia.spatchcardio.bluetooth;

import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SpatchWatchServiceMembersInjector implements MembersInjector<SpatchWatchService> {
    private final Provider<ServiceHelper> serviceControllerProvider;
    private final Provider<TestRepository> testSessionProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<AlarmScheduler> bluetoothConnectorProvider;
    private final Provider<TimeFormatter> configHolderProvider;

    public SpatchWatchServiceMembersInjector(Provider<ServiceHelper> serviceControllerProvider,
                                             Provider<TestRepository> testSessionProvider,
                                             Provider<Preferences> preferencesProvider,
                                             Provider<AlarmScheduler> bluetoothConnectorProvider,
                                             Provider<TimeFormatter> configHolderProvider) {
        this.serviceControllerProvider = serviceControllerProvider;
        this.testSessionProvider = testSessionProvider;
        this.preferencesProvider = preferencesProvider;
        this.bluetoothConnectorProvider = bluetoothConnectorProvider;
        this.configHolderProvider = configHolderProvider;
    }

    public static MembersInjector<SpatchWatchService> create(Provider<ServiceHelper> serviceControllerProvider,
                                                             Provider<TestRepository> testSessionProvider,
                                                             Provider<Preferences> preferencesProvider,
                                                             Provider<AlarmScheduler> bluetoothConnectorProvider,
                                                             Provider<TimeFormatter> configHolderProvider) {
        return new SpatchWatchServiceMembersInjector(serviceControllerProvider, testSessionProvider,
                preferencesProvider, bluetoothConnectorProvider, configHolderProvider);
    }

    @Override
    public void injectMembers(SpatchWatchService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.serviceController = serviceControllerProvider.get();
        instance.testSession = testSessionProvider.get();
        instance.preferences = preferencesProvider.get();
        instance.bluetoothConnector = bluetoothConnectorProvider.get();
        instance.configHolder = configHolderProvider.get();
    }
}
