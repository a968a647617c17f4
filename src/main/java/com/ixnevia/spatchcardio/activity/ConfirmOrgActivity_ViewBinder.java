/*
 * Butter Knife's entry point, which takes Resources from the source's context and builds the
 * binding that fills the activity's views and strings.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ConfirmOrgActivity_ViewBinder implements ViewBinder<ConfirmOrgActivity> {
  @Override
  public Unbinder bind(Finder finder, ConfirmOrgActivity target, Object source) {
    Resources resources = finder.getContext(source).getResources();
    return new ConfirmOrgActivity_ViewBinding<>(target, finder, source, resources);
  }
}
