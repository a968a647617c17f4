/*
 * Creates the TestSequenceActivity binding, taking resources from the source's context so that
 * view lookups and string loads share one source.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TestSequenceActivity_ViewBinder implements ViewBinder<TestSequenceActivity> {
  @Override public Unbinder bind(Finder finder, TestSequenceActivity target,
      Object source) {
    Resources res = finder.getContext(source).getResources();
    return new TestSequenceActivity_ViewBinding<>(target, finder, source, res);
  }
}
