/*
 * Gets, refreshes and releases API tokens through RequestTokenApi. The asynchronous refresh and
 * request methods report success with the response body. Failures are turned into SpatchError by
 * ErrorMapper: transport failures through toSpatchError and HTTP error responses through
 * parseErrorResponse. A null callback is allowed and simply gets no result.
 */
package com.ixnevia.spatchcardio.database;

import android.content.Context;
import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.api.RequestTokenApi;
import com.ixnevia.spatchcardio.database.ResultTypes.CallbackWrapper;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.model.TokenResponse;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.ixnevia.spatchcardio.util.StorageUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenRepository {
    private static final String TAG = "h";
    private final Context context;
    private final RequestTokenApi tokenApi;
    private final ErrorMapper errorMapper;

    public TokenRepository(Context context, RequestTokenApi tokenApi) {
        this.context = context;
        this.tokenApi = tokenApi;
        this.errorMapper = SpatchApplication.getAppComponent().getErrorMapper();
    }

    /**
     * Runs the refresh on the calling thread and returns null when the call throws an IOException.
     * Retrofit's body() also gives null for an unsuccessful response, so callers must treat null
     * as a failed refresh.
     */
    public TokenResponse refreshTokenSync(TokenRequest request) {
        retrofit2.Call<TokenResponse> call = this.tokenApi.refreshToken(request);
        TokenResponse response = null;
        try {
            response = call.execute().body();
        } catch (IOException e) {
            ErrorMapper.ignore(e);
        }
        return response;
    }

    public void refreshToken(TokenRequest request, final ServiceCallback<TokenResponse> callback) {
        this.tokenApi.refreshToken(request).enqueue(new Callback<TokenResponse>() {
            public void onFailure(Call<TokenResponse> call, Throwable error) {
                if (callback != null) {
                    SpatchError serviceError = errorMapper.toSpatchError(error);
                    callback.onError(serviceError);
                }
            }

            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    SpatchError serviceError = errorMapper.parseErrorResponse(response);
                    if (callback != null) {
                        callback.onError(serviceError);
                    }
                }

            }
        });
    }

    /**
     * When the device is offline, this only logs and returns. The callback is never called in that
     * case.
     */
    public void releaseToken(ServiceCallback<Void> callback) {
        if (!StorageUtils.isNetworkConnected(this.context)) {
            Log.e(TAG, "Not connected to the network. Unable to release token.");
            return;
        }

        this.tokenApi.releaseToken().enqueue(new CallbackWrapper<>(callback));
    }

    /**
     * Handles results the same way as refreshToken, but calls the token request endpoint.
     */
    public void requestToken(TokenRequest request, final ServiceCallback<TokenResponse> callback) {
        this.tokenApi.requestToken(request).enqueue(new Callback<TokenResponse>() {

            public void onFailure(Call<TokenResponse> call, Throwable error) {
                if (callback != null) {
                    SpatchError serviceError = errorMapper.toSpatchError(error);
                    callback.onError(serviceError);
                }
            }

            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    SpatchError serviceError = errorMapper.parseErrorResponse(response);
                    if (callback != null) {
                        callback.onError(serviceError);
                    }
                }

            }
        });
    }
}
