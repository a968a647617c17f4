/*
 * Creates the ECG fragment's binding, first getting Resources from the source's context because
 * the binding also reads a string resource into the fragment.
 */
package com.ixnevia.spatchcardio.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SPatchECGDataFragment_ViewBinder implements ViewBinder<SPatchECGDataFragment> {
  @Override
  public Unbinder bind(Finder finder, SPatchECGDataFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new SPatchECGDataFragment_ViewBinding<>(target, finder, source, res);
  }
}
