/*
 * Holds a list of diaries that can be set and printed; toString embeds each Diary's own toString
 * output.
 */
package com.ixnevia.spatchcardio.model;

import java.util.List;

/**
 * 다이어리 정보 목록
 */
public class DiaryListWrapper {

    // 다이어리 정보 목록
    private List<Diary> diaries;

    public void setDiaries(List<Diary> diaries) {
        this.diaries = diaries;
    }

    @Override
    public String toString() {
        return "DiaryListWrapper{" +
                "diaries=" + diaries +
                '}';
    }
}
