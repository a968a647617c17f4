package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.mock.HeaderInterceptor;
import com.ixnevia.spatchcardio.util.DeviceUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces the HeaderInterceptor from NetworkModule.provideHeaderInterceptor. The field named
 * storageProvider carries the DeviceUtils argument.
 */
public final class HeaderInterceptorFactory implements Factory<HeaderInterceptor> {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<DeviceUtils> storageProvider;

    public HeaderInterceptorFactory(NetworkModule module, Provider<Context> contextProvider,
            Provider<DeviceUtils> storageProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public HeaderInterceptor get() {
        // Arguments are evaluated left to right, so Context is fetched before DeviceUtils. Both
        // are fetched again on every get().
        HeaderInterceptor result = module.provideHeaderInterceptor(contextProvider.get(), storageProvider.get());
        // A null from the module throws NullPointerException with this message.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<HeaderInterceptor> create(NetworkModule module,
            Provider<Context> contextProvider, Provider<DeviceUtils> storageProvider) {
        return new HeaderInterceptorFactory(module, contextProvider, storageProvider);
    }
}
