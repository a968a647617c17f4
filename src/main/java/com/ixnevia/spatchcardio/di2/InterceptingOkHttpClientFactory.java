/*
 * Builds an OkHttpClient by gathering seven interceptors and an SSLContext and passing them to
 * NetworkModule.provideInterceptingOkHttpClient, which decides how they are attached. Each input
 * has its own provider. When those providers are the factories in this package, one get() here
 * fans out into a tree of construction calls. For example, the exchange and error interceptors
 * each request a KeyExchanger, and the header interceptor requests a Context and DeviceUtils. The
 * factory holds no state beyond the module and its eight providers, and it creates a separate
 * client on every call unless a caching provider wraps it.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.mock.ErrorInterceptor;
import com.ixnevia.spatchcardio.mock.ExchangeInterceptor;
import com.ixnevia.spatchcardio.mock.HeaderInterceptor;
import com.ixnevia.spatchcardio.mock.MockServerInterceptor;
import com.ixnevia.spatchcardio.mock.NetworkInterceptor;
import com.ixnevia.spatchcardio.mock.RequestEncryptionInterceptor;
import com.ixnevia.spatchcardio.mock.ResponseEncryptionInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

/**
 * Assembles the OkHttpClient from seven interceptors and an SSLContext via
 * NetworkModule.provideInterceptingOkHttpClient.
 */
public final class InterceptingOkHttpClientFactory implements Factory<OkHttpClient> {
    /**
     * Module whose method decides how the eight inputs are combined into a client. This class only
     * gathers them.
     */
    private final NetworkModule module;

    private final Provider<MockServerInterceptor> mockServerInterceptorProvider;

    private final Provider<NetworkInterceptor> networkInterceptorProvider;

    /**
     * When built by their factories here, ExchangeInterceptor and ErrorInterceptor both request a
     * KeyExchanger. Unless that provider caches, the client ends up holding two separate
     * KeyExchanger instances.
     */
    private final Provider<ExchangeInterceptor> exchangeInterceptorProvider;

    private final Provider<HeaderInterceptor> headerInterceptorProvider;

    private final Provider<RequestEncryptionInterceptor> requestEncryptionInterceptorProvider;

    private final Provider<ResponseEncryptionInterceptor> responseEncryptionInterceptorProvider;

    private final Provider<ErrorInterceptor> errorInterceptorProvider;

    /**
     * The only input that is not an interceptor. It is resolved last in get().
     */
    private final Provider<SSLContext> sslContextProvider;

    public InterceptingOkHttpClientFactory(NetworkModule module, Provider<MockServerInterceptor> mockServerInterceptorProvider,
            Provider<NetworkInterceptor> networkInterceptorProvider,
            Provider<ExchangeInterceptor> exchangeInterceptorProvider,
            Provider<HeaderInterceptor> headerInterceptorProvider,
            Provider<RequestEncryptionInterceptor> requestEncryptionInterceptorProvider,
            Provider<ResponseEncryptionInterceptor> responseEncryptionInterceptorProvider,
            Provider<ErrorInterceptor> errorInterceptorProvider, Provider<SSLContext> sslContextProvider) {
        // Every provider is stored as given with no null check, so a null provider surfaces as
        // NullPointerException only when get() runs.
        this.module = module;
        this.mockServerInterceptorProvider = mockServerInterceptorProvider;
        this.networkInterceptorProvider = networkInterceptorProvider;
        this.exchangeInterceptorProvider = exchangeInterceptorProvider;
        this.headerInterceptorProvider = headerInterceptorProvider;
        this.requestEncryptionInterceptorProvider = requestEncryptionInterceptorProvider;
        this.responseEncryptionInterceptorProvider = responseEncryptionInterceptorProvider;
        this.errorInterceptorProvider = errorInterceptorProvider;
        this.sslContextProvider = sslContextProvider;
    }

    @Override
    public OkHttpClient get() {
        // Every get() pulls all eight dependencies again, left to right. This order must match the
        // parameter order of provideInterceptingOkHttpClient.
        OkHttpClient result = module.provideInterceptingOkHttpClient(mockServerInterceptorProvider.get(), networkInterceptorProvider.get(), exchangeInterceptorProvider.get(), headerInterceptorProvider.get(), requestEncryptionInterceptorProvider.get(), responseEncryptionInterceptorProvider.get(), errorInterceptorProvider.get(), sslContextProvider.get());
        // A null client throws NullPointerException with this message.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    /**
     * Mirrors the constructor's nine arguments and returns the Factory interface type.
     */
    public static Factory<OkHttpClient> create(NetworkModule module,
            Provider<MockServerInterceptor> mockServerInterceptorProvider,
            Provider<NetworkInterceptor> networkInterceptorProvider,
            Provider<ExchangeInterceptor> exchangeInterceptorProvider,
            Provider<HeaderInterceptor> headerInterceptorProvider,
            Provider<RequestEncryptionInterceptor> requestEncryptionInterceptorProvider,
            Provider<ResponseEncryptionInterceptor> responseEncryptionInterceptorProvider,
            Provider<ErrorInterceptor> errorInterceptorProvider, Provider<SSLContext> sslContextProvider) {
        return new InterceptingOkHttpClientFactory(module, mockServerInterceptorProvider, networkInterceptorProvider, exchangeInterceptorProvider, headerInterceptorProvider, requestEncryptionInterceptorProvider, responseEncryptionInterceptorProvider, errorInterceptorProvider, sslContextProvider);
    }
}
