/*
 * Fills DeviceSettingActivity's view and string fields. The constructor looks up each required
 * view by id in the source and each string in resources, and unbind sets the views back to null.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

public class DeviceSettingActivity_ViewBinding<T extends DeviceSettingActivity> implements Unbinder {
  protected T target;

  public DeviceSettingActivity_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    // The quoted names only label the field in the error raised when a required view is missing or
    // of another type, which stops binding.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.device_setting_toolbar, "field 'toolbar'", SPatchToolBar.class);
    target.deviceListView = finder.findRequiredViewAsType(source, R.id.device_list, "field 'deviceListView'", ListView.class);
    target.progressLayout = finder.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    target.noDeviceLayout = finder.findRequiredViewAsType(source, R.id.no_device_layout, "field 'noDeviceLayout'", LinearLayout.class);
    target.turnoffBluetoothLayout = finder.findRequiredViewAsType(source, R.id.turnoff_bluetooth_layout, "field 'turnoffBluetoothLayout'", LinearLayout.class);
    target.listClickBlocker = finder.findRequiredViewAsType(source, R.id.list_click_blocker, "field 'listClickBlocker'", LinearLayout.class);

    // Strings are read once at bind time and stay set after unbind, which clears only the views.
    target.search = res.getString(R.string.search);
    target.deviceSetting = res.getString(R.string.device_setting);
    target.deviceConnectionFragmentFailTitle = res.getString(R.string.device_connection_fragment_fail_title);
    target.noEnrolledTestMessage = res.getString(R.string.no_enrolled_test_message);
    target.stop = res.getString(R.string.stop);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.deviceListView = null;
    target.progressLayout = null;
    target.noDeviceLayout = null;
    target.turnoffBluetoothLayout = null;
    target.listClickBlocker = null;

    this.target = null;
  }
}
