/*
 * Supplies a CodeApi on each get call by taking a Retrofit from the provider, handing it to
 * ApiModule's provideCodeApi and refusing a null result.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.CodeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CodeApiFactory implements Factory<CodeApi> {
    private final ApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public CodeApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public CodeApi get() {
        // The provider is queried on each call, not once at construction, so its scoping decides
        // whether Retrofit is shared.
        CodeApi result = module.provideCodeApi(retrofitProvider.get());
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<CodeApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new CodeApiFactory(module, retrofitProvider);
    }
}
