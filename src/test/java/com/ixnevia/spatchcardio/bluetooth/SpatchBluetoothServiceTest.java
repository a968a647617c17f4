package com.ixnevia.spatchcardio.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixnevia.spatchcardio.StandInComponent;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.EcgChunk;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.task.SendingSupport;
import com.ixnevia.spatchcardio.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.patch.StandInPatch;

@RunWith(RobolectricTestRunner.class)
public class SpatchBluetoothServiceTest {
    private static final String MAC = "00:11:22:33:44:55";

    private final TestScheduler scheduler = new TestScheduler();
    private final List<Intent> broadcasts = new ArrayList<>();
    private Application app;
    private short[] samples;
    private StandInPatch patch;

    @Before
    public void setUp() {
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        app = RuntimeEnvironment.getApplication();
        // Four packets' worth of samples; the cases expect exactly four ECG chunks from them.
        samples = new short[4 * StandInPatch.SAMPLES_PER_PACKET];
        for (int i = 0; i < samples.length; i++) {
            // (i × 37) % 4000 − 2000 stays within −2000..1999 and fits a short; i = 1 gives −1963
            // and i = 100 gives 3700 − 2000 = 1700.
            samples[i] = (short) ((i * 37) % 4000 - 2000);
        }
        patch = new StandInPatch(MAC, "S-PATCH3", 4660, samples, scheduler);
        StandInComponent.installPatch(app, patch);

        Test test = new Test(0);
        test.setRecordingStatus(Code.make().setCodeValue("NOTSTARTED"));
        // An end time a day ahead means the stored test has not ended when the service reads it.
        test.setRecordingEndTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24));
        Preferences pref = new Preferences();
        pref.putObject("currentTest", test, Test.class);
        pref.putString("macAddress", MAC);
        pref.putString("deviceName", "S-PATCH3");
        SendingSupport.splashRecorders();

        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        // testStarted is static, so it is cleared here lest one case's start carry into the next.
        SpatchBluetoothService.testStarted.set(false);

        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, SpatchBluetoothService.createAppEventFilter());
    }

    @After
    public void tearDown() {
        // Resetting the hooks keeps the test scheduler from leaking into other test classes.
        RxJavaHooks.reset();
    }

    /**
     * Keeps the EcgChunk extras of RECEIVE_ECG_PACKET broadcasts in arrival order and skips every
     * other action.
     */
    private List<EcgChunk> chunks() {
        List<EcgChunk> chunks = new ArrayList<>();
        for (Intent intent : broadcasts) {
            if ("com.ixnevia.spatchcardio.RECEIVE_ECG_PACKET".equals(intent.getAction())) {
                chunks.add(intent.getParcelableExtra("ecgChunk"));
            }
        }
        return chunks;
    }

    private byte[] recordedEdf() throws Exception {
        // Exactly one session folder holding one EDF file with a 17-digit name is expected;
        // anything else fails the asserts rather than picking a file.
        File[] dirs = new File(app.getFilesDir(), "SPatch").listFiles();
        assertEquals(1, dirs.length);
        File[] files = dirs[0].listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{17}\\.edf"));
        return Files.readAllBytes(files[0].toPath());
    }

    /** The payload of an ECG packet: its sequence number, 128 samples of 7, and room for more. */
    private static ByteBuffer ecgPayload(int sequenceNumber, int more) {
        // 266 bytes = 1 type byte, 2 for the value 4, 4 for the sequence number, the byte 0x11, 2
        // for the value 256 and 128 two-byte samples (10 + 256); the position is left at 266 so a
        // caller can append into the extra room.
        ByteBuffer payload = ByteBuffer.allocate(266 + more).order(ByteOrder.LITTLE_ENDIAN);
        payload.put((byte) 0x23).putShort((short) 4).putInt(sequenceNumber).put((byte) 0x11).putShort((short) 256);
        for (int i = 0; i < 128; i++) payload.putShort((short) 7);
        return payload;
    }

    /** The samples the recorded EDF file holds after its 512-byte header. */
    private short[] recordedSamples() throws Exception {
        byte[] edf = recordedEdf();
        // The file holds (length − 512) / 2 little-endian samples after the header.
        short[] written = new short[(edf.length - 512) / 2];
        ByteBuffer.wrap(edf, 512, edf.length - 512).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(written);
        return written;
    }

    /**
     * Header fields are space-padded ASCII, so trimming leaves the bare value.
     */
    private static String field(byte[] edf, int offset, int length) {
        return new String(edf, offset, length, StandardCharsets.US_ASCII).trim();
    }

    @org.junit.Test
    public void connectsBroadcastsEcgAndWritesItToAnEdfFile() throws Exception {
        ServiceController<SpatchBluetoothService> service =
                Robolectric.buildService(SpatchBluetoothService.class).create().startCommand(0, 1);
        // 3000 ms of virtual time lets the connection and all four packets run before the service
        // is destroyed.
        SendingSupport.advance(scheduler, 3000);
        service.destroy();

        assertTrue(broadcasts.stream().anyMatch(i -> "com.ixnevia.spatchcardio.CONNECTED".equals(i.getAction())));
        // The shared connection reaches the app's writes in no fixed order (RxJava's replay keeps its
        // subscribers in a hash set), so the ECG start command (0x0B, ending 0x81) is looked for, not taken first.
        assertTrue(patch.getCommands().stream().anyMatch(c -> c[4] == 0x0B && c[10] == (byte) 0x81));
        List<EcgChunk> chunks = chunks();
        assertEquals(4, chunks.size());
        // Chunks hold millivolts: raw × 22000 / 40960 / 100, so samples[1] = −1963 becomes about
        // −10.5434.
        assertEquals(samples[1] * 22000.0 / 40960 / 100, chunks.get(0).getEcgSignals()[1], 1e-9);

        byte[] edf = recordedEdf();
        // A 512-byte header plus two bytes for each sample.
        assertEquals(512 + samples.length * 2, edf.length);
        // Offsets follow the EDF header for one signal: header size at 184, record count at 236,
        // record duration at 244, signal count at 252, then label, unit, physical and digital
        // ranges and samples per record; here 4 records of 0.5 s with 128 samples each.
        assertEquals("0", field(edf, 0, 8));
        assertEquals("512", field(edf, 184, 8));
        assertEquals("4", field(edf, 236, 8));
        assertEquals("0.5", field(edf, 244, 8));
        assertEquals("1", field(edf, 252, 4));
        assertEquals("SPatch Data", field(edf, 256, 16));
        assertEquals("mV", field(edf, 352, 8));
        // Physical ±110 over digital ±20480 makes one unit 110 / 20480 mV, the same factor 22000 /
        // 40960 / 100 the chunks use.
        assertEquals("-110", field(edf, 360, 8));
        assertEquals("110", field(edf, 368, 8));
        assertEquals("-20480", field(edf, 376, 8));
        assertEquals("20480", field(edf, 384, 8));
        assertEquals("128", field(edf, 472, 8));
        short[] written = new short[samples.length];
        ByteBuffer.wrap(edf, 512, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(written);
        assertArrayEquals(samples, written);
    }

    @org.junit.Test
    public void packetWithBadEndMarkerIsDroppedAndRecordingGoesOn() throws Exception {
        ServiceController<SpatchBluetoothService> service =
                Robolectric.buildService(SpatchBluetoothService.class).create().startCommand(0, 1);
        // After 1700 ms part of the stream has arrived, so the injected packet lands
        // mid-recording.
        SendingSupport.advance(scheduler, 1700);
        // an ECG packet (sequence number 3) whose end marker is damaged
        byte[] broken = StandInPatch.frame((byte) 0x05, ecgPayload(3, 0).array());
        // Zeroing the last four bytes damages the end marker while leaving the rest of the frame
        // as built.
        Arrays.fill(broken, broken.length - 4, broken.length, (byte) 0);
        patch.sendNotification(broken);
        SendingSupport.advance(scheduler, 1500);
        service.destroy();

        // Still four chunks and the file matches the streamed samples exactly, so the damaged
        // frame added nothing and recording after it went on.
        assertEquals(4, chunks().size());
        assertArrayEquals(samples, recordedSamples());
    }

    @org.junit.Test
    public void bluetoothSwitchedOnAfterTheStartConnectsAndRecords() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.disable();
        ServiceController<SpatchBluetoothService> service =
                Robolectric.buildService(SpatchBluetoothService.class).create().startCommand(0, 1);
        SendingSupport.advance(scheduler, 500);
        adapter.enable();
        // The STATE_ON broadcast is what tells the service the adapter is back; the case does not
        // rely on enable alone.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        SendingSupport.advance(scheduler, 3000);
        service.destroy();

        assertTrue(broadcasts.stream().anyMatch(i -> "com.ixnevia.spatchcardio.CONNECTED".equals(i.getAction())));
        assertEquals(4, chunks().size());
    }

    @org.junit.Test
    public void anotherStartDuringTheTestWritesEachSampleOnce() throws Exception {
        ServiceController<SpatchBluetoothService> service =
                Robolectric.buildService(SpatchBluetoothService.class).create().startCommand(0, 1);
        SendingSupport.advance(scheduler, 1700);
        // the main screen resumes and starts the service again
        service.startCommand(0, 2);
        SendingSupport.advance(scheduler, 3000);
        service.destroy();

        // Four chunks and an exact sample match show the second start neither doubled the stream
        // nor wrote any sample twice.
        assertEquals(4, chunks().size());
        assertArrayEquals(samples, recordedSamples());
    }

    @org.junit.Test
    public void aPacketWithNoRPeaksIsRecorded() throws Exception {
        ServiceController<SpatchBluetoothService> service =
                Robolectric.buildService(SpatchBluetoothService.class).create().startCommand(0, 1);
        SendingSupport.advance(scheduler, 1700);
        // an ECG packet (sequence number 2) whose window holds no R peak
        ByteBuffer payload = ecgPayload(2, 3).put((byte) 0x24).putShort((short) 0);
        patch.sendNotification(StandInPatch.frame((byte) 0x05, payload.array()));
        SendingSupport.advance(scheduler, 1500);
        service.destroy();

        List<EcgChunk> chunks = chunks();
        // Five chunks: the four streamed plus the injected one at index 2, after the two packets
        // sent by 1700 ms; its samples are all 7, so 7 × 22000 / 40960 / 100 ≈ 0.0376 mV.
        assertEquals(5, chunks.size());
        assertEquals(7 * 22000.0 / 40960 / 100, chunks.get(2).getEcgSignals()[0], 1e-9);
    }
}
