/*
 * Factory that ButterKnife calls for SPatchMainActivity. It takes the resources and theme from the
 * finder's context so the binding can resolve colors and strings as well as views.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SPatchMainActivity_ViewBinder implements ViewBinder<SPatchMainActivity> {
  @Override public Unbinder bind(Finder finder, SPatchMainActivity target,
      Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new SPatchMainActivity_ViewBinding<>(target, finder, source, res, theme);
  }
}
