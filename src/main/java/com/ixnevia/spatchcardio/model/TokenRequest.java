/*
 * A request object with three fields named by single letters, created only through make() and
 * filled by chained setters.
 */
package com.ixnevia.spatchcardio.model;

public final class TokenRequest {
    private int d;
    private int o;
    private String r;

    private TokenRequest() {}

    /**
     * The private constructor makes this the only way to create one; d and o start at 0 and r at
     * null.
     */
    public static TokenRequest make() {
        return new TokenRequest();
    }

    public int getD() {
        return d;
    }

    public int getO() {
        return o;
    }

    public String getR() {
        return r;
    }

    public TokenRequest setD(int d) {
        this.d = d;
        return this;
    }

    public TokenRequest setO(int o) {
        this.o = o;
        return this;
    }

    public TokenRequest setR(String r) {
        this.r = r;
        return this;
    }
}
