/*
 * Retrofit endpoint that posts a wrapped diary list for one testId; Call<Void> discards any
 * response body.
 */
package com.ixnevia.spatchcardio.api;

import com.ixnevia.spatchcardio.model.DiaryListWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DiaryApi {

    @POST("allDiary/{testId}")
    Call<Void> sendAllDiary(@Path("testId") int testId, @Body DiaryListWrapper diary);
}
