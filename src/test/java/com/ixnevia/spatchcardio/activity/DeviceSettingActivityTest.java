/*
 * Checks the device list screen's BLE scanning with Robolectric's Bluetooth shadows. bluetoothOn
 * enables the adapter and grants permissions before the screen is built. advertise feeds scan
 * results straight to every callback registered on the shadow LE scanner, so it reaches only scans
 * already running. Looper time is advanced with idleFor, so scan windows and retries elapse
 * without real waiting.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.patch.StandInPatch;

/** The patch list shows the S-PATCH devices a scan finds. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    /** Bluetooth on, and the permissions the patch list asks for granted. */
    static BluetoothAdapter bluetoothOn(Application app) {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return adapter;
    }

    /** The devices advertise while a scan runs: each running scan hears them. */
    static void advertise(BluetoothAdapter adapter, StandInPatch... patches) {
        for (StandInPatch patch : patches) {
            // The device is taken from the adapter by address, so the name set on its shadow and
            // the scan result refer to the same remote device.
            BluetoothDevice device = adapter.getRemoteDevice(patch.getMacAddress());
            shadowOf(device).setName(patch.getName());
            // The patch's own scan record bytes are parsed, with an RSSI of -50 and a zero
            // timestamp.
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(patch.scanRecord()), -50, 0);
            // Results go only to the callbacks registered at this moment; a scan started later
            // hears nothing from this call.
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    @Test
    public void aScanListsTheStandInPatch() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = bluetoothOn(app);

        DeviceSettingActivity screen = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        // The third argument is the number the row shows after "S-Patch"; the empty array gives
        // the patch no samples.
        StandInPatch patch = new StandInPatch("00:11:22:33:44:55", "S-PATCH3", 4660, new short[0]);
        // The patch is heard twice while the scan runs; it is listed once, and the headset not at all
        advertise(adapter, patch, patch, new StandInPatch("00:11:22:33:44:66", "HEADSET", 7, new short[0]));
        // 3000 ms of looper time lets the scan finish and the list update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(View.VISIBLE, screen.deviceListView.getVisibility());
        assertEquals(1, screen.deviceListView.getAdapter().getCount());
        View row = screen.deviceListView.getAdapter().getView(0, null, screen.deviceListView);
        assertEquals("S-Patch 4660", ((TextView) row.findViewById(R.id.device_serial_number)).getText().toString());
    }

    @Test
    public void bluetoothTurnedOffWhileScanningEndsTheScansWithNoDevice() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = bluetoothOn(app);

        DeviceSettingActivity screen = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        // The person turns Bluetooth off while the first scan runs, on a phone whose Bluetooth
        // scanning setting is off too; the retries start with no LE scanner
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        adapter.disable();
        // Advances the looper 9000 ms in all, enough for the first scan and the retries to run
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000 + 4 * 1500));

        // The empty-state layout is what shows once scanning ends with nothing found.
        assertEquals(View.VISIBLE, screen.noDeviceLayout.getVisibility());
    }
}
