/*
 * Builds a DiaryApi on each get call by passing the provider's current Retrofit to ApiModule's
 * provideDiaryApi, then rejecting null.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.DiaryApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DiaryApiFactory implements Factory<DiaryApi> {
    private final ApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public DiaryApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public DiaryApi get() {
        // Retrofit is resolved here rather than in the constructor, so creating this factory does
        // not itself call the provider.
        DiaryApi result = module.provideDiaryApi(retrofitProvider.get());
        // A null DiaryApi raises a NullPointerException instead of reaching callers.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<DiaryApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new DiaryApiFactory(module, retrofitProvider);
    }
}
