/*
 * Supplies OrgApi by passing a Retrofit drawn from the provider to ApiModule's provideOrgApi on
 * each get call.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.OrgApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OrgApiFactory implements Factory<OrgApi> {
    private final ApiModule module;

    private final Provider<Retrofit> retrofitProvider;

    public OrgApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public OrgApi get() {
        OrgApi result = module.provideOrgApi(retrofitProvider.get());
        // checkNotNull turns a null OrgApi into a NullPointerException carrying this message, so
        // get never returns null.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<OrgApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new OrgApiFactory(module, retrofitProvider);
    }
}
