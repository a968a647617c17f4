/*
 * Runs the rest of the chain, then reads the full response body and decrypts it from Base64 with
 * the session key and iv. It returns a copy of the response that carries the plaintext under the
 * original content type. Bodies that are absent, untyped, multipart or empty, or that start with
 * an HTML doctype, are returned as received.
 */
package com.ixnevia.spatchcardio.mock;

import android.util.Log;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.util.CryptoUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 응답 복호화 인터셉터
 * <p>
 * 세션 키로 암호화된 response body를 복호화 (multipart, HTML 응답 제외)
 */
public class ResponseEncryptionInterceptor implements Interceptor {
    private static final String TAG = "g";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d(TAG, "CommonResponseEncryptionInterceptor.intercept()");
        return decryptResponse(chain.proceed(chain.request()));
    }

    private Response decryptResponse(Response response) throws IOException {
        if (response == null) {
            Log.d(TAG, "response is null!");
            return response;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            Log.d(TAG, "response body is null!");
            return response;
        }
        MediaType mediaType = responseBody.contentType();
        if (mediaType == null || "multipart".equals(mediaType.type())) {
            Log.d(TAG, "content type is null or multipart response");
            return response;
        }

        BufferedSource bufferedSource = responseBody.source();
        // Asking for Long.MAX_VALUE bytes makes the source load the entire body into its buffer
        // before it is read.
        bufferedSource.request(Long.MAX_VALUE);
        Buffer sourceBuffer = bufferedSource.buffer();
        String encryptedResponse = sourceBuffer.readUtf8();
        com.orhanobut.logger.Logger.d("### encryptedResponse : " + encryptedResponse);
        if (Strings.isNullOrEmpty(encryptedResponse)) {
            return response;
        }
        // Text starting with "<!DOCTYPE" is treated as a plain HTML page and is not passed to the
        // decryptor.
        if(encryptedResponse.startsWith("<!DOCTYPE")){
            return response;
        }

        // 복호화
        String decryptedResponse = CryptoUtils.decryptBase64(encryptedResponse, CryptoUtils.createDecryptCipher(SessionCache.getKey(), SessionCache.getIv()));
        com.orhanobut.logger.Logger.d("### decryptedResponse received");
        // A null decryption result becomes an empty body rather than a missing one, so downstream
        // readers always get a body.
        ResponseBody newResponseBody = ResponseBody.create(responseBody.contentType(), decryptedResponse == null ? "" : decryptedResponse);
        Response.Builder newResponseBuilder = response.newBuilder();
        newResponseBuilder.body(newResponseBody);
        return newResponseBuilder.build();
    }
}
