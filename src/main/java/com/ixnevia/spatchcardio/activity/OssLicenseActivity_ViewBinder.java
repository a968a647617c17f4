/*
 * Factory that ButterKnife calls for OssLicenseActivity, passing the finder and view source on to
 * a new binding that fills the activity's views.
 */
package com.ixnevia.spatchcardio.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OssLicenseActivity_ViewBinder implements ViewBinder<OssLicenseActivity> {
  @Override public Unbinder bind(Finder finder, OssLicenseActivity target,
      Object source) {
    return new OssLicenseActivity_ViewBinding<>(target, finder, source);
  }
}
