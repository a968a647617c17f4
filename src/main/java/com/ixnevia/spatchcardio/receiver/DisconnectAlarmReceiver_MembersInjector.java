/*
 * Fills the three dependency fields of a DisconnectAlarmReceiver from providers given at
 * construction. create is a static factory equivalent to the constructor, and injectMembers asks
 * each provider for a value at the moment of injection, so the providers' own scoping decides
 * whether instances are shared between receives.
 */
package com.ixnevia.spatchcardio.receiver;

import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DisconnectAlarmReceiver_MembersInjector implements MembersInjector<DisconnectAlarmReceiver> {
    private final Provider<NotificationHelper> notifierProvider;

    private final Provider<Preferences> preferencesProvider;

    private final Provider<TimeFormatter> formatterProvider;

    public DisconnectAlarmReceiver_MembersInjector(Provider<NotificationHelper> notifierProvider, Provider<Preferences> preferencesProvider, Provider<TimeFormatter> formatterProvider) {
        this.notifierProvider = notifierProvider;
        this.preferencesProvider = preferencesProvider;
        this.formatterProvider = formatterProvider;
    }

    public static MembersInjector<DisconnectAlarmReceiver> create(Provider<NotificationHelper> notifierProvider, Provider<Preferences> preferencesProvider, Provider<TimeFormatter> formatterProvider) {
        return new DisconnectAlarmReceiver_MembersInjector(notifierProvider, preferencesProvider, formatterProvider);
    }

    @Override
    public void injectMembers(DisconnectAlarmReceiver instance) {
        // A null target fails at once with a descriptive exception instead of failing later on a
        // field write.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are assigned directly, which needs them to stay non-private and in this package.
        instance.notifier = notifierProvider.get();
        instance.preferences = preferencesProvider.get();
        instance.formatter = formatterProvider.get();

    }
}
