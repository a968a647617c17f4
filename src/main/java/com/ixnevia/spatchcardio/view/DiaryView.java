/*
 * Display operations a diary screen provides to whatever drives it: showing diary, symptom,
 * activity and start and end date text, toggling the free-text inputs and the save button, and
 * reporting date errors and completed saves. Int positions and indexes address symptom rows.
 */
package com.ixnevia.spatchcardio.view;

import android.os.Bundle;

import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Symptom;

public interface DiaryView {
  void removeSymptomRow(int index);
  void showActivityText(String displayName, String freeText);
  void showSymptomText(String text, int position);
  void showEndDate(String text);
  void showDiary(Diary diary);
  void showSymptom(Symptom symptom);

  void setFreeTextInputVisible(boolean visible);

  void openSymptomFreeText(int position);


  void setActivityFreeTextVisible(boolean visible);

  void setSaveEnabled(boolean enabled);

  void clearActivityName();

  void showDatePicker(Bundle arguments);

  void closeFreeTextInput();

  void showDateOutOfRangeMessage();

  void updateSymptomButtons();

  void showEndBeforeStartMessage();

  void onDiarySaved();

  void showStartDate(String text);

  boolean checkFreeTextClosed();

  void showSymptomAt(Symptom symptom, int position);
}
