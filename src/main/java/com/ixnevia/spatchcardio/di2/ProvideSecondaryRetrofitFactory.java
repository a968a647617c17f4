/*
 * Supplies a second Retrofit from the same two inputs as the primary factory, a URL string and an
 * OkHttpClient. It routes them through NetworkModule.provideGsonRetrofit instead of
 * provideRetrofit.
 */
package com.ixnevia.spatchcardio.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ProvideSecondaryRetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<String> urlProvider;
    private final Provider<OkHttpClient> clientProvider;

    public ProvideSecondaryRetrofitFactory(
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
        return new ProvideSecondaryRetrofitFactory(module, urlProvider, clientProvider);
    }

    @Override
    public Retrofit get() {
        // The URL is passed first and the client second, matching provideGsonRetrofit's
        // parameters, and both providers are queried anew on every get().
        final Retrofit retrofit = module.provideGsonRetrofit(urlProvider.get(), clientProvider.get());
        // A null Retrofit from the module ends here in a NullPointerException rather than being
        // handed on.
        return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    }
}
