/*
 * Links ButterKnife to AddDiaryActivity. bind gets the Context from the source through the Finder,
 * takes its Resources and theme, and returns a new AddDiaryActivity_ViewBinding built from them as
 * the Unbinder.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddDiaryActivity_ViewBinder implements ViewBinder<AddDiaryActivity> {
  @Override
  public Unbinder bind(Finder finder, AddDiaryActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new AddDiaryActivity_ViewBinding<>(target, finder, source, res, theme);
  }
}
