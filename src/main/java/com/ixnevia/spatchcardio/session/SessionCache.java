/*
 * Keeps process-wide session state in static fields: organisation and test IDs, the token, the
 * transport key and IV, a request counter and the last sync time. Several of these are mirrored
 * into EncryptedPrefs so they survive restarts: the IDs in plain text, and the token, expiry and
 * counter encrypted. The key seed must be set before any token or counter access, because
 * encrypted storage derives its keys from it. reset clears both the statics and the stored
 * preferences.
 */
package com.ixnevia.spatchcardio.session;

import android.util.Log;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.model.SpatchToken;
import com.ixnevia.spatchcardio.util.CryptoUtils;

import java.security.Key;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.spec.IvParameterSpec;

/**
 * session 정보
 */
public class SessionCache {

    private static final String logTag = "a";

    private static int orgId;

    private static int testId;

    private static String keySeed;

    // 저장소 암호화용 iv
    private static IvParameterSpec keyIv;

    private static SpatchToken token;

    // 통신 암호화 키
    private static Key key;

    // 통신 암호화 iv
    private static IvParameterSpec iv;

    // 요청 순번
    private static AtomicLong counter = new AtomicLong();

    // -1 이면 동기화 필요
    private static AtomicLong lastSyncTime = new AtomicLong(-1);

    // key iv 초기화 작업 관리
    private static final Object tokenLock = new Object();
    private static final Object keyLock = new Object();
    private static final Object ivLock = new Object();

    public static String getKeySeed() {
        return keySeed;
    }

    public static void setKeySeed(String keySeed) {
        SessionCache.keySeed = keySeed;
    }

    /**
     * Each getter takes keyLock, the lock setKeyMaterial holds while it replaces both values, so
     * neither read runs in the middle of that update.
     */
    public static IvParameterSpec getIv() {
        synchronized (keyLock) {
            return iv;
        }
    }

    public static Key getKey() {
        synchronized (keyLock) {
            return key;
        }
    }

    // 저장된 값이 있으면 저장된 값을 우선 사용
    public static int getOrgId() {
        // A stored "0" means nothing is saved, so the static field is used instead. A non-numeric
        // stored value throws NumberFormatException. After reset, the result is -1.
        String fromPrefs = prefs().get("orgId");

        if (!"0".equals(fromPrefs)) {
            return Integer.parseInt(fromPrefs);
        }

        return orgId;
    }

    public static void setOrgId(int orgId) {
        SessionCache.orgId = orgId;
        prefs().put("orgId", String.valueOf(orgId));
    }

    // 세션 키와 iv 로 암호화
    public static String encrypt(String msg) {
        return CryptoUtils.encryptBase64(msg, CryptoUtils.createEncryptCipher(getKey(), getIv()));
    }

    // 최초 설치 시간으로 저장소 암호화용 iv 생성
    private static void loadIv(String keySeed) {

        // With no seed, keyIv stays null and getKeyIv tries again on its next call.
        if (Strings.isNullOrEmpty(keySeed)) {
            return;
        }

        SpatchApplication app = (SpatchApplication) SpatchApplication.getAppComponent().getApplication();
        byte[] ivBytes = CryptoUtils.seededBytes(app.getFirstInstallTime());
        keyIv = new IvParameterSpec(ivBytes);
    }

    public static boolean isReady() {
        // lastSyncTime starts at -1 and reset sets it back to -1, so the session is ready only
        // once a positive sync time is set and both key and IV are present. setLastSyncTime(0)
        // still leaves it not ready.
        return key != null && iv != null && lastSyncTime.get() > 0;
    }

    public static long getLastSyncTime() {
        return lastSyncTime.get();
    }

    public static void setLastSyncTime(long time) {
        lastSyncTime.set(time);
    }

    // 토큰 + 요청 순번 + android id 로 요청 태그 생성
    public static String nextRequestTag() {

        SpatchApplication app = (SpatchApplication) SpatchApplication.getAppComponent().getApplication();

        EncryptedPrefs prefs = prefs();


        String token = getToken();

        if (Strings.isNullOrEmpty(token)) {
            return null;
        }

        // 저장된 순번 복원
        if (counter.get() <= 0) {
            String storedCount = prefs.getDecrypted("count");
            if (!Strings.isNullOrEmpty(storedCount)) {
                try {
                    long countL = Long.parseLong(storedCount);
                    counter.set(countL);
                } catch (NumberFormatException e) {
                    counter.set(0L);
                }
            }
        }

        // 카운터 오버플로우 방지 (Long.MAX_VALUE 근접 시 초기화)
        if (counter.get() >= Long.MAX_VALUE - 1) {
            counter.set(0L);
        }

        long count = counter.incrementAndGet();
        Log.d(logTag, "count : " + count);
        prefs.putEncrypted("count", String.valueOf(count));

        // Example: token "abc", count 42 and Android ID "d1" give "abc42|d1". The count follows
        // the token directly, with no separator.
        return token + count + "|" + app.getAndroidId();
    }

    public static int getTestId() {
        String stored = prefs().get("testId");
        if (!"0".equals(stored)) {
            return Integer.parseInt(stored);
        }
        return testId;
    }

    public static void setTestId(int testId) {
        SessionCache.testId = testId;
        prefs().put("testId", String.valueOf(testId));
    }


    // 세션 정보 및 저장소 초기화
    public static void reset() {
        orgId = -1;
        testId = -1;
        keySeed = "";
        keyIv = null;
        token = null;
        key = null;
        iv = null;
        lastSyncTime.set(-1);
        counter.set(0);

        // Clearing the file removes the stored IDs, token, expiry and counter, so nothing is
        // restored from storage afterwards.
        prefs().clear();
    }

    private static EncryptedPrefs prefs() {
        return SpatchApplication.getAppComponent().getEncryptedPrefs();
    }

    public static IvParameterSpec getKeyIv() {
        synchronized (ivLock) {
            // Built lazily under ivLock so that concurrent callers create keyIv only once.
            if (keyIv == null) {
                loadIv(getKeySeed());
            }
            return keyIv;
        }
    }

    public static void setToken(SpatchToken spatchToken) {
        token = spatchToken;
        EncryptedPrefs prefs = prefs();
        prefs.putEncrypted("token", spatchToken.getTokenString());
        prefs.putEncrypted("expire", String.valueOf(token.getExpiredDate()));
    }

    public static String getToken() {

        synchronized (tokenLock) {
            if (token == null) {

                EncryptedPrefs prefs = prefs();
                String decryptedToken = prefs.getDecrypted("token");
                String decryptedExpire = prefs.getDecrypted("expire");

                // Both token and expiry must be present. If either is missing, null is returned
                // and token stays null, so the next call tries storage again. An expiry that is
                // not a valid long makes Long.parseLong throw.
                if (Strings.isNullOrEmpty(decryptedToken) || Strings.isNullOrEmpty(decryptedExpire)) {
                    return null;
                }

                token = new SpatchToken();
                token.setTokenString(prefs.getDecrypted("token"));

                token.setExpiredDate(Long.parseLong(prefs.getDecrypted("expire")));
            }

            return token.getTokenString();
        }

    }

    // key 와 iv 를 함께 갱신
    public static void setKeyMaterial(Key newKey, IvParameterSpec newIv) {
        synchronized (keyLock) {
            setKey(newKey);
            setIv(newIv);
        }
    }

    private static void setKey(Key key) {
        SessionCache.key = key;
    }

    private static void setIv(IvParameterSpec iv) {
        SessionCache.iv = iv;
    }
}
