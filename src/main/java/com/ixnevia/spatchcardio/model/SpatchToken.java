/*
 * Pairs a token string with a long expiry value. The fields are protected, so subclasses and
 * classes in this package can reach them directly. Nothing here compares the expiry with a clock.
 */
package com.ixnevia.spatchcardio.model;

public class SpatchToken {
    protected long expiredDate;
    protected String tokenString;

    public long getExpiredDate() {
        return expiredDate;
    }

    public String getTokenString() {
        return tokenString;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }

    @Override
    public String toString() {
        return "SpatchToken{" +
                "tokenString='" + tokenString + '\'' +
                ", expiredDate=" + expiredDate +
                '}';
    }
}
