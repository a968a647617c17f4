/*
 * Retrofit endpoints for ecgTest records. A test is looked up either by numeric testId or by the
 * triple orgId, testSequence and serialNumber, which fill three path segments in that order. The
 * three triple-based reads differ only in their trailing segment: checkTest, started, or none.
 * Writes go through testId: a multipart zip upload that returns the raw ResponseBody, and two
 * status posts, one sending a whole Test and one sending a Code.
 */
package com.ixnevia.spatchcardio.api;

import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Test;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface TestApi {

    @GET("ecgTest/{testId}/checkTest")
    Call<Test> checkEcgTest(@Path("testId") int testId);

    @GET("ecgTest/{orgId}/{testSequence}/{serialNumber}/checkTest")
    Call<Test> checkEcgTestWithSequence(@Path("orgId") int orgId,
                                        @Path("testSequence") String testSequence, @Path("serialNumber") int serialNumber);

    @GET("ecgTest/{orgId}/{testSequence}/{serialNumber}/started")
    Call<Test> getTestInUseWithTestSequence(@Path("orgId") int orgId,
                                            @Path("testSequence") String testSequence, @Path("serialNumber") int serialNumber);

    @GET("ecgTest/{orgId}/{testSequence}/{serialNumber}")
    Call<Test> getTestWithSequence(@Path("orgId") int orgId,
                                   @Path("testSequence") String testSequence, @Path("serialNumber") int serialNumber);

    /**
     * The caller builds the MultipartBody.Part, including its form field name and media type.
     */
    @Multipart
    @POST("ecgTest/{testId}/upload")
    Call<ResponseBody> uploadZipfile(@Path("testId") int testId, @Part MultipartBody.Part file);

    @POST("ecgTest/{testId}/send")
    Call<Test> setTestRecordingStatusAndTime(@Path("testId") int testId, @Body Test t);

    @POST("ecgTest/{testId}")
    Call<Test> setTestRecordingStatus(@Path("testId") int testId, @Body Code code);
}
