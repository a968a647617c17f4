/*
 * Hands ButterKnife a SplashActivity_ViewBinding for the splash screen, so binding a
 * SplashActivity fills its two view fields.
 */
package com.ixnevia.spatchcardio.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashActivity_ViewBinder implements ViewBinder<SplashActivity> {
  @Override 
  public Unbinder bind(Finder finder, SplashActivity target,
      Object source) {
    return new SplashActivity_ViewBinding<>(target, finder, source);
  }
}
