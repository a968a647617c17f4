/*
 * Hands ButterKnife a StartConnectActivity_ViewBinding, so binding StartConnectActivity fills its
 * view fields and wires its three click methods.
 */
package com.ixnevia.spatchcardio.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StartConnectActivity_ViewBinder implements ViewBinder<StartConnectActivity> {
  @Override 
  public Unbinder bind(Finder finder, StartConnectActivity target,
      Object source) {
    return new StartConnectActivity_ViewBinding<>(target, finder, source);
  }
}
