/*
 * Called by ButterKnife to bind a DeviceViewHolder: it hands the target and source to a new
 * binding object and returns that object as the Unbinder.
 */
package com.ixnevia.spatchcardio.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceListAdapter$DeviceViewHolder_ViewBinder
  implements ViewBinder<DeviceListAdapter.DeviceViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, DeviceListAdapter.DeviceViewHolder target, Object source)
  {
    return new DeviceListAdapter$DeviceViewHolder_ViewBinding<>(target, finder, source);
  }
}
