package com.ixnevia.spatchcardio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import com.ixnevia.spatchcardio.StandInComponent;
import com.ixnevia.spatchcardio.di2.AppModule;
import com.ixnevia.spatchcardio.model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.patch.StandInPatch;

@RunWith(RobolectricTestRunner.class)
public class BluetoothScannerTest {

    private void advertise(BluetoothAdapter adapter, StandInPatch patch, int rssi) {
        BluetoothDevice device = adapter.getRemoteDevice(patch.getMacAddress());
        shadowOf(device).setName(patch.getName());
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(patch.scanRecord()), rssi, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Test
    public void scanListsTheStandInPatchOnlyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        StandInComponent.install(app, new AppModule());
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        StandInPatch patch = new StandInPatch("00:11:22:33:44:55", "S-PATCH3", 4660, new short[0]);
        StandInPatch other = new StandInPatch("00:11:22:33:44:66", "HEADSET", 7, new short[0]);
        List<Device> found = new ArrayList<>();

        BluetoothScanner scanner = new AppModule().provideBluetoothAdapter(app);
        scanner.startScan((devices, stopped) -> found.addAll(devices), 3000);
        advertise(adapter, patch, -50);
        advertise(adapter, patch, -60);
        advertise(adapter, other, -50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(1, found.size());
        assertEquals(4660, found.get(0).getSerialNumber());
        assertEquals("00:11:22:33:44:55", found.get(0).getMacAddress());
        assertEquals("S-PATCH3", found.get(0).getDeviceName());
    }
}
