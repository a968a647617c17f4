/*
 * Holds the fields of the first registration response under the server's one-letter names. Only i
 * has a derived accessor, getInitialVectorBytes.
 */
package com.ixnevia.spatchcardio.model;

import com.ixnevia.spatchcardio.util.CryptoUtils;

/**
 * 최초 등록시 응답 결과
 * - 필드명은 서버 응답 필드명을 그대로 사용
 */
public class FirstResponse {

    // 암호화에 필요한 InitialVector (Base64)
    private String i;

    private String k;

    private String p;

    private String s;

    private long t;

    public String getI() {
        return i;
    }

    /**
     * Passes the Base64 text of i to CryptoUtils.fromBase64 on every call; the decoded bytes are
     * not cached, and getI still returns the raw string.
     */
    public byte[] getInitialVectorBytes() {
        return CryptoUtils.fromBase64(this.i);
    }

    public String getK() {
        return k;
    }

    public String getP() {
        return p;
    }

    public String getS() {
        return s;
    }

    public long getT() {
        return t;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setT(long t) {
        this.t = t;
    }
}
