/*
 * Releases the token through TokenRepository once for each intent received on the IntentService
 * worker thread. Its dependency is injected in the constructor from the application component,
 * which must exist by then.
 */
package com.ixnevia.spatchcardio.task;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.database.ResultTypes;
import com.ixnevia.spatchcardio.database.TokenRepository;

public class TokenReleaseService extends IntentService {
    private static final String TAG = TokenReleaseService.class.getSimpleName();
    TokenRepository tokenManager;

    public TokenReleaseService() {
        super("TokenReleaseService");
        SpatchApplication.getAppComponent().inject(this);
    }

    private void releaseToken() {
        Log.d(TAG, "finallyReleaseToken() called!");
        tokenManager.releaseToken(new ResultTypes.LoggingServiceCallback());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        releaseToken();
    }
}
