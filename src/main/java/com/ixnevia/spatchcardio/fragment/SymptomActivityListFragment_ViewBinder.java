/*
 * Creates the view binding for a SymptomActivityListFragment; the views are bound at once, and the
 * returned Unbinder clears them.
 */
package com.ixnevia.spatchcardio.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SymptomActivityListFragment_ViewBinder implements ViewBinder<SymptomActivityListFragment> {
  @Override
  public Unbinder bind(Finder finder, SymptomActivityListFragment target, Object source) {
    return new SymptomActivityListFragment_ViewBinding<>(target, finder, source);
  }
}
