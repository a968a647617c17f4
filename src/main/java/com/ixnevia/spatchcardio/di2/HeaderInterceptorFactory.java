/*
 * Builds the HeaderInterceptor from a Context and DeviceUtils through
 * NetworkModule.provideHeaderInterceptor. It stores the module and two providers, resolves both
 * only inside get(), and rejects a null result. Its output is the kind of value
 * InterceptingOkHttpClientFactory requests through its Provider<HeaderInterceptor> when assembling
 * the client.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.mock.HeaderInterceptor;
import com.ixnevia.spatchcardio.util.DeviceUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces the HeaderInterceptor from NetworkModule.provideHeaderInterceptor.
 */
public final class HeaderInterceptorFactory implements Factory<HeaderInterceptor> {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    /**
     * If this is backed by DeviceUtilsFactory, each get() here also triggers a new call to
     * AppModule.provideDeviceUtils.
     */
    private final Provider<DeviceUtils> deviceUtilsProvider;

    public HeaderInterceptorFactory(NetworkModule module, Provider<Context> contextProvider,
            Provider<DeviceUtils> deviceUtilsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.deviceUtilsProvider = deviceUtilsProvider;
    }

    @Override
    public HeaderInterceptor get() {
        // Arguments are evaluated left to right, so Context is fetched before DeviceUtils. Both
        // are fetched again on every get().
        HeaderInterceptor result = module.provideHeaderInterceptor(contextProvider.get(), deviceUtilsProvider.get());
        // A null from the module throws NullPointerException with this message.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    /**
     * Static form of the constructor, returning the Factory interface.
     */
    public static Factory<HeaderInterceptor> create(NetworkModule module,
            Provider<Context> contextProvider, Provider<DeviceUtils> deviceUtilsProvider) {
        return new HeaderInterceptorFactory(module, contextProvider, deviceUtilsProvider);
    }
}
