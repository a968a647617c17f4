/*
 * Runs one timed Bluetooth LE scan and reports the S-Patch devices it found. startScan uses the LE
 * scanner API on Lollipop and later, and the adapter's older callback before that. Both callbacks
 * filter the same way: read the serial number from the advertisement, drop repeats, drop other
 * names, then record the device. A Runnable posted to the main looper after the timeout stops the
 * scan and gives the list to the listener, and stopScan runs that Runnable early. The handler,
 * callbacks and flag are fields, so they describe only the latest startScan.
 */
package com.ixnevia.spatchcardio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.model.Device;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BluetoothScanner {
    private Handler handler;
    private Runnable stopScanRunnable;
    private ScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private final String tag = BluetoothScanner.class.getSimpleName();
    /**
     * Set by stopScan and read when the stop Runnable reports, so the listener can tell a manual
     * stop (true) from a timeout (false).
     */
    boolean stopped = false;
    private final BluetoothAdapter bluetoothAdapter;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;

    public BluetoothScanner(Context context) {
        bluetoothAdapter = SpatchApplication.getAppComponent().getBluetoothUtils().getBluetoothAdapter(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Low-latency mode with an empty filter list means every advertisement is delivered,
            // and all filtering happens in the callback.
            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanFilters = new ArrayList<>();
        }
    }

    // The serial number is stored big-endian at bytes 27 and 28 of the scan record
    private int readSerialNumber(byte[] scanRecord) {
        // Each byte is masked because Java bytes are signed. Bytes 0x01 and 0x9C give 256 + 156 =
        // 412, where an unmasked 0x9C would add -100. A record shorter than 29 bytes throws
        // ArrayIndexOutOfBoundsException.
        return ((scanRecord[27] << 8) & 0xFF00) + (scanRecord[28] & 0xFF);
    }

    private boolean isNotSpatchDevice(String name) {
        // Null and empty names count as non-S-Patch.
        if (!Strings.isNullOrEmpty(name) && name.startsWith("S-PATCH")) {
            return false;
        }
        Log.d(tag, "not a S-Patch device : " + name);
        return true;
    }

    private boolean isDuplicate(Set<Integer> serialNumbers, int serialNumber) {
        if (serialNumbers.contains(serialNumber)) {
            Log.d(tag, "duplicated serial number : " + serialNumber);
            return true;
        }
        return false;
    }

    public void stopScan() {
        stopped = true;
        // If startScan was never called, the handler is null and only the flag is set.
        final Handler handler = this.handler;
        if (handler != null) {
            // Removing the pending timeout first keeps the stop Runnable from running, and
            // reporting, a second time.
            handler.removeCallbacks(stopScanRunnable);
            this.handler.post(stopScanRunnable);
        }
    }

    public void startScan(ScanResultListener listener, int timeoutMillis) {
        // Fresh collections for each scan. The callbacks below close over them, so results from an
        // earlier scan never mix in.
        final List<Device> devices = new ArrayList<>();
        final Set<Integer> serialNumbers = new HashSet<>();
        handler = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult result : results) {
                        Log.d("ScanResult - Results", result.toString());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Log.e("Scan Failed", "Error Code: " + errorCode);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (result == null) {
                        return;
                    }
                    Log.d("callbackType", String.valueOf(callbackType));
                    Log.d("result", result.toString());
                    // The serial is checked before the name, and only accepted devices join
                    // serialNumbers. A non-S-Patch advertiser is therefore rejected, and logged,
                    // again on every advertisement.
                    final int serialNumber = readSerialNumber(result.getScanRecord().getBytes());
                    if (isDuplicate(serialNumbers, serialNumber)) {
                        return;
                    }
                    final String name = result.getDevice().getName();
                    if (isNotSpatchDevice(name)) {
                        return;
                    }
                    final String address = result.getDevice().getAddress();
                    Log.d(tag, "Discovered S-Patch @" + address + " : " + serialNumber + " : " + name);
                    devices.add(new Device(serialNumber, address, name));
                    serialNumbers.add(serialNumber);
                }
            };
            // With no LE scanner, for example while Bluetooth is off, no scan starts, yet the
            // timeout below still fires and reports an empty list.
            if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback);
            }
        } else {
            leScanCallback = (device, rssi, scanRecord) -> {
                if (device != null && scanRecord != null) {
                    final int serialNumber = readSerialNumber(scanRecord);
                    if (isDuplicate(serialNumbers, serialNumber)) {
                        return;
                    }
                    final String name = device.getName();
                    if (isNotSpatchDevice(name)) {
                        return;
                    }
                    final String address = device.getAddress();
                    Log.d(tag, "Discovered S-Patch @" + address + " : " + serialNumber + " : " + name);
                    devices.add(new Device(serialNumber, address, name));
                    serialNumbers.add(serialNumber);
                }
            };
            bluetoothAdapter.startLeScan(leScanCallback);
        }
        stopScanRunnable = () -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                }
            } else {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
            if (listener != null) {
                listener.onScanComplete(devices, this.stopped);
            }
        };
        // Reset before the timeout is posted, so a stopScan left over from an earlier scan does
        // not make this one report stopped.
        this.stopped = false;
        handler.postDelayed(stopScanRunnable, timeoutMillis);
    }

    public interface ScanResultListener {
        void onScanComplete(List<Device> devices, boolean stopped);
    }
}
