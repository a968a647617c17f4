/*
 * Plays an RxBleDevice whose connection comes from a timer and whose GATT link is a dynamic proxy;
 * commands written there start or stop a timer that feeds the notification subject, and
 * unsubscribing from establishConnection stops the stream and reports DISCONNECTED.
 */
package standin.patch;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble.RxBleDevice;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Stand-in for an S-PATCH ECG patch reached over Bluetooth LE (a device, not served): an
 * RxBleDevice that connects after a moment, takes the app's commands (ECG start/stop, info request,
 * software reset, descriptor write) and, once started, streams one ECG packet every 500 ms, built
 * from the samples the caller gives it, as notifications of at most 20 bytes on the ...cb8
 * characteristic. It speaks S-PATCH3: it answers the info request and sends container packets
 * (type 0x05: channel, sequence number, 128 int16 samples at 256 Hz, the R-peak times found in
 * them, crc) and, once the caller has set a raw battery level, a battery packet (type 0x40) every
 * fourth ECG packet, each framed 55 AA FF FF | type | len LE16 | payload | 44 99 EE EE.
 */
public class StandInPatch implements RxBleDevice {
    public static final int SAMPLES_PER_PACKET = 128;
    private static final UUID NOTIFY_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    private static final int CHUNK = 20;
    /** The four version bytes the info answer carries (00 01 00 01 reads as "01000100"). */
    private static final byte[] FIRMWARE = {0, 1, 0, 1};
    private static final long CONNECT_MILLIS = 300;

    private final String macAddress;
    private final String name;
    private final int serialNumber;
    private final short[] samples;
    /** An R peak: a sample that rises to 60% of the largest sample the caller gave. */
    private final int peakThreshold;
    private final Scheduler scheduler;

    private final BehaviorSubject<RxBleConnectionState> state =
            BehaviorSubject.create(RxBleConnectionState.DISCONNECTED);
    private final PublishSubject<byte[]> notifications = PublishSubject.create();
    private final List<byte[]> commands = Collections.synchronizedList(new ArrayList<>());
    private Subscription streaming;
    private int nextSample = 0;
    private int sequenceNumber = 0;
    private volatile int batteryLevel;

    public StandInPatch(String macAddress, String name, int serialNumber, short[] samples, Scheduler scheduler) {
        this.macAddress = macAddress;
        this.name = name;
        this.serialNumber = serialNumber;
        this.samples = samples;
        int max = 0;
        for (short sample : samples) {
            max = Math.max(max, sample);
        }
        this.peakThreshold = max * 6 / 10;
        this.scheduler = scheduler;
    }

    public StandInPatch(String macAddress, String name, int serialNumber, short[] samples) {
        this(macAddress, name, serialNumber, samples, Schedulers.computation());
    }

    /** Advertising data with the serial number big-endian at bytes 27-28, as the app's scanner reads it. */
    public byte[] scanRecord() {
        byte[] record = new byte[31];
        record[0] = 2;                 // flags
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 27;                // manufacturer data up to byte 30
        record[4] = (byte) 0xff;
        record[27] = (byte) (serialNumber >> 8);
        record[28] = (byte) serialNumber;
        return record;
    }

    /** The raw battery reading the patch sends in its battery packets. */
    public void setBatteryLevel(int rawLevel) {
        batteryLevel = rawLevel;
    }

    /** Every command the app wrote, in order. */
    public List<byte[]> getCommands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** Sends raw bytes as one notification, e.g. a damaged packet. */
    public void sendNotification(byte[] bytes) {
        notifications.onNext(bytes);
    }

    @Override
    public Observable<RxBleConnectionState> observeConnectionStateChanges() {
        return state.distinctUntilChanged();
    }

    @Override
    public RxBleConnectionState getConnectionState() {
        return state.getValue();
    }

    @Override
    public Observable<RxBleConnection> establishConnection(Context context, boolean autoConnect) {
        return establishConnection(autoConnect);
    }

    /**
     * autoConnect is ignored and no GATT link is opened; a second subscription while connected
     * simply connects again, unlike RxAndroidBle, which emits BleAlreadyConnectedException.
     */
    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        // Connected a moment after the app asks, as a device is; the connection stays until unsubscribed
        return Observable.timer(CONNECT_MILLIS, TimeUnit.MILLISECONDS, scheduler)
                .doOnSubscribe(() -> state.onNext(RxBleConnectionState.CONNECTING))
                .map(t -> {
                    state.onNext(RxBleConnectionState.CONNECTED);
                    return connection();
                })
                .concatWith(Observable.never())
                .doOnUnsubscribe(() -> {
                    stopStreaming();
                    if (state.getValue() != RxBleConnectionState.DISCONNECTED) {
                        state.onNext(RxBleConnectionState.DISCONNECTED);
                    }
                });
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Throws here, where RxAndroidBle returns the Android BluetoothDevice behind this device.
     */
    @Override
    public BluetoothDevice getBluetoothDevice() {
        throw new UnsupportedOperationException("not used by the app");
    }

