/*
 * Shared setup and waiting for the Robolectric tests of screens and services. startServer and
 * requestToken prepare the server and a token. testUnderWay and runRecordingService put a
 * streaming patch and a recording test in place and drive them through advance with a
 * TestScheduler. recordedTest, unsentTests and folder set up an offline test's database row and
 * files, and diaries reads stored entries back. Everything goes through RuntimeEnvironment's
 * application, so values written to Preferences, CommonCodes, the database and the files directory
 * are seen by the app code under test.
 */
package com.ixnevia.spatchcardio.task;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.ixnevia.spatchcardio.StandInComponent;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.EcgRecorder;
import com.ixnevia.spatchcardio.model.EcgRecorderWrapper;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgConfig;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import orgserver.OrgServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.patch.StandInPatch;

/**
 * Test helper for the screens and services: the server stand-in with one organisation and one
 * enrolled test, an offline test as the recorder leaves it, the stored diaries, and waiting.
 */
public final class SendingSupport {
    /**
     * Written byte for byte as the recording file of each offline test that recordedTest creates.
     */
    public static final byte[] EDF = "0       EDF stand-in".getBytes();

    private SendingSupport() {
    }

    /** Org 7 with test 11 ("1011", patch 1234, 24 hours), and the S-PATCH3 recorder. */
    public static OrgServer startServer() throws IOException {
        OrgServer server = new OrgServer().start();
        server.addOrg(new Org(7, "CLINIC7", "Heart Clinic", new OrgConfig()), "<p>Policy</p>", "N");
        server.addTest(11, 7, "1011", 1234, "Pat Doe", 24);
        server.addRecorder(new EcgRecorder("S-PATCH3", "01000100", 100));
        // The phone's ANDROID_ID, which the key exchange sends; the app reads it on a configuration change
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // This call must follow the putString above, or the app would not see the new ID.
        app.onConfigurationChanged(app.getResources().getConfiguration());
        return server;
    }

