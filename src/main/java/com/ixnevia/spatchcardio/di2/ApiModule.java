/*
 * Turns each service interface into a working client with retrofit.create. All eight methods use
 * whichever Retrofit the caller passes, so the base URL, HTTP client and converter come from that
 * instance, not from this module, which holds no state.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.api.CodeApi;
import com.ixnevia.spatchcardio.api.DiaryApi;
import com.ixnevia.spatchcardio.api.ExchangeApi;
import com.ixnevia.spatchcardio.api.OrgApi;
import com.ixnevia.spatchcardio.api.RequestTokenApi;
import com.ixnevia.spatchcardio.api.SymptomActivityListApi;
import com.ixnevia.spatchcardio.api.TestApi;
import com.ixnevia.spatchcardio.api.VersionApi;

import retrofit2.Retrofit;

/**
 * Provides all service APIs
 */
public class ApiModule {

    /**
     * retrofit.create returns a new proxy on each call and throws IllegalArgumentException if the
     * class given is not an interface; the same holds for every method below.
     */
    public VersionApi provideVersionApi(Retrofit retrofit) {
        return retrofit.create(VersionApi.class);
    }

    public CodeApi provideCodeApi(Retrofit retrofit) {
        return retrofit.create(CodeApi.class);
    }

    public DiaryApi provideDiaryApi(Retrofit retrofit) {
        return retrofit.create(DiaryApi.class);
    }

    public ExchangeApi provideExchangeApi(Retrofit retrofit) {
        return retrofit.create(ExchangeApi.class);
    }

    public OrgApi provideOrgApi(Retrofit retrofit) {
        return retrofit.create(OrgApi.class);
    }

    public RequestTokenApi provideRequestTokenApi(Retrofit retrofit) {
        return retrofit.create(RequestTokenApi.class);
    }

    public SymptomActivityListApi provideSymptomActivityListApi(Retrofit retrofit) {
        return retrofit.create(SymptomActivityListApi.class);
    }

    public TestApi provideTestApi(Retrofit retrofit) {
        return retrofit.create(TestApi.class);
    }
}
