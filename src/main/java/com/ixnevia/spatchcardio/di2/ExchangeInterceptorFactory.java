/*
 * Turns a KeyExchanger provider into ExchangeInterceptor instances via
 * NetworkModule.provideExchangeInterceptor. When KeyExchanger is bound through
 * CoreModule.provideKeyExchanger, it is itself built from an ExchangeApi, so each get() can pull a
 * chain of construction that reaches into the API layer. Only the module and the provider are
 * stored, and nothing is cached.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.mock.ExchangeInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the ExchangeInterceptor through NetworkModule.provideExchangeInterceptor.
 */
public final class ExchangeInterceptorFactory implements Factory<ExchangeInterceptor> {
    private final NetworkModule module;

    private final Provider<KeyExchanger> keyExchangerProvider;

    public ExchangeInterceptorFactory(NetworkModule module, Provider<KeyExchanger> keyExchangerProvider) {
        this.module = module;
        this.keyExchangerProvider = keyExchangerProvider;
    }

    @Override
    public ExchangeInterceptor get() {
        // A KeyExchanger is requested from the provider on every get(), so whether instances are
        // shared is up to that provider.
        ExchangeInterceptor result = module.provideExchangeInterceptor(keyExchangerProvider.get());
        // Null results are rejected with NullPointerException.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    /**
     * Takes the same arguments as the constructor, typed as Factory<ExchangeInterceptor>.
     */
    public static Factory<ExchangeInterceptor> create(NetworkModule module, Provider<KeyExchanger> keyExchangerProvider) {
        return new ExchangeInterceptorFactory(module, keyExchangerProvider);
    }
}
