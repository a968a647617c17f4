/*
 * Fills OssLicenseActivity's webView and toolbar fields from the layout when constructed. On
 * unbind it nulls those fields and drops its own reference to the activity.
 */
package com.ixnevia.spatchcardio.activity;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

public class OssLicenseActivity_ViewBinding<T extends OssLicenseActivity> implements Unbinder {
  protected T target;

  public OssLicenseActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.web_oss_license, "field 'webView'", WebView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.license_toolbar, "field 'toolbar'", SPatchToolBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.toolbar = null;

    this.target = null;
  }
}
