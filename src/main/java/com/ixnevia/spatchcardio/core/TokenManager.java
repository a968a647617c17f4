/*
 * Fetches access tokens through the repository held by the application component. When a response
 * passes validation, it copies the response's org id, test id and token into SessionCache, where
 * later requests read them. The two asynchronous paths, refresh and first request, report through
 * a Boolean callback. The synchronous refresh returns a flag instead, so ErrorInterceptor can
 * block on it in the middle of an HTTP call.
 */
package com.ixnevia.spatchcardio.core;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.model.TokenResponse;
import com.ixnevia.spatchcardio.util.CryptoUtils;

public class TokenManager {

    /**
     * Looked up on every call rather than kept in a field, so each call uses whatever repository
     * the app component provides at that moment.
     */
    private TokenRepository getApiClient() {
        return SpatchApplication.getAppComponent().getTokenRepository();
    }

    /**
     * A response is valid only if it is non-null, carries no SpatchError, has a token object, and
     * that token's string is not empty according to CryptoUtils.isEmpty.
     */
    private boolean isValidResponse(TokenResponse tokenResponse) {
        if (tokenResponse == null) return false;
        if (tokenResponse.getSpatchError() != null) return false;
        if (tokenResponse.getToken() == null) return false;
        return !CryptoUtils.isEmpty(tokenResponse.getToken().getTokenString());
    }

    /**
     * Writes to process-wide SessionCache state. Callers invoke this only after validation, so a
     * failed or invalid call leaves the previous org id, test id and token in place.
     */
    private void storeTokenResponse(TokenResponse response) {
        SessionCache.setOrgId(response.getOrgId());
        SessionCache.setTestId(response.getTestId());
        SessionCache.setToken(response.getToken());
    }

    public void refreshTokenAsync(TokenRequest tokenRequest, final ServiceCallback<Boolean> callback) {
        getApiClient().refreshToken(tokenRequest, new ServiceCallback<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse result) {
                // A response that arrives but fails validation is reported as onError with a null
                // SpatchError, so callers must handle a null error.
                if (!isValidResponse(result)) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }
                com.orhanobut.logger.Logger.d("received token");
                storeTokenResponse(result);
                if (callback != null) callback.onSuccess(Boolean.TRUE);
            }

            @Override
            public void onError(SpatchError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * Blocks the calling thread until the repository answers. It returns false for any invalid
     * response and stores nothing in that case.
     */
    public boolean refreshToken(TokenRequest tokenRequest) {
        TokenResponse tokenResponse = getApiClient().refreshTokenSync(tokenRequest);
        if (!isValidResponse(tokenResponse)) {
            return false;
        }
        com.orhanobut.logger.Logger.d("refreshed token");
        storeTokenResponse(tokenResponse);
        return true;
    }

    /**
     * Same validation and storage as refreshTokenAsync, but goes through the repository's
     * requestToken call instead of refreshToken.
     */
    public void requestToken(TokenRequest tokenRequest,  final ServiceCallback<Boolean> callback) {
        getApiClient().requestToken(tokenRequest, new ServiceCallback<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse result) {
                if (!isValidResponse(result)) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }
                com.orhanobut.logger.Logger.d("received token");
                storeTokenResponse(result);
                if (callback != null) callback.onSuccess(Boolean.TRUE);
            }

            @Override
            public void onError(SpatchError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }
}
