/*
 * Carries the OS code and current app version as a Parcelable value with chained setters.
 * Instances come from make() or from CREATOR, which rebuilds one from a Parcel.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionRequest implements Parcelable {

    private String osCode;

    private String currentAppVersion;

    /**
     * Reads the two strings in the order writeToParcel writes them, osCode then currentAppVersion;
     * changing one order without the other swaps the values.
     */
    protected AppVersionRequest(Parcel in) {
        osCode = in.readString();
        currentAppVersion = in.readString();
    }

    private AppVersionRequest() {
    }

    public static final Creator<AppVersionRequest> CREATOR = new Creator<AppVersionRequest>() {
        @Override
        public AppVersionRequest createFromParcel(Parcel in) {
            return new AppVersionRequest(in);
        }

        @Override
        public AppVersionRequest[] newArray(int size) {
            return new AppVersionRequest[size];
        }
    };

    public static AppVersionRequest make(){
        return new AppVersionRequest();
    }

    public String getOsCode() {
        return osCode;
    }

    public String getCurrentAppVersion() {
        return currentAppVersion;
    }

    /**
     * Returns this so calls chain, as in make().setOsCode(...).setCurrentAppVersion(...).
     */
    public AppVersionRequest setOsCode(String osCode) {
        this.osCode = osCode;
        return this;
    }

    public AppVersionRequest setCurrentAppVersion(String currentAppVersion) {
        this.currentAppVersion = currentAppVersion;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(osCode);
        dest.writeString(currentAppVersion);
    }
}
