/*
 * Connects NetworkModule's network interceptor to the graph by pairing the module with a Context
 * provider. All work is deferred to get(), which calls the module and rejects a null result.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.mock.NetworkInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the NetworkInterceptor from NetworkModule.provideNetworkInterceptor. The Context
 * is read from contextProvider on every get().
 */
public final class NetworkInterceptorFactory implements Factory<NetworkInterceptor> {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    public NetworkInterceptorFactory(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public NetworkInterceptor get() {
        NetworkInterceptor result = module.provideNetworkInterceptor(contextProvider.get());
        // A null from the module throws NullPointerException with this message rather than
        // reaching the caller.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    /**
     * Returns a new factory on each call. The arguments are stored as given and not checked, so a
     * null module or provider fails only when get() is called.
     */
    public static Factory<NetworkInterceptor> create(NetworkModule module,
            Provider<Context> contextProvider) {
        return new NetworkInterceptorFactory(module, contextProvider);
    }
}
