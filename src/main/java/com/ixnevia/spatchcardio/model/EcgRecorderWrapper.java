/*
 * Holds a list of ECG recorders behind a getter and setter, storing the list reference it is
 * given.
 */
package com.ixnevia.spatchcardio.model;

import java.util.List;

/**
 *  ECG 레코더 목록
 */
public class EcgRecorderWrapper {

    // 리코더 목록
    List<EcgRecorder> ecgList;

    public List<EcgRecorder> getEcgList() {
        return ecgList;
    }

    public void setEcgList(List<EcgRecorder> ecgList) {
        this.ecgList = ecgList;
    }
}
