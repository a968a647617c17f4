/*
 * Replaces a request's body with its Base64 ciphertext under the session key and iv, keeping the
 * method and declared content type. Requests with no body, no content type, a multipart body or an
 * empty body go out unchanged. ErrorInterceptor applies the same rule when it decides whether a
 * body needs decrypting before a retry.
 */
package com.ixnevia.spatchcardio.mock;

import android.util.Log;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.util.CryptoUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 요청 암호화 인터셉터
 * <p>
 * multipart가 아닌 request body를 세션 키로 암호화
 */
public class RequestEncryptionInterceptor implements Interceptor {
    private static final String TAG = "f";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d(TAG, "CommonRequestEncryptionInterceptor.intercept()");
        Request newRequest = encryptRequest(chain.request());
        return chain.proceed(newRequest);
    }

    private Request encryptRequest(Request request) throws IOException {
        if (request == null) {
            Log.d(TAG, "request is null!");
            return request;
        }
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            Log.d(TAG, "request body is null!");
            return request;
        }
        MediaType mediaType = requestBody.contentType();
        // Only the top-level type is compared, so every multipart subtype is skipped.
        if (mediaType == null || "multipart".equals(mediaType.type())) {
            Log.d(TAG, "contentType is null or multipart request");
            return request;
        }

        Buffer sink = new Buffer();
        // The whole body is copied into memory and decoded as UTF-8, so a text body is assumed.
        requestBody.writeTo(sink);
        String decryptedRequest = sink.readUtf8();
        if (Strings.isNullOrEmpty(decryptedRequest)) {
            return request;
        }

        // 암호화
        String encryptedRequest = CryptoUtils.encryptBase64(decryptedRequest, CryptoUtils.createEncryptCipher(SessionCache.getKey(), SessionCache.getIv()));
        Log.d(TAG, "### encryptedRequest : " + encryptedRequest);

        // The declared content type, for example application/json, is kept even though the payload
        // is now Base64 text.
        RequestBody encryptedBody = RequestBody.create(requestBody.contentType(), encryptedRequest);
        Request.Builder encryptedRequestBuilder = request.newBuilder();
        encryptedRequestBuilder.method(request.method(), encryptedBody);
        return encryptedRequestBuilder.build();
    }
}
