/*
 * Result of a token request: test and org ids, plus a slot for a SpatchToken and one for a
 * SpatchError. Nothing here makes sure that only one of the two is set.
 */
package com.ixnevia.spatchcardio.model;

public final class TokenResponse {
    private int testId;
    private int orgId;
    private SpatchToken token;
    private SpatchError spatchError;

    /**
     * No constructor is declared, so the default public one also exists; make() just wraps it.
     */
    public static TokenResponse make() {
        return new TokenResponse();
    }

    public int getOrgId() {
        return orgId;
    }

    public SpatchError getSpatchError() {
        return spatchError;
    }

    public int getTestId() {
        return testId;
    }

    public SpatchToken getToken() {
        return token;
    }

    public TokenResponse setOrgId(int orgId) {
        this.orgId = orgId;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it must end a chain or stand as its own
     * statement, e.g. r = TokenResponse.make().setTestId(1); r.setSpatchError(e).
     */
    public void setSpatchError(SpatchError spatchError) {
        this.spatchError = spatchError;
    }

    public TokenResponse setTestId(int testId) {
        this.testId = testId;
        return this;
    }

    public TokenResponse setToken(SpatchToken token) {
        this.token = token;
        return this;
    }
}
