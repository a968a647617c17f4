/*
 * Builds an OkHttpClient by handing NetworkModule.provideOkHttpClient four inputs: a context, two
 * interceptors and an SSLContext, each taken from its own provider. The factory keeps the module
 * and the four providers from construction. It reads them only when get() runs, so nothing
 * upstream is resolved until a client is requested.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.mock.MockServerInterceptor;
import com.ixnevia.spatchcardio.mock.NetworkInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

public final class ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;
    private final Provider<Context> contextProvider;
    private final Provider<MockServerInterceptor> mockServerInterceptorProvider;
    private final Provider<NetworkInterceptor> networkInterceptorProvider;
    private final Provider<SSLContext> sslProvider;

    public ProvideOkHttpClientFactory(
            final NetworkModule module,
            final Provider<Context> contextProvider,
            final Provider<MockServerInterceptor> mockServerInterceptorProvider,
            final Provider<NetworkInterceptor> networkInterceptorProvider,
            final Provider<SSLContext> sslProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.mockServerInterceptorProvider = mockServerInterceptorProvider;
        this.networkInterceptorProvider = networkInterceptorProvider;
        this.sslProvider = sslProvider;
    }

    public static Factory<OkHttpClient> create(
            final NetworkModule module,
            final Provider<Context> contextProvider,
            final Provider<MockServerInterceptor> mockServerInterceptorProvider,
            final Provider<NetworkInterceptor> networkInterceptorProvider,
            final Provider<SSLContext> sslProvider) {
        return new ProvideOkHttpClientFactory(module, contextProvider, mockServerInterceptorProvider, networkInterceptorProvider, sslProvider);
    }

    @Override
    public OkHttpClient get() {
        // All four providers are queried on every get(), in the module method's argument order.
        // Whether they return shared or fresh objects depends on how each was bound, not on this
        // factory.
        final OkHttpClient client = module.provideOkHttpClient(contextProvider.get(), mockServerInterceptorProvider.get(), networkInterceptorProvider.get(), sslProvider.get());
        // If the module returns null, this check throws a NullPointerException with this message,
        // so a null client is never injected further down.
        return Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    }
}
