/*
 * Retrofit endpoints under the version path: one posts an AppVersionRequest and gets an
 * AppVersionResponse; the other posts with no body and returns a list of EcgRecorder.
 */
package com.ixnevia.spatchcardio.api;

import com.ixnevia.spatchcardio.model.AppVersionRequest;
import com.ixnevia.spatchcardio.model.AppVersionResponse;
import com.ixnevia.spatchcardio.model.EcgRecorder;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VersionApi {
    @POST("version/latest")
    Call<AppVersionResponse> getLatestAppVersion(@Body AppVersionRequest versionRequest);

    @POST("version/ecgRecorders")
    Call<List<EcgRecorder>> getSpatchEcgRecorders();

}
