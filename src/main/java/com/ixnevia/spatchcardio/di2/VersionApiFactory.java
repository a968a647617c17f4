/*
 * Builds a VersionApi on each get call from the Retrofit the provider currently returns, via
 * ApiModule's provideVersionApi, and never returns null.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.VersionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class VersionApiFactory implements Factory<VersionApi> {
    private final ApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public VersionApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public VersionApi get() {
        // The static create method and the constructor only store their arguments; the provider is
        // first queried here.
        VersionApi result = module.provideVersionApi(retrofitProvider.get());
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<VersionApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new VersionApiFactory(module, retrofitProvider);
    }
}
