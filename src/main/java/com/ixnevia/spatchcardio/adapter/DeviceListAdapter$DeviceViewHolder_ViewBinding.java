/*
 * Finds the serial number text and connect progress bar inside the source view and assigns them to
 * the holder's public fields. unbind nulls those fields and the target, so the holder no longer
 * holds the views.
 */
package com.ixnevia.spatchcardio.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

public class DeviceListAdapter$DeviceViewHolder_ViewBinding<T extends DeviceListAdapter.DeviceViewHolder>
  implements Unbinder
{
  protected T target;
  
  public DeviceListAdapter$DeviceViewHolder_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    target.deviceSerialNumber = finder.findRequiredViewAsType(source, R.id.device_serial_number, "field 'deviceSerialNumber'", TextView.class);
    target.connectProgress = finder.findRequiredViewAsType(source, R.id.device_connect_progressbar, "field 'connectProgress'", ProgressBar.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be unbound
    // only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.deviceSerialNumber = null;
    target.connectProgress = null;
    this.target = null;
  }
}
