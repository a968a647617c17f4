/*
 * Holds one string behind a getter; the class has no setter or constructor that assigns it.
 */
package com.ixnevia.spatchcardio.model;

/**
 * 기관 개인정보 처리방침
 */
public class OrgPolicy {

    private String privacyPolicyContents;

    public String getPrivacyPolicyContents() {
        return privacyPolicyContents;
    }
}
