/*
 * Retrofit endpoints for tokens: requesttoken and refreshtoken both post a TokenRequest and parse
 * a TokenResponse, while releasetoken posts with no body and ignores the reply.
 */
package com.ixnevia.spatchcardio.api;

import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.model.TokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RequestTokenApi {

    @POST("requesttoken")
    Call<TokenResponse> requestToken(@Body TokenRequest request);

    @POST("refreshtoken")
    Call<TokenResponse> refreshToken(@Body TokenRequest request);

    @POST("releasetoken")
    Call<Void> releaseToken();
}
