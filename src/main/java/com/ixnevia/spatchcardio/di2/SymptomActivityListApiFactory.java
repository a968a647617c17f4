/*
 * Supplies SymptomActivityListApi by giving ApiModule's provideSymptomActivityListApi the Retrofit
 * that the provider returns at the time of each get call.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.SymptomActivityListApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SymptomActivityListApiFactory implements Factory<SymptomActivityListApi> {
    private final ApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public SymptomActivityListApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public SymptomActivityListApi get() {
        // The module and the provider are both consulted on every call, so any reuse of the API
        // object must come from outside this factory.
        SymptomActivityListApi result = module.provideSymptomActivityListApi(retrofitProvider.get());
        // A null from the module surfaces as a NullPointerException here.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<SymptomActivityListApi> create(ApiModule module,
            Provider<Retrofit> retrofitProvider) {
        return new SymptomActivityListApiFactory(module, retrofitProvider);
    }
}
