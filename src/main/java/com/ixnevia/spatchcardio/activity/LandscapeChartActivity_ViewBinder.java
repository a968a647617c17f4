/*
 * Lets the binding framework bind a LandscapeChartActivity by creating a
 * LandscapeChartActivity_ViewBinding, which fills its view fields and is returned as the Unbinder.
 */
package com.ixnevia.spatchcardio.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LandscapeChartActivity_ViewBinder implements ViewBinder<LandscapeChartActivity> {
  @Override
  public Unbinder bind(Finder finder, LandscapeChartActivity target, Object source) {
    return new LandscapeChartActivity_ViewBinding<>(target, finder, source);
  }
}
