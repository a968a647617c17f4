/*
 * Injects the single ServiceHelper dependency into a WatchServiceRestartReceiver, taking a fresh
 * value from the provider on each injectMembers call; create is a plain factory for the
 * constructor.
 */
package com.ixnevia.spatchcardio.receiver;

import com.ixnevia.spatchcardio.util.ServiceHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WatchServiceRestartReceiver_MembersInjector implements MembersInjector<WatchServiceRestartReceiver> {
    private final Provider<ServiceHelper> serviceHelperProvider;

    public WatchServiceRestartReceiver_MembersInjector(Provider<ServiceHelper> serviceHelperProvider) {
        this.serviceHelperProvider = serviceHelperProvider;
    }

    public static MembersInjector<WatchServiceRestartReceiver> create(Provider<ServiceHelper> serviceHelperProvider) {
        return new WatchServiceRestartReceiver_MembersInjector(serviceHelperProvider);
    }

    @Override
    public void injectMembers(WatchServiceRestartReceiver instance) {
        // A null target is reported immediately with a descriptive NullPointerException.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes the field directly, so it must stay non-private.
        instance.serviceHelper = serviceHelperProvider.get();

    }
}
