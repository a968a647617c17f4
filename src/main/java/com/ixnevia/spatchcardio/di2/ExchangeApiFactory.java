/*
 * Provides ExchangeApi objects: get takes a Retrofit from the provider, hands it to ApiModule's
 * provideExchangeApi and checks that the result is non-null before returning it.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.ExchangeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ExchangeApiFactory implements Factory<ExchangeApi> {
    private final ApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public ExchangeApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ExchangeApi get() {
        // No instance is cached here; every get call goes back to both the provider and the
        // module.
        ExchangeApi result = module.provideExchangeApi(retrofitProvider.get());
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<ExchangeApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new ExchangeApiFactory(module, retrofitProvider);
    }
}
