/*
 * Retrofit endpoints that fetch the symptom and activity code lists, each parsed as a list of
 * Code.
 */
package com.ixnevia.spatchcardio.api;

import com.ixnevia.spatchcardio.model.Code;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SymptomActivityListApi {

    @GET("code/symptom")
    Call<List<Code>> getSymptomList();

    @GET("code/activity")
    Call<List<Code>> getActivityList();
}
