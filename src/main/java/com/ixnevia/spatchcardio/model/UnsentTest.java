/*
 * Declares twelve private fields, a subset of Test's, with only the default constructor and no
 * methods. In the code here none of these fields can be read or set except through reflection.
 */
package com.ixnevia.spatchcardio.model;

public final class UnsentTest {
    private int id;
    private int orgId;
    private String orgNm;
    private String testSeq;
    private int patientId;
    private int serialNumber;
    private String patientName;
    private long recordingStartTime;
    private long recordingEndTime;
    private Code recordingStatus;
    private String filePath;
    private int tableKey;
}
