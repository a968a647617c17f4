/*
 * Supplies TestApi by passing the provider's Retrofit to ApiModule's provideTestApi on each get
 * call.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.TestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class TestApiFactory implements Factory<TestApi> {
    private final ApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public TestApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public TestApi get() {
        // Retrofit is obtained at call time, so the provider's scoping decides whether different
        // TestApi objects share it.
        TestApi result = module.provideTestApi(retrofitProvider.get());
        // Null results are rejected with a NullPointerException.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<TestApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new TestApiFactory(module, retrofitProvider);
    }
}
