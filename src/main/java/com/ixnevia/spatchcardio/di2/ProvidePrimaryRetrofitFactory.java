/*
 * Supplies a Retrofit instance by passing NetworkModule.provideRetrofit a base URL string and an
 * OkHttpClient, each taken from a provider when get() is called. It differs from the secondary
 * Retrofit factory only in which module method it calls.
 */
package com.ixnevia.spatchcardio.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ProvidePrimaryRetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<String> urlProvider;
    private final Provider<OkHttpClient> clientProvider;

    public ProvidePrimaryRetrofitFactory(
            final NetworkModule module,
            final Provider<String> urlProvider,
            final Provider<OkHttpClient> clientProvider) {
        this.module = module;
        this.urlProvider = urlProvider;
        this.clientProvider = clientProvider;
    }

    public static Factory<Retrofit> create(
            final NetworkModule module,
            final Provider<String> urlProvider,
            final Provider<OkHttpClient> clientProvider) {
        return new ProvidePrimaryRetrofitFactory(module, urlProvider, clientProvider);
    }

    @Override
    public Retrofit get() {
        // Both providers are read again on each get(), so each call uses whatever URL and client
        // the bindings yield at that moment.
        final Retrofit retrofit = module.provideRetrofit(urlProvider.get(), clientProvider.get());
        return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    }
}
