/*
 * Produces an SSLContext by giving NetworkModule.provideSslContext the Context read from its
 * provider when get() is called. The module and the context provider are fixed at construction, so
 * one factory always delegates to the same module.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.SSLContext;

public final class ProvideSslContextFactory implements Factory<SSLContext> {
    private final NetworkModule module;
    private final Provider<Context> contextProvider;

    public ProvideSslContextFactory(
            final NetworkModule module,
            final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static Factory<SSLContext> create(
            final NetworkModule module,
            final Provider<Context> contextProvider) {
        return new ProvideSslContextFactory(module, contextProvider);
    }

    @Override
    public SSLContext get() {
        // A null SSLContext from the module causes a NullPointerException on the next line rather
        // than being passed to its consumer.
        final SSLContext sSLContext = module.provideSslContext(contextProvider.get());
        return Preconditions.checkNotNull(sSLContext, "Cannot return null from a non-@Nullable @Provides method");
    }
}
