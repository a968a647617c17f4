/*
 * Fails a call before it reaches the network when the ConnectivityManager reports no connected
 * active network, by throwing SpatchException. Otherwise it passes the request on untouched.
 */
package com.ixnevia.spatchcardio.mock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixnevia.spatchcardio.exception.SpatchException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 네트워크 연결 상태 확인 인터셉터
 * <p>
 * 네트워크 미연결 시 SpatchException 발생
 */
public class NetworkInterceptor implements Interceptor {
    private static final String TAG = "e";
    private final Context context;

    public NetworkInterceptor(Context context) {
        this.context = context;
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case is
        // treated the same as a network that is present but not connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d(TAG, "Check connection at CommonNetworkInterceptor");
        boolean isConnection = isNetworkAvailable(context);
        Log.d(TAG, "is Connected? " + isConnection);
        if (!isConnection) {
            Log.w(TAG, "Not Connected!");
            // Thrown instead of calling proceed, so later interceptors and the server never see
            // the request.
            throw new SpatchException("Network connection unstable");
        }
        return chain.proceed(chain.request());
    }
}
