/*
 * Backs a list of Device entries and renders each row as a serial-number label through a view
 * holder cached in the row's tag. setDevices replaces the whole list and clear empties it, and
 * both notify observers. indexOfDevice lets callers find an existing entry by serial number or MAC
 * address.
 */
package com.ixnevia.spatchcardio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.model.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private final Context context;

    /**
     * setDevices stores the caller's list by reference, so that list and this adapter share the
     * same entries.
     */
    private List<Device> devices;

    public DeviceListAdapter(Context context) {
        devices = new ArrayList<>();
        this.context = context;
    }

    private void bindSerialNumber(DeviceViewHolder holder, Device device) {
        // The device_prefix string resource is used as a format pattern, with the serial number as
        // its only argument.
        holder.deviceSerialNumber.setText(context.getResources().getString(R.string.device_prefix,
            device.getSerialNumber()));
    }

    // A device matches when either its serial number or its MAC address is the same.
    public int indexOfDevice(Device device) {
        // The first entry that matches on either key wins; -1 means no entry matched.
        for (Device d : devices) {
            if (d.getSerialNumber() == device.getSerialNumber() || d.getMacAddress().equals(device.getMacAddress())) {
                return devices.indexOf(d);
            }
        }
        return -1;
    }

    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }

    public void setDevices(List<Device> list) {
        this.devices = list;
        notifyDataSetChanged();
    }

    public List<Device> getDevices() {
        // Never returns null: a null field yields a fresh empty list, and anything added to that
        // list is not kept by the adapter.
        return devices == null ? new ArrayList<>() : devices;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Device getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Device device = this.getItem(position);
        DeviceViewHolder holder;
        // A row is inflated and its holder stored as the tag only when no recycled view is given.
        // Recycled rows reuse the holder from their tag and skip the view lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_device_list_item, parent, false);
            holder = new DeviceViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DeviceViewHolder) view.getTag();
        }

        bindSerialNumber(holder, device);
        return view;
    }

    public static class DeviceViewHolder {
        public TextView deviceSerialNumber;
        public ProgressBar connectProgress;

        public DeviceViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
