/*
 * A symptom record tied to a test and a diary entry. It is built through make() and chained
 * setters, copied with clone, and passed between components as a Parcelable. The Parcel
 * constructor reads three ints and then three strings in the order writeToParcel writes them.
 * equals and hashCode cover all six fields, so a fresh clone equals its source until one of them
 * changes.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

public class Symptom implements Parcelable {
    private int id;
    private int testId;
    private int diaryId;
    private String symptomType;
    private String symptomText;
    private String displayName;

    /**
     * Private, so apart from the Parcel path an instance comes only from make() or clone().
     */
    private Symptom() {
    }

    protected Symptom(Parcel in) {
        id = in.readInt();
        testId = in.readInt();
        diaryId = in.readInt();
        symptomType = in.readString();
        symptomText = in.readString();
        displayName = in.readString();
    }

    /**
     * A static field-by-field copy, not Object.clone. The strings are shared, which leaves the
     * copy independent because Strings are immutable. A null argument throws NullPointerException
     * on the first field read.
     */
    public static Symptom clone(Symptom that) {
        Symptom ret = new Symptom();
        ret.id = that.id;
        ret.testId = that.testId;
        ret.diaryId = that.diaryId;
        ret.symptomType = that.symptomType;
        ret.symptomText = that.symptomText;
        ret.displayName = that.displayName;
        return ret;
    }

    public static final Creator<Symptom> CREATOR = new Creator<Symptom>() {
        @Override
        public Symptom createFromParcel(Parcel in) {
            return new Symptom(in);
        }

        @Override
        public Symptom[] newArray(int size) {
            return new Symptom[size];
        }
    };

    /**
     * Returns an empty symptom with ids 0 and strings null, which is then filled by chaining, e.g.
     * Symptom.make().setId(3).setTestId(7).
     */
    public static Symptom make() {
        return new Symptom();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance is never equal.
        if (o == null || Symptom.class != o.getClass()) return false;
        Symptom symptom = (Symptom) o;
        return id == symptom.id &&
                testId == symptom.testId &&
                diaryId == symptom.diaryId &&
                Objects.equal(symptomType, symptom.symptomType) &&
                Objects.equal(symptomText, symptom.symptomText) &&
                Objects.equal(displayName, symptom.displayName);
    }

    public int getDiaryId() {
        return diaryId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getSymptomText() {
        return symptomText;
    }

    public String getSymptomType() {
        return symptomType;
    }

    public int getTestId() {
        return testId;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal symptoms hash alike.
        return Objects.hashCode(id, testId, diaryId, symptomType, symptomText, displayName);
    }

    /**
     * Every setter here returns this, so calls can be chained after make().
     */
    public Symptom setDiaryId(int diaryId) {
        this.diaryId = diaryId;
        return this;
    }

    public Symptom setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public Symptom setId(int id) {
        this.id = id;
        return this;
    }

    public Symptom setSymptomText(String symptomText) {
        this.symptomText = symptomText;
        return this;
    }

    public Symptom setSymptomType(String symptomType) {
        this.symptomType = symptomType;
        return this;
    }

    public Symptom setTestId(int testId) {
        this.testId = testId;
        return this;
    }

    @Override
    public String toString() {
        return "Symptom{" +
                "id=" + id +
                ", testId=" + testId +
                ", diaryId=" + diaryId +
                ", symptomType='" + symptomType + '\'' +
                ", symptomText='" + symptomText + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }

    /**
     * Must mirror the Parcel constructor: id, testId, diaryId, then type, text and display name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(testId);
        dest.writeInt(diaryId);
        dest.writeString(symptomType);
        dest.writeString(symptomText);
        dest.writeString(displayName);
    }
}
