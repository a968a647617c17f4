/*
 * Wires the app's dependency graph for tests. install replaces the static component held by
 * SpatchApplication, so it must run before any activity that reads the component is built.
 * installPatch builds on install: it swaps only the BLE client for one that reaches the given
 * patch, then keeps Robolectric's Bluetooth shadows in step with the patch's connection state. ecg
 * makes sample data that a patch can be given.
 */
package com.ixnevia.spatchcardio;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixnevia.spatchcardio.di.DaggerAppComponent;
import com.ixnevia.spatchcardio.di2.AppModule;
import com.ixnevia.spatchcardio.di2.ContextModule;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection.RxBleConnectionState;

import standin.patch.StandInPatch;
import standin.patch.StandInPatchClient;

/**
 * Test helper: builds the app's own component with the given AppModule (the stand-in patch seam)
 * and makes it the one the app uses.
 */
public final class StandInComponent {
    private StandInComponent() {
    }

    public static void install(Context context, AppModule appModule) {
        // Every later reader of SpatchApplication.appComponent sees this graph, until another
        // install replaces it.
        SpatchApplication.appComponent = DaggerAppComponent.builder()
                .contextModule(new ContextModule(context))
                .appModule(appModule)
                .build();
    }

    /**
     * The phone's Bluetooth stack with the patch in range: the app's client reaches it, and the
     * phone lists it as a connected GATT device once it connects, as a phone does.
     */
    public static void installPatch(Context context, StandInPatch patch) {
        install(context, new AppModule() {
            @Override
            public RxBleClient provideRxBleClient(Context context) {
                return new StandInPatchClient(patch);
            }
        });
        // Declares BLE support on the shadow package manager, so feature checks on the phone pass.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Each CONNECTED event adds the patch's address to the shadow manager's connected GATT
        // devices. Nothing here removes it again when the patch disconnects.
        patch.observeConnectionStateChanges().filter(state -> state == RxBleConnectionState.CONNECTED)
                .subscribe(state -> shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED,
                        manager.getAdapter().getRemoteDevice(patch.getMacAddress())));
    }

    /** ECG samples at 256 Hz: a beat (an R peak of 2000) every 192 samples, 80 beats a minute. */
    public static short[] ecg(int seconds) {
        short[] samples = new short[seconds * 256];
        for (int i = 0; i < samples.length; i++) {
            // Example: phase 96 gives the peak 2000, phases 95 and 97 give 600, and every other
            // phase gives 0. At 256 samples a second, a period of 192 samples is 60 * 256 / 192 =
            // 80 beats a minute. The length is seconds * 256, so 0 seconds gives an empty array.
            int phase = i % 192;
            samples[i] = (short) (phase == 96 ? 2000 : phase == 95 || phase == 97 ? 600 : 0);
        }
        return samples;
    }
}
