/*
 * Represents a diary entry for a test: a time range, a list of symptoms, an activity code with
 * free text, and create and update times, passed between components as a Parcelable. make() seeds
 * a new entry with one symptom of type "NA" and an activity whose code value is "NA". clone builds
 * a deep copy by cloning each symptom and the activity. equals, hashCode and toString cover all
 * nine fields. Parceling writes symptoms as a typed list and the activity as a nested Parcelable,
 * so Symptom and Code must stay Parcelable.
 */
package com.ixnevia.spatchcardio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * 다이어리 정의 모듈
 */
public class Diary implements Parcelable {

    // 다이어리 ID
    private int id;

    // 테스트 ID
    private int testId;

    // 시작 시간
    private long startTime;

    // 종료 시간
    private long endTime;

    // 증상 리스트
    private List<Symptom> symptoms;

    // 활동 정보
    private Code activity;

    // 활동 설명
    private String activityText;

    //  생성일시
    private long createTime;

    // 수정일시
    private long updateTime;

    public static final Creator<Diary> CREATOR = new Creator<Diary>() {
        @Override
        public Diary createFromParcel(Parcel in) {
            return new Diary(in);
        }

        @Override
        public Diary[] newArray(int size) {
            return new Diary[size];
        }
    };

    /**
     * A new diary starts with a symptoms list of size 1 and an activity whose getCodeValue() is
     * "NA", rather than with nulls.
     */
    private Diary() {
        activity = Code.make();
        symptoms = new ArrayList<>();
        symptoms.add(Symptom.make().setSymptomType("NA"));
        activity = Code.make().setCodeValue("NA");
    }

    /**
     * Reads in writeToParcel's order. createTypedArrayList pairs with writeTypedList and rebuilds
     * each Symptom through Symptom.CREATOR. readParcelable uses Code's class loader to find
     * Code.CREATOR.
     */
    protected Diary(Parcel in) {
        id = in.readInt();
        testId = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        symptoms = in.createTypedArrayList(Symptom.CREATOR);
        activity = in.readParcelable(Code.class.getClassLoader());
        activityText = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    /**
     * A null src returns null. The placeholder symptoms from make() are replaced by the list
     * Lists.newArrayList() returns, and each source symptom is copied with Symptom.clone. A null
     * symptom list in src throws NullPointerException.
     */
    public static Diary clone(Diary src){
        if (src == null) return null;
        Diary tgt = Diary.make();
        tgt.id = src.id;
        tgt.testId = src.testId;
        tgt.startTime = src.startTime;
        tgt.endTime = src.endTime;
        tgt.symptoms = Lists.newArrayList();
        // With an empty source list the copy keeps the new empty list, so a clone of a diary with
        // no symptoms also has none.
        if (src.getSymptoms().size() > 0){
            for(Symptom symptom : src.getSymptoms()){
                tgt.symptoms.add(Symptom.clone(symptom));
            }
        }
        // activity is copied, so clearing it on one Diary leaves the other's as it was.
        tgt.activity = src.activity == null ? null : Code.clone(src.activity);
        // activityText is a String, so sharing the reference is enough; the int and long fields
        // are copied by value.
        tgt.activityText = src.activityText;
        tgt.createTime = src.createTime;
        tgt.updateTime = src.updateTime;
        return tgt;
    }


    public static Diary make(){
        return new Diary();
    }

    public int getId() {
        return id;
    }

    public int getTestId() {
        return testId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Symptom> getSymptoms() {
        return symptoms;
    }

    public Code getActivity() {
        return activity;
    }

    public String getActivityText() {
        return activityText;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public Diary setId(int id) {
        this.id = id;
        return this;
    }

    public Diary setTestId(int testId) {
        this.testId = testId;
        return this;
    }

    public Diary setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public Diary setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * Stores the given list itself, so later changes to the caller's list show up in this diary.
     * Use clone to get an independent copy.
     */
    public Diary setSymptoms(List<Symptom> symptoms) {
        this.symptoms = symptoms;
        return this;
    }

    public Diary setActivity(Code activity) {
        this.activity = activity;
        return this;
    }

    public Diary setActivityText(String activityText) {
        this.activityText = activityText;
        return this;
    }

    public Diary setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Diary setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order fixes the parcel layout that the Parcel constructor reads back: two ints, two
     * longs, the symptom list, the activity, the text, then two longs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.testId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeTypedList(this.symptoms);
        dest.writeParcelable(this.activity, flags);
        dest.writeString(this.activityText);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
    }

    /**
     * Compares all nine fields. symptoms uses List.equals, so two diaries match only when their
     * symptoms are equal element by element in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Diary.class != o.getClass()) return false;
        Diary diary = (Diary) o;
        return id == diary.id &&
                testId == diary.testId &&
                startTime == diary.startTime &&
                endTime == diary.endTime &&
                createTime == diary.createTime &&
                updateTime == diary.updateTime &&
                Objects.equal(symptoms, diary.symptoms) &&
                Objects.equal(activity, diary.activity) &&
                Objects.equal(activityText, diary.activityText);
    }

    /**
     * Hashes the same nine fields as equals. Because symptoms and activity are mutable, changing
     * them after a Diary is placed in a hash set or map changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id, testId, startTime, endTime, symptoms, activity, activityText, createTime, updateTime);
    }

    @Override
    public String toString() {
        return "Diary{" +
                "id=" + id +
                ", testId=" + testId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", symptoms=" + symptoms +
                ", activity=" + activity +
                ", activityText='" + activityText + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
