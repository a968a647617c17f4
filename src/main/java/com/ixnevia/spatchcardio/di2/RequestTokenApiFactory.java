/*
 * Creates RequestTokenApi instances on demand: each get call pulls a Retrofit from the provider,
 * asks ApiModule's provideRequestTokenApi to build the API from it, and rejects a null result.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.RequestTokenApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RequestTokenApiFactory implements Factory<RequestTokenApi> {
    private final ApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public RequestTokenApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public RequestTokenApi get() {
        // Because Retrofit is requested here rather than stored, the factory can be constructed
        // before any Retrofit exists.
        RequestTokenApi result = module.provideRequestTokenApi(retrofitProvider.get());
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<RequestTokenApi> create(ApiModule module,
            Provider<Retrofit> retrofitProvider) {
        return new RequestTokenApiFactory(module, retrofitProvider);
    }
}