    /**
     * Test 11 under way (RECORDING for 23 more hours) with the patch on the phone: ECG at 80 beats
     * a minute and a full battery, streamed on the given scheduler, which stands for Rx's computation.
     */
    public static void testUnderWay(TestScheduler scheduler) {
        // Every request for Rx's computation scheduler now returns this scheduler; callers must
        // reset the hooks afterwards, as the ECG fragment test's tearDown does.
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        Application app = RuntimeEnvironment.getApplication();
        // The patch is given the same scheduler as the hook, so its emissions and the app's timed
        // work advance together.
        StandInPatch patch = new StandInPatch("00:11:22:33:44:55", "S-PATCH3", 4660, StandInComponent.ecg(30), scheduler);
        patch.setBatteryLevel(850);
        StandInComponent.installPatch(app, patch);
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        // The recorder list is stored before the test, so the patch's name S-PATCH3 matches a
        // stored recorder.
        splashRecorders();
        Test test = new Test(11);
        test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        // Starting one hour ago and ending 23 hours ahead adds up to the 24 hours that startServer
        // configures for test 11.
        test.setRecordingStartTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));
        test.setRecordingEndTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(23));
        Preferences pref = new Preferences();
        pref.putObject("currentTest", test, Test.class);
        // The address and name are taken from the patch object, so they match what the patch
        // reports.
        pref.putString("macAddress", patch.getMacAddress());
        pref.putString("deviceName", patch.getName());
    }

    /** The phone runs the recording service the app started, for that long on the scheduler. */
    public static void runRecordingService(TestScheduler scheduler, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the service intent the app queued, so the app must have started
        // SpatchBluetoothService before this call. startCommand(0, 1) runs onStartCommand once
        // with no flags and start id 1.
        Robolectric.buildService(SpatchBluetoothService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        advance(scheduler, millis);
    }

    /** Moves the scheduler on that long, 100 ms a round, running the main looper after each. */
    public static void advance(TestScheduler scheduler, long millis) {
        // Works in rounds of 100 ms: 3000 ms is 30 rounds. A length that is not a multiple of 100
        // is rounded up, so 250 ms runs 3 rounds, 300 ms in all.
        for (long t = 0; t < millis; t += 100) {
            scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            // Idling after each round delivers the work posted to the main thread before the next
            // round's emissions begin.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The recorder list as the splash screen stores it from the server. */
    public static void splashRecorders() {
        EcgRecorderWrapper recorders = new EcgRecorderWrapper();
        recorders.setEcgList(Collections.singletonList(new EcgRecorder("S-PATCH3", "01000100", 100)));
        // Stored under the ecgRecorderDevice key, wrapped in EcgRecorderWrapper.
        new CommonCodes().putObject("ecgRecorderDevice", recorders, EcgRecorderWrapper.class);
    }

    public static UnsentTestRepository unsentTests() {
        Application app = RuntimeEnvironment.getApplication();
        // A new repository and new helpers are built from the application context on every call.
        return new UnsentTestRepository(app, new DatabaseHelper(app), new FileStorage(app));
    }

    /** An offline test of patch 1234: its unsent row and its EDF folder. */
    public static Test recordedTest(String testSeq) throws IOException {
        UnsentTestRepository unsentTests = unsentTests();
        // The Test id is the negated table key, so key 3 gives id -3. The key also names the file
        // path and the folder.
        int key = unsentTests.insertTestKey();
        Test test = new Test(-key);
        test.setTableKey(key);
        test.setFilePath(String.valueOf(key));
        test.setTestSeq(testSeq);
        test.setSerialNumber(1234);
        test.setOrgId(7);
        // The device times are one hour apart: 1700003600000 - 1700000000000 = 3600000 ms.
        test.setRecordingStartDeviceTime(1700000000000L);
        test.setRecordingEndDeviceTime(1700003600000L);
        unsentTests.insertTest(test);
        File folder = folder(key);
        // If mkdirs returns false, the test fails, so the folder must not already exist, for
        // example from an earlier call that got the same key.
        assertTrue(folder.mkdirs());
        // The file is named after the recording start device time, with the .edf extension.
        Files.write(new File(folder, "1700000000000.edf").toPath(), EDF);
        return test;
    }

    public static File folder(Object name) {
        // Resolves to SPatch/<name> under the application's files directory, the same place
        // recordedTest writes to.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "SPatch/" + name);
    }

    /** The token for test 1011, as the unsent list and the sequence screen request it. */
    public static void requestToken() throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag that the enclosing method
        // reads.
        final boolean[] stored = new boolean[1];
        // setR, setD and setO take 1011, 1234 and 7, the same values that startServer passes to
        // addTest for test 11.
        new TokenManager().refreshTokenAsync(TokenRequest.make().setR("1011").setD(1234).setO(7),
                new LoggingServiceCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        stored[0] = true;
                    }
                });
        // Only onSuccess sets the flag, so on an error the wait runs its full 60 seconds and then
        // fails with "timed out".
        until(() -> stored[0]);
    }

    /** The diaries stored on the phone for a test, as DiaryStore reads them back. */
    public static List<Diary> diaries(int testId) {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        List<Diary> result = new ArrayList<>();
        new DiaryStore(app, null, db, new DeviceUtils(), new OrgRepository(null, null, db, null, null, null, null))
                .getDiaries(testId, new LoggingServiceCallback<List<Diary>>() {
                    @Override
                    public void onSuccess(List<Diary> diaries) {
                        result.addAll(diaries);
                    }
                });
        // The list is returned as soon as getDiaries returns. It is complete only if the store
        // calls back before returning; a later callback would leave the caller with an empty list.
        return result;
    }

    /** Runs the main looper (Retrofit and local broadcasts deliver there), 100 ms a round. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The wait is capped at 60 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock forward 100 ms and runs the tasks that fall due;
            // the short sleep gives background threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that turns true in the last
        // round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
