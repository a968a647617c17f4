package com.ixnevia.spatchcardio.task;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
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

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import orgserver.OrgServer;

/**
 * Test helper for the screens and services: the server stand-in with one organisation and one
 * enrolled test, an offline test as the recorder leaves it, the stored diaries, and waiting.
 */
public final class SendingSupport {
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
        app.onConfigurationChanged(app.getResources().getConfiguration());
        return server;
    }

    /** The recorder list as the splash screen stores it from the server. */
    public static void splashRecorders() {
        EcgRecorderWrapper recorders = new EcgRecorderWrapper();
        recorders.setEcgList(Collections.singletonList(new EcgRecorder("S-PATCH3", "01000100", 100)));
        new CommonCodes().putObject("ecgRecorderDevice", recorders, EcgRecorderWrapper.class);
    }

    public static UnsentTestRepository unsentTests() {
        Application app = RuntimeEnvironment.getApplication();
        return new UnsentTestRepository(app, new DatabaseHelper(app), new FileStorage(app));
    }

    /** An offline test of patch 1234: its unsent row and its EDF folder. */
    public static Test recordedTest(String testSeq) throws IOException {
        UnsentTestRepository unsentTests = unsentTests();
        int key = unsentTests.insertTestKey();
        Test test = new Test(-key);
        test.setTableKey(key);
        test.setFilePath(String.valueOf(key));
        test.setTestSeq(testSeq);
        test.setSerialNumber(1234);
        test.setOrgId(7);
        test.setRecordingStartDeviceTime(1700000000000L);
        test.setRecordingEndDeviceTime(1700003600000L);
        unsentTests.insertTest(test);
        File folder = folder(key);
        assertTrue(folder.mkdirs());
        Files.write(new File(folder, "1700000000000.edf").toPath(), EDF);
        return test;
    }

    public static File folder(Object name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "SPatch/" + name);
    }

    /** The token for test 1011, as the unsent list and the sequence screen request it. */
    public static void requestToken() throws InterruptedException {
        final boolean[] stored = new boolean[1];
        new TokenManager().requestToken(TokenRequest.make().setR("1011").setD(1234).setO(7),
                new LoggingServiceCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        stored[0] = true;
                    }
                });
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
        return result;
    }

    /** Runs the main looper (Retrofit and local broadcasts deliver there), 100 ms a round. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
