/*
 * Stateless Bluetooth helpers that get the BluetoothManager from the context's system service,
 * take the adapter from it and look devices up by address on that adapter. Connection checks ask
 * the manager for a device's GATT profile state, and isConnectedToAddress feeds the address lookup
 * into that check. Each method that takes a context or address returns null or false instead of
 * throwing when that input is null or empty or a system object is missing.
 */
package com.ixnevia.spatchcardio.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.common.base.Strings;

public class BluetoothUtils {
    /**
     * Returns the adapter of the manager from getBluetoothManager, or null if the context is null
     * or the service lookup gives nothing.
     */
    public BluetoothAdapter getBluetoothAdapter(Context context) {
        if (context == null) {
            return null;
        }

        BluetoothManager manager = getBluetoothManager(context);
        if (manager == null) {
            return null;
        }

        return manager.getAdapter();
    }

    public BluetoothDevice getRemoteDevice(Context context, String address) {
        if (context == null || Strings.isNullOrEmpty(address)) {
            return null;
        }

        BluetoothAdapter adapter = getBluetoothAdapter(context);
        if (adapter == null) {
            return null;
        }

        // The adapter builds a device object for any well-formed address without scanning; a
        // malformed address makes it throw IllegalArgumentException, which is not caught here.
        return adapter.getRemoteDevice(address);
    }

    public void requestEnableBluetooth(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean isDeviceConnected(Context context, BluetoothDevice device) {
        if (context == null || device == null) {
            return false;
        }

        BluetoothManager manager = getBluetoothManager(context);
        if (manager == null) {
            return false;
        }

        // True only for STATE_CONNECTED on the GATT profile; connecting and disconnecting states
        // count as not connected.
        return BluetoothProfile.STATE_CONNECTED
                == manager.getConnectionState(device, BluetoothGatt.GATT);
    }

    /**
     * Exact, case-sensitive match, so "s-patch2" or a name with a suffix does not qualify.
     */
    public boolean isSpatch2Name(String name) {
        return name != null
                && "S-PATCH2".equals(name);
    }

    public BluetoothManager getBluetoothManager(Context context) {
        if (context == null) {
            return null;
        }

        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public boolean isConnectedToAddress(Context context, String address) {
        if (context == null || Strings.isNullOrEmpty(address)) {
            return false;
        }

        BluetoothManager manager = getBluetoothManager(context);
        if (manager == null) {
            return false;
        }

        // If getRemoteDevice returns null, isDeviceConnected turns that into false.
        BluetoothDevice device = getRemoteDevice(context, address);
        return isDeviceConnected(context, device);
    }

    public boolean isSpatch3Name(String name) {
        return name != null
                && "S-PATCH3".equals(name);
    }

    /**
     * Reports whether the platform declares Bluetooth Low Energy support, not whether Bluetooth is
     * switched on.
     */
    public boolean hasBleFeature(Context context) {
        if (context == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
