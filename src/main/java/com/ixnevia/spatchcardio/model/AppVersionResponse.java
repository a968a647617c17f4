/*
 * Holds an app version result as four strings: OS code, version, distribution URL and
 * forced-update flag. It travels between Android components through a Parcel. The constructors are
 * not public, so outside parceling it is built with make() and chained setters.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rest app 버전 결과 정보 정의
 */
public class AppVersionResponse implements Parcelable {

    // 기본 os 코드
    private String osCode;

    // app 버전 정보
    private String version;

    // 배포 url
    private String distributionUrl;

    // 강제 업데이트 여부
    private String forceUpdateYn;

    /**
     * Reads in writeToParcel's order: osCode, version, distributionUrl, forceUpdateYn. All four
     * are strings, so a mismatch would not fail; it would put values in the wrong fields without
     * any error.
     */
    protected AppVersionResponse(Parcel in) {
        osCode = in.readString();
        version = in.readString();
        distributionUrl = in.readString();
        forceUpdateYn = in.readString();
    }

    private AppVersionResponse() {
    }

    public static final Creator<AppVersionResponse> CREATOR = new Creator<AppVersionResponse>() {
        @Override
        public AppVersionResponse createFromParcel(Parcel in) {
            return new AppVersionResponse(in);
        }

        @Override
        public AppVersionResponse[] newArray(int size) {
            return new AppVersionResponse[size];
        }
    };

    public static AppVersionResponse make(){
        return new AppVersionResponse();
    }

    public String getOsCode() {
        return osCode;
    }

    public String getVersion() {
        return version;
    }

    public String getDistributionUrl() {
        return distributionUrl;
    }

    /**
     * The flag stays as raw text and is not parsed to a boolean here, so callers compare the
     * string themselves.
     */
    public String getForceUpdateYn() {
        return forceUpdateYn;
    }

    public AppVersionResponse setOsCode(String osCode) {
        this.osCode = osCode;
        return this;
    }

    public AppVersionResponse setVersion(String version) {
        this.version = version;
        return this;
    }

    public AppVersionResponse setDistributionUrl(String distributionUrl) {
        this.distributionUrl = distributionUrl;
        return this;
    }

    public AppVersionResponse setForceUpdateYn(String forceUpdateYn) {
        this.forceUpdateYn = forceUpdateYn;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(osCode);
        dest.writeString(version);
        dest.writeString(distributionUrl);
        dest.writeString(forceUpdateYn);
    }
}
