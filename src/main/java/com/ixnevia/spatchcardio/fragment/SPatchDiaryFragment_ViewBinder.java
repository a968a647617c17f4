package com.ixnevia.spatchcardio.fragment;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.e_2;

/**
 * Creates the binding that fills diaryListView and emptyDiaryView on the target.
 */
public final class SPatchDiaryFragment_ViewBinder implements e_2<SPatchDiaryFragment> {
  @Override
  public Unbinder a(b_2 finder, SPatchDiaryFragment target, Object source) {
    return new SPatchDiaryFragment_ViewBinding<>(target, finder, source);
  }
}
