/*
 * Groups a code, a heart rate and an array of ECG signal values into one Parcelable. Unlike the
 * other models here, it has a public no-argument constructor and plain void setters.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ECG 정보 조각
 */
public class EcgChunk implements Parcelable {

    // 코드값
    private int code;

    // 심박수 값
    private int heartRate;

    // ECG 신호값
    private double[] ecgSignals;

    public static final Creator<EcgChunk> CREATOR = new Creator<EcgChunk>() {
        @Override
        public EcgChunk createFromParcel(Parcel in) {
            return new EcgChunk(in);
        }

        @Override
        public EcgChunk[] newArray(int size) {
            return new EcgChunk[size];
        }
    };

    public EcgChunk() {
    }

    /**
     * Reads in writeToParcel's order. createDoubleArray pairs with writeDoubleArray, which carries
     * a null array through as null.
     */
    private EcgChunk(Parcel in) {
        code = in.readInt();
        heartRate = in.readInt();
        ecgSignals = in.createDoubleArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(heartRate);
        dest.writeDoubleArray(ecgSignals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double[] getEcgSignals() {
        return ecgSignals;
    }

    /**
     * Keeps the caller's array itself, and getEcgSignals returns that same array, so writes
     * through either reference change this chunk.
     */
    public void setEcgSignals(double[] ecgSignals) {
        this.ecgSignals = ecgSignals;
    }
}
