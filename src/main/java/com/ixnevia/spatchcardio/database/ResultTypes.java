/*
 * Bridges Retrofit's Callback to the app's two-outcome ServiceCallback. CallbackWrapper receives
 * each finished call and passes the ServiceCallback either the body or a SpatchError built by the
 * app component's ErrorMapper. LoggingServiceCallback is a base class whose two outcomes only log.
 */
package com.ixnevia.spatchcardio.database;

import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.model.SpatchError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback types shared by the repositories and the screens.
 */
public final class ResultTypes {
    private static final String TAG = "ResultTypes";

    private ResultTypes() {
    }

    /**
     * When used through CallbackWrapper, exactly one of these two methods is called for each
     * finished call.
     */
    public interface ServiceCallback<T> {
        void onSuccess(T result);

        void onError(SpatchError error);
    }

    /**
     * Logs both outcomes; callers override the one they act on.
     */
    public static class LoggingServiceCallback<T> implements ServiceCallback<T> {
        @Override
        public void onSuccess(T result) {
            Log.d(TAG, "onSuccess: " + result);
        }

        @Override
        public void onError(SpatchError error) {
            Log.e(TAG, "onError: " + error);
        }
    }

    /**
     * Hands a successful body to the callback; a non-2xx reply goes through
     * ErrorMapper.parseErrorResponse and a transport failure through toSpatchError. A null
     * callback drops the result.
     */
    public static class CallbackWrapper<T> implements Callback<T> {
        private final ServiceCallback<T> callback;

        public CallbackWrapper(ServiceCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * noProgress (silent) is accepted for the callers that pass it; the app shows no progress
         * indicator for these calls, so it changes nothing.
         */
        public CallbackWrapper(ServiceCallback<T> callback, boolean noProgress) {
            this(callback);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (callback == null) {
                return;
            }
            // isSuccessful is true for 2xx codes. The body passed on can still be null, for
            // example on a 204 reply.
            if (response.isSuccessful()) {
                callback.onSuccess(response.body());
            } else {
                // The ErrorMapper is looked up on each error rather than held by the wrapper.
                callback.onError(SpatchApplication.getAppComponent().getErrorMapper().parseErrorResponse(response));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (callback != null) {
                // Network errors, and exceptions thrown while reading the reply, arrive here
                // instead of in onResponse.
                callback.onError(SpatchApplication.getAppComponent().getErrorMapper().toSpatchError(t));
            }
        }
    }
}
