/*
 * Creates the SymptomLayout binding, first resolving Resources and the Theme from the source's
 * context so that the binding can read colour values as well as look up views.
 */
package com.ixnevia.spatchcardio.activity.customlayout;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SymptomLayout_ViewBinder implements ViewBinder<SymptomLayout> {
  @Override public Unbinder bind(Finder finder,
      SymptomLayout target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new SymptomLayout_ViewBinding<>(target, finder, source, res, theme);
  }
}
