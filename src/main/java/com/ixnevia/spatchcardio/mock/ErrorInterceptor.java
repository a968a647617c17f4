/*
 * Checks each response after the rest of the chain has run and acts on failure codes. On 400 it
 * decrypts the already-encrypted request body, runs a key exchange, refreshes the token from the
 * test saved in preferences, re-encrypts the body and sends it once more. A 401 becomes a
 * SpatchStreamException. A 404 posts a dialog on the main thread and still returns the response.
 * Every other failure code is passed through unchanged.
 */
package com.ixnevia.spatchcardio.mock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.exception.SpatchDataException;
import com.ixnevia.spatchcardio.exception.SpatchStreamException;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.util.CryptoUtils;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.ixnevia.spatchcardio.util.Preferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * HTTP 오류 응답 인터셉터
 * <p>
 * 400: Security Key 재교환 → Token 재발급 → 원본 요청 재시도
 * 401: 인증 실패 Exception
 * 404: URL Not Found Dialog
 */
public class ErrorInterceptor implements Interceptor {
    private final Context context;
    private final Preferences store;
    private final KeyExchanger exchanger;
    private final TokenManager tokenManager;

    public ErrorInterceptor(Context context, Preferences store, KeyExchanger exchanger, TokenManager tokenManager) {
        this.context = context;
        this.store = store;
        this.exchanger = exchanger;
        this.tokenManager = tokenManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Response response = chain.proceed(chain.request());

        if (!response.isSuccessful()) {
            String decryptedBody;
            Request.Builder requestBuilder;
            switch (response.code()) {
                case 400: // Bad Request : 보안키 갱신필요
                    // Closed before the retry so that the failed response's body and connection
                    // are released.
                    response.close();
                    // 원본 메시지 복호화
                    decryptedBody = readRequestBody(originRequest);

                    // Exchange once
                    if (!exchanger.exchange()) {
                        com.orhanobut.logger.Logger.e("Security Key refresh failed.");
                        // A failed exchange aborts the call; no retry is sent.
                        throw new SpatchDataException("Security Key refresh failed.");
                    }

                    // Reissue access token with test information
                    Test currentTest = loadCurrentTest();
                    // With no saved test there is nothing to build a token request from, so the
                    // retry goes out with the original headers and no token refresh.
                    if (currentTest == null) {
                        requestBuilder = originRequest.newBuilder();
                    } else {
                        TokenRequest tokenRequest = buildTokenRequest(currentTest);
                        // Runs the synchronous refresh inside this interceptor, on the thread
                        // executing the call. A false result surfaces to the caller as an
                        // IOException.
                        if (!tokenManager.refreshToken(tokenRequest)) {
                            com.orhanobut.logger.Logger.e("Token refresh failed.");
                            throw new IOException("Token refresh failed.");
                        }
                        requestBuilder = originRequest.newBuilder();
                        // Headers are rebuilt because the refresh has stored a new token in
                        // SessionCache, and they are encrypted with the session key in place now.
                        attachAuthHeaders(originRequest, requestBuilder);
                    }

                    // Proceed with original message
                    return retryWithBody(chain, originRequest, decryptedBody, requestBuilder);

                case 401: // Unauthorized
                    throw new SpatchStreamException("Unauthorized Access!");
                case 404: // URL Not Found
                    // There is no break here, so control falls into case 500 and the original
                    // failing response is returned once the dialog has been queued.
                    showNotFoundDialog();
                case 500:
                    break;
                default:
                    break;
            }
        }
        return response;
    }

    /**
     * Fills the token request from the saved test's sequence, serial number and org id.
     */
    private TokenRequest buildTokenRequest(Test currentTest) {
        return TokenRequest.make()
                .setR(currentTest.getTestSeq())
                .setD(currentTest.getSerialNumber())
                .setO(currentTest.getOrgId());
    }

    /**
     * A null return tells retryWithBody to keep the original body. Any other body is read as UTF-8
     * text and decrypted from Base64 with the current session key and iv.
     */
    private String readRequestBody(Request request) throws IOException {
        // Bodies without a content type (a POST with no body) or multipart ones were sent unencrypted
        if (request == null || request.body() == null || request.body().contentType() == null
                || "multipart".equals(request.body().contentType().type())) {
            return null;
        }
        Buffer sink = new Buffer();
        request.body().writeTo(sink);
        return CryptoUtils.decryptBase64(sink.readUtf8(),
                CryptoUtils.createDecryptCipher(SessionCache.getKey(), SessionCache.getIv()));
    }

    private Response retryWithBody(Chain chain, Request originRequest, String decryptedBody, Request.Builder requestBuilder) throws IOException {
        // When the body is null, the body copied into the builder is resent as it was; for
        // example, a multipart upload is retried unchanged, while a JSON body gets fresh
        // ciphertext.
        if (decryptedBody != null) {
            RequestBody encryptedBody = RequestBody.create(originRequest.body().contentType(),
                    CryptoUtils.encryptBase64(decryptedBody,
                            CryptoUtils.createEncryptCipher(SessionCache.getKey(), SessionCache.getIv())));
            requestBuilder.method(originRequest.method(), encryptedBody);
        }
        return chain.proceed(requestBuilder.build());
    }

    /**
     * The same scheme as HeaderInterceptor: the tag from SessionCache goes encrypted into
     * Authorization, and an HMAC-SHA1 of the tag plus the raw query string, keyed by the tag, goes
     * encrypted into Authorization-Hmac. If the tag is empty, no header is replaced and those
     * copied from the original request stay.
     */
    private void attachAuthHeaders(Request originRequest, Request.Builder requestBuilder) throws IOException {
        String queryParams = originRequest.url().query();
        if (queryParams == null) {
            queryParams = "";
        }

        String decryptedAccessToken;
        try {
            // Any failure while getting the tag becomes an IOException, so OkHttp reports it as a
            // failed call.
            decryptedAccessToken = SessionCache.nextRequestTag();
        } catch (Exception e) {
            ErrorMapper.ignore(e);
            throw new IOException("failed to get decrypted access token", e);
        }

        if (CryptoUtils.isNotEmpty(decryptedAccessToken)) {
            requestBuilder.header("Authorization", SessionCache.encrypt(decryptedAccessToken));
            String signature = CryptoUtils.hmacSha1(decryptedAccessToken + queryParams, decryptedAccessToken);
            requestBuilder.header("Authorization-Hmac", SessionCache.encrypt(signature));
        }
    }

    private Test loadCurrentTest() {
        // Reads the object stored under "currentTest" in preferences. The caller treats a null
        // result as no saved test.
        return store.getObject("currentTest", Test.class);
    }

    private void showNotFoundDialog() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper because dialogs must be shown on the UI thread, while
        // intercept runs on the network call's thread.
        handler.post(() -> {
            SpatchApplication application = (SpatchApplication) context.getApplicationContext();
            android.support.v4.app.FragmentActivity currentActivity = application.getCurrentActivity();

            // If the application reports no current activity, nothing is shown and the response is
            // still returned.
            if (currentActivity != null) {
                CommonDialog commonDialog = CommonDialog.newInstance();
                commonDialog.setContent("The requested URL was not found on S-Patch!");
                commonDialog.setTitleVisibility(View.GONE);
                commonDialog.setNegativeVisibility(View.GONE);
                commonDialog.setCancelable(false);

                commonDialog.show(currentActivity.getSupportFragmentManager(), "HTTP Error");
                commonDialog.setButtonListener(new CommonDialog.EmptyButtonListener());
            }
        });
    }
}
