/*
 * Binds a DeviceSettingActivity for ButterKnife: it takes resources from the source's context and
 * returns a DeviceSettingActivity_ViewBinding as the Unbinder.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceSettingActivity_ViewBinder implements ViewBinder<DeviceSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, final DeviceSettingActivity target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new DeviceSettingActivity_ViewBinding<>(target, finder, source, res);
  }
}
