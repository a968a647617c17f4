/*
 * Delivers an RxBleClient to the graph. The module and Context provider are kept from
 * construction, and get() resolves the Context, asks AppModule for the client and throws
 * NullPointerException if it returns null.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.polidea.rxandroidble.RxBleClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies RxBleClient from AppModule.provideRxBleClient, using the Context resolved on each get(). Nothing
 * is cached here.
 */
public final class RxBleClientFactory implements Factory<RxBleClient> {
    private final AppModule module;
    /**
     * Resolved only inside get(), so no Context is looked up when the factory is built.
     */
    private final Provider<Context> contextProvider;

    public RxBleClientFactory(
            final AppModule module,
            final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Returns a new factory on each call.
     */
    public static Factory<RxBleClient> create(
            final AppModule module,
            final Provider<Context> contextProvider) {
        return new RxBleClientFactory(module, contextProvider);
    }

    @Override
    public RxBleClient get() {
        final RxBleClient rxBleClient = module.provideRxBleClient(contextProvider.get());
        // A null result throws NullPointerException.
        return Preconditions.checkNotNull(rxBleClient, "Cannot return null from a non-@Nullable @Provides method");
    }
}
