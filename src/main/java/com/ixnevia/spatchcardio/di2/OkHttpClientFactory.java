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
 * NetworkModule.provideInterceptingOkHttpClient. Field names do not follow their types.
 * gsonProvider carries the MockServerInterceptor, storageProvider the NetworkInterceptor,
 * preferencesProvider the ExchangeInterceptor and healthProvider the HeaderInterceptor.
 * executorProvider and dispatcherProvider carry the request and response encryption interceptors,
 * and repositoryProvider carries the ErrorInterceptor.
 */
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;

    private final Provider<MockServerInterceptor> gsonProvider;

    private final Provider<NetworkInterceptor> storageProvider;

    private final Provider<ExchangeInterceptor> preferencesProvider;

    private final Provider<HeaderInterceptor> healthProvider;

    private final Provider<RequestEncryptionInterceptor> executorProvider;

    private final Provider<ResponseEncryptionInterceptor> dispatcherProvider;

    private final Provider<ErrorInterceptor> repositoryProvider;

    private final Provider<SSLContext> sslContextProvider;

    public OkHttpClientFactory(NetworkModule module, Provider<MockServerInterceptor> gsonProvider,
            Provider<NetworkInterceptor> storageProvider,
            Provider<ExchangeInterceptor> preferencesProvider,
            Provider<HeaderInterceptor> healthProvider,
            Provider<RequestEncryptionInterceptor> executorProvider,
            Provider<ResponseEncryptionInterceptor> dispatcherProvider,
            Provider<ErrorInterceptor> repositoryProvider, Provider<SSLContext> sslContextProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.storageProvider = storageProvider;
        this.preferencesProvider = preferencesProvider;
        this.healthProvider = healthProvider;
        this.executorProvider = executorProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.repositoryProvider = repositoryProvider;
        this.sslContextProvider = sslContextProvider;
    }

    @Override
    public OkHttpClient get() {
        // Every get() pulls all eight dependencies again, left to right. This order must match the
        // parameter order of provideInterceptingOkHttpClient.
        OkHttpClient result = module.provideInterceptingOkHttpClient(gsonProvider.get(), storageProvider.get(), preferencesProvider.get(), healthProvider.get(), executorProvider.get(), dispatcherProvider.get(), repositoryProvider.get(), sslContextProvider.get());
        // A null client throws NullPointerException with this message.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<OkHttpClient> create(NetworkModule module,
            Provider<MockServerInterceptor> gsonProvider,
            Provider<NetworkInterceptor> storageProvider,
            Provider<ExchangeInterceptor> preferencesProvider,
            Provider<HeaderInterceptor> healthProvider,
            Provider<RequestEncryptionInterceptor> executorProvider,
            Provider<ResponseEncryptionInterceptor> dispatcherProvider,
            Provider<ErrorInterceptor> repositoryProvider, Provider<SSLContext> sslContextProvider) {
        return new OkHttpClientFactory(module, gsonProvider, storageProvider, preferencesProvider, healthProvider, executorProvider, dispatcherProvider, repositoryProvider, sslContextProvider);
    }
}
