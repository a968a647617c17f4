/*
 * Supplies an EndTestAlarmReceiver with its AlarmScheduler and ServiceHelper by assigning each
 * field from its provider. The static create method only wraps the constructor, and each
 * injectMembers call asks both providers afresh.
 */
package com.ixnevia.spatchcardio.receiver;

import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.util.ServiceHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EndTestAlarmReceiver_MembersInjector implements MembersInjector<EndTestAlarmReceiver> {
    private final Provider<AlarmScheduler> alarmSchedulerProvider;

    private final Provider<ServiceHelper> serviceHelperProvider;

    public EndTestAlarmReceiver_MembersInjector(Provider<AlarmScheduler> alarmSchedulerProvider,
                                                Provider<ServiceHelper> serviceHelperProvider) {
        this.alarmSchedulerProvider = alarmSchedulerProvider;
        this.serviceHelperProvider = serviceHelperProvider;
    }

    public static MembersInjector<EndTestAlarmReceiver> create(Provider<AlarmScheduler> alarmSchedulerProvider, Provider<ServiceHelper> serviceHelperProvider) {
        return new EndTestAlarmReceiver_MembersInjector(alarmSchedulerProvider, serviceHelperProvider);
    }

    @Override
    public void injectMembers(EndTestAlarmReceiver instance) {
        // Rejects a null receiver with an explicit message before any provider is asked for a
        // value.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct field writes rely on the receiver's fields being package-visible.
        instance.alarmScheduler = alarmSchedulerProvider.get();
        instance.serviceHelper = serviceHelperProvider.get();

    }
}
