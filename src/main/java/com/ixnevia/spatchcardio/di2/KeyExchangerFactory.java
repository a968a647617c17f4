/*
 * Builds a KeyExchanger on demand by passing the ExchangeApi from its provider to
 * CoreModule.provideKeyExchanger. The static create method and the constructor give the same
 * factory.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.ExchangeApi;
import com.ixnevia.spatchcardio.core.KeyExchanger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies KeyExchanger built around an ExchangeApi. CoreModule always creates a new exchanger,
 * and the API provider is resolved again on each get().
 */
public final class KeyExchangerFactory implements Factory<KeyExchanger> {
    private final CoreModule module;
    private final Provider<ExchangeApi> apiProvider;

    public KeyExchangerFactory(
            final CoreModule module,
            final Provider<ExchangeApi> apiProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
    }

    public static Factory<KeyExchanger> create(
            final CoreModule module,
            final Provider<ExchangeApi> apiProvider) {
        return new KeyExchangerFactory(module, apiProvider);
    }

    @Override
    public KeyExchanger get() {
        final KeyExchanger exchanger = module.provideKeyExchanger(apiProvider.get());
        // checkNotNull returns its argument unchanged when it is non-null, so the exchanger is
        // returned directly. A null one throws NullPointerException with the quoted message.
        return Preconditions.checkNotNull(exchanger, "Cannot return null from a non-@Nullable @Provides method");
    }
}
