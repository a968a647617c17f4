/*
 * Fills SplashActivity's version label and logo fields from the layout and clears them again on
 * unbind. The binding keeps its target only between the constructor and unbind, so unbind can run
 * once.
 */
package com.ixnevia.spatchcardio.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

/**
 * Holds the bound activity so that unbind can clear the same fields; null after unbind.
 */
public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup, so the layout must contain both IDs with these view types, and the quoted
    // field names label the error if one is missing.
    target.versionShow = finder.findRequiredViewAsType(source, R.id.version_show, "field 'versionShow'", TextView.class);
    target.mainLogo = finder.findRequiredViewAsType(source, R.id.main_logo, "field 'mainLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than silently touching an activity that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.versionShow = null;
    target.mainLogo = null;

    this.target = null;
  }
}
