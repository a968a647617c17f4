/*
 * A mutable holder of four strings with plain getters and setters. No value is checked, and each
 * stays null until it is set.
 */
package com.ixnevia.spatchcardio.model;

/**
 * 최초 등록시 요청
 * - 필드명은 서버 요청 필드명을 그대로 사용
 */
public class FirstRequest {

    // 클라이언트 공개키 (Base64)
    private String p;

    private String k;

    // 암호화에 필요한 InitialVector (Base64)
    private String i;

    // android id
    private String d;

    public String getP() {
        return p;
    }

    public String getK() {
        return k;
    }

    public String getI() {
        return i;
    }

    public String getD() {
        return d;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setD(String d) {
        this.d = d;
    }
}
