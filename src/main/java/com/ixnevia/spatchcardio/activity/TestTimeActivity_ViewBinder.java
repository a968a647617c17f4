/*
 * Creates the TestTimeActivity binding from the source context's resources, passing target, finder
 * and source on to TestTimeActivity_ViewBinding.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TestTimeActivity_ViewBinder implements ViewBinder<TestTimeActivity> {
  @Override public Unbinder bind(Finder finder, TestTimeActivity target,
      Object source) {
    Resources res = finder.getContext(source).getResources();
    return new TestTimeActivity_ViewBinding<>(target, finder, source, res);
  }
}
