package com.ixnevia.spatchcardio.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.e_2;

public final class SPatchECGDataFragment_ViewBinder implements e_2<SPatchECGDataFragment> {
  @Override
  public Unbinder a(b_2 finder, SPatchECGDataFragment target, Object source) {
    // The resources are taken from the source and handed to the binding, which reads the popupOk
    // string from them in its constructor.
    Resources res = finder.a(source).getResources();
    return new SPatchECGDataFragment_ViewBinding<>(target, finder, source, res);
  }
}
