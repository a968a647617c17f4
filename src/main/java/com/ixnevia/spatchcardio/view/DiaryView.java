package com.ixnevia.spatchcardio.view;

import android.os.Bundle;

import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Symptom;

public interface DiaryView {
  void showPage(int page);
  void showText(String key, String value);
  void showValue(String key, int value);
  void showToast(String message);
  void showDiary(Diary diary);
  void showSymptom(Symptom symptom);

  void setLoading(boolean loading);

  void showTitleRes(int symptomTitle);


  void setActivityFreeTextVisible(boolean visible);

  void setEnabled(boolean enabled);

  void dismissDialog();

  void restoreState(Bundle mSavedInstanceState);

  void refresh();

  void showRetry();

  void finishView();

  void clearItems();

  void showEmpty();

  void showStartDate(String text);

  boolean isActive();

  void showSymptomAt(Symptom symptom, int position);
}
