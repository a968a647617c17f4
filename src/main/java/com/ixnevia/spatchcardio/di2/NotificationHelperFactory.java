/*
 * Produces NotificationHelper objects for the graph. The module and Context provider are stored at
 * construction, and get() passes the resolved Context to the module and returns its result after a
 * null check.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.util.NotificationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies NotificationHelper through AppModule.provideNotificationHelper. The Context is resolved on every
 * get(), and nothing is cached here.
 */
public final class NotificationHelperFactory implements Factory<NotificationHelper> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public NotificationHelperFactory(
            final AppModule module,
            final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Creates a new factory on each call, and none of the arguments are checked.
     */
    public static Factory<NotificationHelper> create(
            final AppModule module,
            final Provider<Context> contextProvider) {
        return new NotificationHelperFactory(module, contextProvider);
    }

    @Override
    public NotificationHelper get() {
        final NotificationHelper notificationHelper = module.provideNotificationHelper(contextProvider.get());
        // A null result throws NullPointerException.
        return Preconditions.checkNotNull(notificationHelper, "Cannot return null from a non-@Nullable @Provides method");
    }
}
