/*
 * Gives ButterKnife the binder for the diary fragment: each bind call returns a new
 * SPatchDiaryFragment_ViewBinding whose unbind undoes it.
 */
package com.ixnevia.spatchcardio.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SPatchDiaryFragment_ViewBinder implements ViewBinder<SPatchDiaryFragment> {
  @Override
  public Unbinder bind(Finder finder, SPatchDiaryFragment target, Object source) {
    return new SPatchDiaryFragment_ViewBinding<>(target, finder, source);
  }
}
