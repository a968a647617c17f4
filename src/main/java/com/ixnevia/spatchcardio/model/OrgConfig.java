/*
 * Carries an organization's display and feature settings, each kept as a raw String with no
 * parsing or checking, and read or set through plain accessors. It implements Serializable so that
 * Org can write it into a Parcel with writeValue.
 */
package com.ixnevia.spatchcardio.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the serialized id is computed from the class's structure, and
 * adding or removing fields changes it.
 */
public class OrgConfig implements Serializable {
    /**
     * toString prints the other four settings but not this one.
     */
    private String dateDisplay;
    private String mobileHrVisible;
    private String mobileLandscapeAvailable;
    private String mobileVppVisible;
    private String testCloseEnable;

    public String getDateDisplay() {
        return dateDisplay;
    }

    public String getMobileHrVisible() {
        return mobileHrVisible;
    }

    public String getMobileLandscapeAvailable() {
        return mobileLandscapeAvailable;
    }

    public String getMobileVppVisible() {
        return mobileVppVisible;
    }

    public String getTestCloseEnable() {
        return testCloseEnable;
    }

    public void setDateDisplay(String dateDisplay) {
        this.dateDisplay = dateDisplay;
    }

    public void setMobileHrVisible(String mobileHrVisible) {
        this.mobileHrVisible = mobileHrVisible;
    }

    public void setMobileLandscapeAvailable(String mobileLandscapeAvailable) {
        this.mobileLandscapeAvailable = mobileLandscapeAvailable;
    }

    public void setMobileVppVisible(String mobileVppVisible) {
        this.mobileVppVisible = mobileVppVisible;
    }

    public void setTestCloseEnable(String testCloseEnable) {
        this.testCloseEnable = testCloseEnable;
    }

    @Override
    public String toString() {
        // Prints four settings in an order that differs from the field order.
        return "OrgConfig{" +
                "mobileLandscapeAvailable='" + mobileLandscapeAvailable + '\'' +
                ", mobileVppVisible='" + mobileVppVisible + '\'' +
                ", mobileHrVisible='" + mobileHrVisible + '\'' +
                ", testCloseEnable='" + testCloseEnable + '\'' +
                '}';
    }
}