    /** The GATT connection: only the members the app calls are answered. */
    private RxBleConnection connection() {
        // Any RxBleConnection method other than those listed throws UnsupportedOperationException,
        // unlike the library's connection; setupNotification accepts only the UUID of the ...cb8
        // characteristic, and no write reaches a device: characteristic writes are recorded and
        // handed to onCommand, descriptor writes are not recorded, and both just echo the bytes
        // back.
        return (RxBleConnection) Proxy.newProxyInstance(RxBleConnection.class.getClassLoader(),
                new Class<?>[]{RxBleConnection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setupNotification":
                            if (!NOTIFY_UUID.equals(args[0])) {
                                throw new IllegalArgumentException("no notification on " + args[0]);
                            }
                            return Observable.just(notifications.onBackpressureBuffer());
                        case "writeCharacteristic":
                            byte[] command = (byte[]) args[1];
                            commands.add(command);
                            onCommand(command);
                            return Observable.just(command);
                        case "writeDescriptor":
                            return Observable.just((byte[]) args[3]);
                        case "toString":
                            return "StandInPatch connection " + macAddress;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private void onCommand(byte[] command) {
        if (command.length < 11) return;
        byte type = command[4];
        byte[] payload = Arrays.copyOfRange(command, 7, command.length - 4);
        if (type == 0x0B && payload.length == 4 && payload[3] == (byte) 0x81) {
            startStreaming();
        } else if (type == 0x0B) {
            stopStreaming();
        } else if (type == 0x06) {
            byte[] info = new byte[14];
            info[4] = 0x01;            // vendor
            info[6] = 0x02;            // product
            info[8] = 0x03;            // chip
            System.arraycopy(FIRMWARE, 0, info, 10, 4);
            // answered after the write completes, as a patch does
            Observable.timer(0, TimeUnit.MILLISECONDS, scheduler).subscribe(t -> send(frame((byte) 0x0A, info)));
        }
    }

    private synchronized void startStreaming() {
        if (streaming != null) return;
        streaming = Observable.interval(500, TimeUnit.MILLISECONDS, scheduler)
                .subscribe(tick -> sendNextEcgPacket());
    }

    private synchronized void stopStreaming() {
        if (streaming != null) {
            streaming.unsubscribe();
            streaming = null;
        }
    }

    private synchronized void sendNextEcgPacket() {
        if (nextSample + SAMPLES_PER_PACKET > samples.length) {
            stopStreaming();
            return;
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        writeSub(payload, 0x22, new byte[]{1});
        writeSub(payload, 0x23, le(sequenceNumber++, 4));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteArrayOutputStream peaks = new ByteArrayOutputStream();
        for (int i = 0; i < SAMPLES_PER_PACKET; i++, nextSample++) {
            data.write(le(samples[nextSample], 2), 0, 2);
            if (nextSample > 0 && samples[nextSample] >= peakThreshold && samples[nextSample - 1] < peakThreshold) {
                peaks.write(le(nextSample, 8), 0, 8); // the sample index, 8 bytes LE a peak
            }
        }
        writeSub(payload, 0x11, data.toByteArray());
        if (peaks.size() > 0) {
            writeSub(payload, 0x24, peaks.toByteArray());
        }
        writeSub(payload, 0x31, new byte[]{0, 0});
        send(frame((byte) 0x05, payload.toByteArray()));
        if (batteryLevel > 0 && sequenceNumber % 4 == 0) {
            send(frame((byte) 0x40, le(batteryLevel, 2)));
        }
    }

    private synchronized void send(byte[] packet) {
        for (int offset = 0; offset < packet.length; offset += CHUNK) {
            notifications.onNext(Arrays.copyOfRange(packet, offset, Math.min(packet.length, offset + CHUNK)));
        }
    }

    private static void writeSub(ByteArrayOutputStream out, int type, byte[] data) {
        out.write(type);
        out.write(le(data.length, 2), 0, 2);
        out.write(data, 0, data.length);
    }

    /** 55 AA FF FF | type | length LE16 | payload | 44 99 EE EE */
    public static byte[] frame(byte type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x55, (byte) 0xaa, (byte) 0xff, (byte) 0xff}, 0, 4);
        out.write(type);
        out.write(le(payload.length, 2), 0, 2);
        out.write(payload, 0, payload.length);
        out.write(new byte[]{0x44, (byte) 0x99, (byte) 0xee, (byte) 0xee}, 0, 4);
        return out.toByteArray();
    }

    private static byte[] le(long value, int width) {
        byte[] bytes = new byte[width];
        for (int i = 0; i < width; i++) bytes[i] = (byte) (value >> (8 * i));
        return bytes;
    }
}
