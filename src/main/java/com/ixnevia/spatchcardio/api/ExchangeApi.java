/*
 * Retrofit endpoint that posts a FirstRequest to the relative exchange path and parses the reply
 * as a FirstResponse.
 */
package com.ixnevia.spatchcardio.api;

import com.ixnevia.spatchcardio.model.FirstRequest;
import com.ixnevia.spatchcardio.model.FirstResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ExchangeApi {
    @POST("exchange")
    Call<FirstResponse> exchange(@Body FirstRequest request);
}
