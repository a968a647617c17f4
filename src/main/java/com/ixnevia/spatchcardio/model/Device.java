/*
 * Parcelable holder for a serial number, MAC address and name. CREATOR rebuilds a Device through
 * the Parcel constructor, which must read the fields in the order writeToParcel writes them.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A patch found by a scan or named by a stored test. Two devices are equal when they have the
 * same serial number, that is when they are the same patch.
 */
public class Device implements Parcelable {
    private int serialNumber;
    private String macAddress;
    private String deviceName;

    /**
     * Leaves the address and name null. Such a device still equals any other device with the same
     * serial number.
     */
    public Device(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Device(int serialNumber, String macAddress, String deviceName) {
        this.serialNumber = serialNumber;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
    }

    /**
     * Reads an int, then a string, then a string, the exact order writeToParcel writes them.
     * Changing one side without the other corrupts the restored fields.
     */
    protected Device(Parcel in) {
        serialNumber = in.readInt();
        macAddress = in.readString();
        deviceName = in.readString();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && ((Device) o).serialNumber == serialNumber;
    }

    @Override
    public int hashCode() {
        // Returning the serial number keeps hashCode consistent with equals. For example, two
        // devices with serial 42 both hash to 42 whatever their names.
        return serialNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serialNumber);
        dest.writeString(macAddress);
        dest.writeString(deviceName);
    }
}
