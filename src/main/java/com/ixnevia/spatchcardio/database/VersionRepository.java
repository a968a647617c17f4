/*
 * Starts asynchronous version calls through VersionApi and wraps each callback in CallbackWrapper,
 * so results arrive as either a body or a SpatchError.
 */
package com.ixnevia.spatchcardio.database;

import android.content.Context;

import com.ixnevia.spatchcardio.api.VersionApi;
import com.ixnevia.spatchcardio.database.ResultTypes.CallbackWrapper;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.model.AppVersionRequest;
import com.ixnevia.spatchcardio.model.AppVersionResponse;
import com.ixnevia.spatchcardio.model.EcgRecorder;

import java.util.List;

/**
 * Version endpoints: the recorder list and the latest app version.
 */
public class VersionRepository {
    private final VersionApi versionApi;

    public VersionRepository(Context context, VersionApi versionApi) {
        this.versionApi = versionApi;
    }

    public void fetchEcgRecorders(ServiceCallback<List<EcgRecorder>> callback) {
        // enqueue returns at once; the callback runs when Retrofit finishes the call.
        versionApi.getSpatchEcgRecorders().enqueue(new CallbackWrapper<>(callback));
    }

    public void fetchLatestVersion(AppVersionRequest request, ServiceCallback<AppVersionResponse> callback) {
        // The request object goes straight to the API. A null callback makes the wrapper drop the
        // result.
        versionApi.getLatestAppVersion(request).enqueue(new CallbackWrapper<>(callback));
    }
}
