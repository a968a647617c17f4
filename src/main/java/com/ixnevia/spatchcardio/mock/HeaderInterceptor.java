/*
 * Rebuilds every outgoing request with identity headers taken from SessionCache, the application
 * and DeviceUtils. When a tag is available, it also adds encrypted authorization headers that sign
 * the tag together with the exact query string. The body and method are kept as they were.
 */
package com.ixnevia.spatchcardio.mock;

import android.content.Context;
import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.util.CryptoUtils;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.ErrorMapper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP 헤더 설정 인터셉터
 * <p>
 *  orgId, testId, Device, languageCode 헤더와
 *  access token이 있으면 Authorization, Authorization-Hmac 헤더 설정
 */
public class HeaderInterceptor implements Interceptor {
    private static final String TAG = "d";

    private final DeviceUtils deviceUtils;
    private final Context context;

    public HeaderInterceptor(Context context, DeviceUtils deviceUtils) {
        this.deviceUtils = deviceUtils;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        SpatchApplication application = (SpatchApplication) context.getApplicationContext();
        Request originRequest = chain.request();
        Request.Builder newRequestBuilder = originRequest.newBuilder();

        // String.valueOf turns a null org id or test id into the literal header text "null" rather
        // than omitting the header.
        newRequestBuilder
                .header("orgId", String.valueOf(SessionCache.getOrgId()))
                .header("testId", String.valueOf(SessionCache.getTestId()))
                .header("Device", application.getAndroidId())
                .header("languageCode", deviceUtils.getLanguageTag(context))
                .method(originRequest.method(), originRequest.body());

        String queryParams = originRequest.url().query();
        if (queryParams == null) {
            queryParams = "";
        }

        String decryptedAccessToken = null;
        try {
            // nextRequestTag is called once per request. Any exception becomes an IOException, and
            // the request is never sent.
            decryptedAccessToken = SessionCache.nextRequestTag();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            ErrorMapper.ignore(e);
            throw new IOException("failed to get decrypted access decryptedAccessToken", e);
        }

        if (CryptoUtils.isNotEmpty(decryptedAccessToken)) {
            newRequestBuilder.header("Authorization", SessionCache.encrypt(decryptedAccessToken));

            // For query "a=1" and tag T, the HMAC-SHA1 is taken over "Ta=1" with T as its key;
            // with no query, it is taken over T alone.
            String signature = CryptoUtils.hmacSha1(decryptedAccessToken + queryParams, decryptedAccessToken);
            newRequestBuilder.header("Authorization-Hmac", SessionCache.encrypt(signature));
        }

        return chain.proceed(newRequestBuilder.build());
    }
}
