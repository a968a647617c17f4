/*
 * Describes one code entry (column name, organisation ID, code value, language, display name and
 * order); it extends BaseModel and is Parcelable. The parcel constructor and writeToParcel hand
 * off to BaseModel first, then handle this class's six fields in one fixed order. clone copies
 * those six fields into a fresh instance. equals and hashCode compare exactly those six fields
 * using Guava's Objects helpers.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

/**
 * 코드 정의
 */
public class Code extends BaseModel implements Parcelable{


    // 컬럼명
    private String columnName;

    // 기관 ID
    private int orgId;

    // 코드값
    private String codeValue;

    // 언어 코드
    private String languageCode;

    // 표시명
    private String displayName;

    // 표시 순서
    private int displayOrder;

    /**
     * Parcel.readParcelable uses this creator to rebuild a Code through the protected constructor,
     * as Diary does for its activity.
     */
    public static final Creator<Code> CREATOR = new Creator<Code>() {
        @Override
        public Code createFromParcel(Parcel in) {
            return new Code(in);
        }

        @Override
        public Code[] newArray(int size) {
            return new Code[size];
        }
    };

    private Code() {
    }

    /**
     * super(in) must run first because writeToParcel writes the BaseModel part before columnName.
     * The int and string reads then follow the write order exactly.
     */
    protected Code(Parcel in) {
        super(in);
        columnName = in.readString();
        orgId = in.readInt();
        codeValue = in.readString();
        languageCode = in.readString();
        displayName = in.readString();
        displayOrder = in.readInt();
    }

    /**
     * Copies only the six fields declared in this class into a new make() instance. A null src
     * throws NullPointerException on the first field read.
     */
    public static Code clone(Code src){
        Code tgt = Code.make();
        tgt.columnName = src.columnName;
        tgt.orgId = src.orgId;
        tgt.codeValue = src.codeValue;
        tgt.languageCode = src.languageCode;
        tgt.displayName = src.displayName;
        tgt.displayOrder = src.displayOrder;
        return tgt;
    }

    public static Code make(){
        return new Code();
    }

    public String getColumnName() {
        return columnName;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public Code setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public Code setOrgId(int orgId) {
        this.orgId = orgId;
        return this;
    }

    public Code setCodeValue(String codeValue) {
        this.codeValue = codeValue;
        return this;
    }

    public Code setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public Code setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public Code setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(columnName);
        dest.writeInt(orgId);
        dest.writeString(codeValue);
        dest.writeString(languageCode);
        dest.writeString(displayName);
        dest.writeInt(displayOrder);
    }

    /**
     * Requires the exact class Code, so a subclass instance never equals a Code. The two ints are
     * compared first, then the four strings with null-tolerant Objects.equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Code.class != o.getClass()) return false;
        Code code = (Code) o;
        return orgId == code.orgId &&
                displayOrder == code.displayOrder &&
                Objects.equal(columnName, code.columnName) &&
                Objects.equal(codeValue, code.codeValue) &&
                Objects.equal(languageCode, code.languageCode) &&
                Objects.equal(displayName, code.displayName);
    }

    /**
     * Hashes the same six fields that equals compares, so equal codes give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(columnName, orgId, codeValue, languageCode, displayName, displayOrder);
    }
}
