/*
 * Wraps one private SharedPreferences file per Android ID and offers encrypted and plain string
 * reads and writes. Each encrypted entry uses an AES key derived from SessionCache's key seed and
 * the entry's own name, together with SessionCache's storage IV, and the ciphertext is stored as
 * Base64. The seed and IV must therefore be in place before any encrypted call, and the same seed
 * and name are needed to read a value back.
 */
package com.ixnevia.spatchcardio.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.constants.TestStatus;
import com.ixnevia.spatchcardio.util.CryptoUtils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * 유저 정보 저장
 * - 유저 정보를 저장하는데 암복호화를 적용 할 수 있다.
 */
public class EncryptedPrefs {
    private final SharedPreferences prefs;

    public EncryptedPrefs(Context context) {
        prefs = context.getSharedPreferences("encrypted_" + ((SpatchApplication)context.getApplicationContext()).getAndroidId(), Context.MODE_PRIVATE);
    }

    private Cipher makeDecryptCipher(Key key, IvParameterSpec ivSpec) {
        return CryptoUtils.createDecryptCipher(key, ivSpec);
    }

    private Cipher makeEncryptCipher(Key key, IvParameterSpec ivSpec) {
        return CryptoUtils.createEncryptCipher(key, ivSpec);
    }

    /**
     * Reads and writes must use the same name, because the name is part of the key derivation.
     */
    private Cipher decryptCipherFor(String name) {
        return makeDecryptCipher(CryptoUtils.deriveAesKey(SessionCache.getKeySeed().getBytes(), name), SessionCache.getKeyIv());
    }

    private Cipher encryptCipherFor(String name) {
        return makeEncryptCipher(CryptoUtils.deriveAesKey(SessionCache.getKeySeed().getBytes(), name), SessionCache.getKeyIv());
    }

    /**
     * 암호화하여 저장
     */
    public TestStatus putEncrypted(String name, String value) {

        Cipher c = encryptCipherFor(name);

        // When no cipher is available nothing is written, and a different status is returned so
        // callers can tell this case from a stored value.
        if (c == null) {
            return TestStatus.RECORDING;
        }

        String encrypted = CryptoUtils.encryptBase64(value, c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, encrypted);
        // apply() writes to disk asynchronously, but the in-memory map updates at once, so a read
        // right after this call sees the new value.
        editor.apply();
        return TestStatus.START;
    }

    /**
     * 복호화 하여 읽기
     */
    public String getDecrypted(String name) {
        String encrypted = prefs.getString(name, null);

        if (Strings.isNullOrEmpty(encrypted)) {
            return null;
        }

        Cipher ciphers = decryptCipherFor(name);
        return CryptoUtils.decryptBase64(encrypted, ciphers);
    }

    public TestStatus put(String name, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.apply();
        return TestStatus.START;
    }

    /**
     * A missing key reads as "0", and SessionCache treats that string as "nothing stored".
     */
    public String get(String name) {
        return prefs.getString(name, "0");
    }

    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }
}
