/*
 * Implements OkHttp's Interceptor with no fields. The Context and Gson given to the constructor
 * are not stored.
 */
package com.ixnevia.spatchcardio.mock;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Built by NetworkModule.provideMockServerInterceptor from a Context and a Gson and handed to both
 * clients. It answers nothing itself: every request goes on to the server unchanged.
 */
public class MockServerInterceptor implements Interceptor {

    public MockServerInterceptor(Context context, Gson gson) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Passes the incoming request to the next interceptor in the chain and returns that
        // response as is.
        return chain.proceed(chain.request());
    }
}
