/*
 * Describes one recording test as a mutable bean: org, sequence strings, patient, serial number,
 * two pairs of start and end times, a Code status, file path, table key and a gdpr type string. It
 * moves between Android components as a Parcelable, and writeToParcel and the Parcel constructor
 * handle all sixteen fields in one fixed order. Reading goes purely by position, so adding,
 * removing or reordering a field means changing both methods together. Neither equals nor hashCode
 * is overridden, so two Test objects compare by reference.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Test implements Parcelable{
    private int id;
    private int orgId;
    private String orgNm;
    private String testSeq;
    private String customTestSeq;
    private int patientId;
    private int serialNumber;
    private String patientName;
    /**
     * Two separate time pairs, the plain ones and the *DeviceTime ones; each is parcelled and
     * printed on its own, and nothing here relates them.
     */
    private long recordingStartTime;
    private long recordingEndTime;
    private long recordingStartDeviceTime;
    private long recordingEndDeviceTime;
    /**
     * Written with writeParcelable, so it is stored together with its class name; a null status
     * goes through as null.
     */
    private Code recordingStatus;
    private String filePath;
    private int tableKey;
    private String gdprType;

    /**
     * Leaves ints and longs at 0 and references at null.
     */
    public Test() {}

    /**
     * Sets only the id; every other field keeps its default.
     */
    public Test(int id) {
        this.id = id;
    }

    protected Test(Parcel in) {
        id = in.readInt();
        orgId = in.readInt();
        orgNm = in.readString();
        testSeq = in.readString();
        customTestSeq = in.readString();
        patientId = in.readInt();
        serialNumber = in.readInt();
        patientName = in.readString();
        recordingStartTime = in.readLong();
        recordingEndTime = in.readLong();
        recordingStartDeviceTime = in.readLong();
        recordingEndDeviceTime = in.readLong();
        // readParcelable reads the class name that writeParcelable stored and needs Code's class
        // loader to find its CREATOR.
        recordingStatus = in.readParcelable(Code.class.getClassLoader());
        filePath = in.readString();
        tableKey = in.readInt();
        gdprType = in.readString();
    }

    public static final Creator<Test> CREATOR = new Creator<Test>() {
        @Override
        public Test createFromParcel(Parcel in) {
            return new Test(in);
        }

        @Override
        public Test[] newArray(int size) {
            return new Test[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCustomTestSeq() {
        return customTestSeq;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGdprType() {
        return gdprType;
    }

    public int getId() {
        return id;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgNm() {
        return orgNm;
    }

    public int getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public long getRecordingEndDeviceTime() {
        return recordingEndDeviceTime;
    }

    public long getRecordingEndTime() {
        return recordingEndTime;
    }

    public long getRecordingStartDeviceTime() {
        return recordingStartDeviceTime;
    }

    public long getRecordingStartTime() {
        return recordingStartTime;
    }

    public Code getRecordingStatus() {
        return recordingStatus;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getTableKey() {
        return tableKey;
    }

    public String getTestSeq() {
        return testSeq;
    }

    public void setCustomTestSeq(String customTestSeq) {
        this.customTestSeq = customTestSeq;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGdprType(String gdprType) {
        this.gdprType = gdprType;
    }

    /**
     * The setters here return void, unlike those in Symptom, so they cannot be chained.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgNm(String orgNm) {
        this.orgNm = orgNm;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setRecordingEndDeviceTime(long recordingEndDeviceTime) {
        this.recordingEndDeviceTime = recordingEndDeviceTime;
    }

    public void setRecordingEndTime(long recordingEndTime) {
        this.recordingEndTime = recordingEndTime;
    }

    public void setRecordingStartDeviceTime(long recordingStartDeviceTime) {
        this.recordingStartDeviceTime = recordingStartDeviceTime;
    }

    public void setRecordingStartTime(long recordingStartTime) {
        this.recordingStartTime = recordingStartTime;
    }

    public void setRecordingStatus(Code recordingStatus) {
        this.recordingStatus = recordingStatus;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTableKey(int tableKey) {
        this.tableKey = tableKey;
    }

    public void setTestSeq(String testSeq) {
        this.testSeq = testSeq;
    }

    @Override
    public String toString() {
        return "Test{" +
                "id=" + id +
                ", orgId=" + orgId +
                ", orgNm='" + orgNm + '\'' +
                ", testSeq='" + testSeq + '\'' +
                ", customTestSeq='" + customTestSeq + '\'' +
                ", patientId=" + patientId +
                ", serialNumber=" + serialNumber +
                ", patientName='" + patientName + '\'' +
                ", recordingStartTime=" + recordingStartTime +
                ", recordingEndTime=" + recordingEndTime +
                ", recordingStartDeviceTime=" + recordingStartDeviceTime +
                ", recordingEndDeviceTime=" + recordingEndDeviceTime +
                ", recordingStatus=" + recordingStatus +
                ", filePath='" + filePath + '\'' +
                ", tableKey=" + tableKey +
                ", gdprType='" + gdprType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(orgId);
        dest.writeString(orgNm);
        dest.writeString(testSeq);
        dest.writeString(customTestSeq);
        dest.writeInt(patientId);
        dest.writeInt(serialNumber);
        dest.writeString(patientName);
        dest.writeLong(recordingStartTime);
        dest.writeLong(recordingEndTime);
        dest.writeLong(recordingStartDeviceTime);
        dest.writeLong(recordingEndDeviceTime);
        // Passes the caller's flags on to Code's own writeToParcel.
        dest.writeParcelable(recordingStatus, flags);
        dest.writeString(filePath);
        dest.writeInt(tableKey);
        dest.writeString(gdprType);
    }
}
