/*
 * Retrofit endpoints for code lists: the whole list, the list for one orgId, and the latest update
 * time as a Long.
 */
package com.ixnevia.spatchcardio.api;

import com.ixnevia.spatchcardio.model.Code;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CodeApi {

    @GET("code")
    Call<List<Code>> getCommonCodeList();

    @GET("code/{orgId}")
    Call<List<Code>> getCommonCodeList(@Path("orgId") int orgId);

    @GET("code/latest")
    Call<Long> getLatestUpdateTime();

}
