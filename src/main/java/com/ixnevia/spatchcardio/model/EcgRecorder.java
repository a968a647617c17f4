/*
 * Describes an ECG recorder by name, firmware version and gain, and can be passed through a
 * Parcel. It is built with the three-argument constructor or rebuilt by CREATOR. The fields are
 * package-private, so classes in this package can read and write them directly.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  ECG 레코더 관련 정의
 */
public class EcgRecorder implements Parcelable {

    // ECG 레코더 명
    String recorderName;

    // ECG 레코더 펌웨어 버전
    String fwVersion;

    // 게인 값
    int gain;

    /**
     * Reads the name, the firmware version, then the gain, matching writeToParcel. The two strings
     * must keep the same relative order, or they are swapped without any error.
     */
    protected EcgRecorder(Parcel in) {
        recorderName = in.readString();
        fwVersion = in.readString();
        gain = in.readInt();
    }

    public static final Creator<EcgRecorder> CREATOR = new Creator<EcgRecorder>() {
        @Override
        public EcgRecorder createFromParcel(Parcel in) {
            return new EcgRecorder(in);
        }

        @Override
        public EcgRecorder[] newArray(int size) {
            return new EcgRecorder[size];
        }
    };

    /**
     * Returns the same instance as the static CREATOR field.
     */
    public static Creator<EcgRecorder> getCREATOR() {
        return CREATOR;
    }

    public EcgRecorder(String recorderName, String fwVersion, int gain) {
        this.recorderName = recorderName;
        this.fwVersion = fwVersion;
        this.gain = gain;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recorderName);
        dest.writeString(fwVersion);
        dest.writeInt(gain);
    }
}
