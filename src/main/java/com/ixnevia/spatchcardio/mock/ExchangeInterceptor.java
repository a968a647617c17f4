/*
 * Makes sure a session key exists before a request goes out. When SessionCache is not ready, it
 * runs a key exchange synchronously and aborts the call with SpatchDataException if the exchange
 * fails. It then forwards the request unchanged.
 */
package com.ixnevia.spatchcardio.mock;

import android.util.Log;

import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.exception.SpatchDataException;
import com.ixnevia.spatchcardio.session.SessionCache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 키 교환 처리 인터셉터
 * <p>
 * 요청 시 SessionCache의 인증 키를 확인하고, 없으면 exchange 수행
 */
public class ExchangeInterceptor implements Interceptor {
    private static final String TAG = "c";
    private final KeyExchanger exchanger;

    public ExchangeInterceptor(KeyExchanger exchanger) {
        this.exchanger = exchanger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d(TAG, "CommonExchangeInterceptor.intercept()");
        Request request = chain.request();

        // An exchange happens only when SessionCache reports it is not ready. A key that is
        // present but rejected by the server is left to the 400 handling in ErrorInterceptor.
        if (!SessionCache.isReady()) {
            Log.d(TAG, "### credential is not vaild. so try exchange.");
            if (!exchanger.exchange()) {
                com.orhanobut.logger.Logger.e("exchange failed.");
                throw new SpatchDataException("exchange failed.");
            }
        }
        return chain.proceed(request);
    }
}
