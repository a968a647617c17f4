/*
 * Runs a blocking key exchange with the server through ExchangeApi. It generates a key pair and
 * sends the public key, the Android ID, and either a random base key or a random IV; it then
 * rejects the reply unless the server echoed the value it was sent. If the reply's timestamp is
 * not older than SessionCache's last sync time, it computes a shared secret from its own private
 * key and the server's public key. It turns that secret into an AES key using the returned base
 * key, then stores the key, IV, timestamp and seed in SessionCache. The boolean result is
 * SessionCache.isReady().
 */
package com.ixnevia.spatchcardio.core;

import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.api.ExchangeApi;
import com.ixnevia.spatchcardio.model.FirstRequest;
import com.ixnevia.spatchcardio.model.FirstResponse;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.util.CryptoUtils;
import com.ixnevia.spatchcardio.util.ErrorMapper;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.spec.IvParameterSpec;

import retrofit2.Call;
import retrofit2.Response;

public class KeyExchanger {

    private static final String TAG = "g";

    private final ExchangeApi api;

    public KeyExchanger(ExchangeApi api) {
        this.api = api;
    }

    /**
     * Fills the first request with the encoded public key in P, fresh random data in exactly one
     * of K or I, and the device's Android ID, read from the application object, in D.
     */
    private FirstRequest buildFirstRequest(KeyPair keyPair) {
        SpatchApplication spatchApplication = (SpatchApplication) SpatchApplication.getAppComponent().getApplication();

        FirstRequest request = new FirstRequest();
        request.setP(CryptoUtils.encodePublicKey(keyPair.getPublic()));

        // Randomly sends either a base key or an initial vector, leaving the other empty
        Random random = new SecureRandom();
        if (random.nextBoolean()) {
            request.setK(CryptoUtils.toBase64(CryptoUtils.randomBytes(256)));
            // The unused field is set to the empty string, so checkResponseTampering's isNotEmpty
            // test skips it and compares only the value actually sent.
            request.setI("");
        } else {
            request.setI(CryptoUtils.toBase64(CryptoUtils.randomIv()));
            request.setK("");
        }
        request.setD(spatchApplication.getAndroidId());

        return request;
    }

    private boolean checkResponseTampering(String requestIv, String requestK, FirstResponse response) {
        String msg = null;

        if (response == null) {
            msg = "### exchange() : response is null";
        } else if (CryptoUtils.isNotEmpty(requestIv) && !requestIv.equals(response.getI())) {
            msg = "### exchange() : Server changed initial vector that sent from client";
        } else if (CryptoUtils.isNotEmpty(requestK) && !requestK.equals(response.getK())) {
            msg = "### exchange() : Server changed base key that sent from client";
        }

        if (msg != null) {
            Log.d(TAG, msg);
            return true;
        }

        return false;
    }

    public boolean exchange() {
        Log.d(TAG, "### exchange()");

        KeyPair keyPair;
        try {
            keyPair = CryptoUtils.generateKeyPair();
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            Log.d(TAG, "### exchange() : " + e.getMessage());
            ErrorMapper.ignore(e);
            return false;
        }

        FirstRequest request = buildFirstRequest(keyPair);

        Call<FirstResponse> exchangeCall = api.exchange(request);

        try {
            // execute runs the call synchronously on the calling thread, so exchange must not run
            // on the Android main thread.
            Response<FirstResponse> res = exchangeCall.execute();
            FirstResponse response = res.body();

            if (response != null) {
                Log.d(TAG, response.toString());
            }

            // This check also catches the null body that res.body() gives for unsuccessful
            // responses, before response is dereferenced below.
            if (checkResponseTampering(request.getI(), request.getK(), response)) {
                return false;
            }

            // If the response timestamp is older than the last sync time, the stored key material
            // is left as it is; the method still returns whatever isReady reports from earlier
            // exchanges.
            if (response.getT() < SessionCache.getLastSyncTime()) {
                Log.d(TAG, "### exchange() : exchanged because of old timestamp.");
            } else {
                // The IV comes from the response; when the client sent a base key instead, this IV
                // was not chosen by the client.
                IvParameterSpec iv = new IvParameterSpec(response.getInitialVectorBytes());
                PublicKey publicKey = CryptoUtils.parsePublicKey(response.getP());
                byte[] secret = CryptoUtils.computeSharedSecret(keyPair.getPrivate(), publicKey);

                // The AES key is derived from the shared secret and the response's base key; the
                // sync time and seed are stored only after it.
                SessionCache.setKeyMaterial(CryptoUtils.deriveAesKey(secret, response.getK()), iv);
                SessionCache.setLastSyncTime(response.getT());
                SessionCache.setKeySeed(response.getS());
                Logger.e("### exchange() : master salt updated");
            }

        } catch (IOException e) {
            // Network failures end with false and leave SessionCache as it was, because every
            // store comes after the last call that can throw a checked exception.
            ErrorMapper.ignore(e);
            return false;
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Logger.e("### exchange() : " + e.getMessage());
            ErrorMapper.ignore(e);
            return false;
        }

        return SessionCache.isReady();
    }
}
