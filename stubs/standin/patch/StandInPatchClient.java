package standin.patch;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleScanResult;
import com.polidea.rxandroidble.scan.ScanFilter;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import rx.Observable;

/**
 * Stand-in for the RxAndroidBle client (the Bluetooth LE stack) with stand-in patches in range:
 * getBleDevice returns the stand-in patch at that address.
 */
public class StandInPatchClient extends RxBleClient {
    private final Map<String, StandInPatch> devices = new HashMap<>();

    public StandInPatchClient(StandInPatch... patches) {
        for (StandInPatch patch : patches) {
            devices.put(patch.getMacAddress(), patch);
        }
    }

    /**
     * Unknown addresses give null here; RxAndroidBle returns a device for any valid address.
     */
    @Override
    public RxBleDevice getBleDevice(String macAddress) {
        return devices.get(macAddress);
    }

    @Override
    public Set<RxBleDevice> getBondedDevices() {
        return Collections.emptySet();
    }

    @Override
    public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
        throw new UnsupportedOperationException("the app scans through BluetoothLeScanner");
    }

    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
        throw new UnsupportedOperationException("the app scans through BluetoothLeScanner");
    }

    /**
     * Emits READY once and completes; the library's follows adapter and permission changes.
     */
    @Override
    public Observable<State> observeStateChanges() {
        return Observable.just(State.READY);
    }

    @Override
    public State getState() {
        return State.READY;
    }
}
