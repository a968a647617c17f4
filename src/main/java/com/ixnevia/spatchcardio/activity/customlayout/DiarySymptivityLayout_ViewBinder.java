/*
 * Creates the binding object for a DiarySymptivityLayout by passing the target, finder and source
 * straight to DiarySymptivityLayout_ViewBinding, which does all the view lookups.
 */
package com.ixnevia.spatchcardio.activity.customlayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiarySymptivityLayout_ViewBinder implements ViewBinder<DiarySymptivityLayout> {
  @Override public Unbinder bind(Finder finder, 
      DiarySymptivityLayout target, Object source) {
    return new DiarySymptivityLayout_ViewBinding<>(target, finder, source);
  }
}
