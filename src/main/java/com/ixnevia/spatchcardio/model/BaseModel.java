/*
 * Its constructors are protected, so instances come only from subclasses or same-package code.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;

/**
 * 모델 공통 부모. 자체 필드가 없어 Parcel에 쓰고 읽는 것이 없다.
 */
public class BaseModel {

    protected BaseModel() {
    }

    protected BaseModel(Parcel in) {
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
