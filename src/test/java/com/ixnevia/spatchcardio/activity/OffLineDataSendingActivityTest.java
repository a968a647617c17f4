package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgConfig;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.task.SendDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import orgserver.OrgServer;

/**
 * J13: a test recorded offline is sent from the sending screen, which the connection dialog
 * starts with the unsent row's key, through SendDataService to the organisation's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OffLineDataSendingActivityTest {
    private static final byte[] EDF = "0       EDF stand-in".getBytes();

    private OrgServer server;
    private Application app;
    private UnsentTestRepository unsentTests;
    private int key;
    private File folder;
    private ActivityController<OffLineDataSendingActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new OrgServer().start();
        server.addOrg(new Org(7, "CLINIC7", "Heart Clinic", new OrgConfig()), "<p>Policy</p>", "N");
        server.addTest(11, 7, "1011", 1234, "Pat Doe");
        app = RuntimeEnvironment.getApplication();
        new com.ixnevia.spatchcardio.util.OverallCodes().putString(SensorConstants.stagingBaseUrl, server.baseUrl());

        // What the recorder leaves of an offline test: its unsent row and its EDF folder
        unsentTests = new UnsentTestRepository(app, new DatabaseHelper(app), new FileStorage(app));
        key = unsentTests.insertTestKey();
        Test recorded = new Test(-key);
        recorded.setTableKey(key);
        recorded.setFilePath(String.valueOf(key));
        recorded.setTestSeq("1011");
        recorded.setSerialNumber(1234);
        recorded.setOrgId(7);
        recorded.setRecordingStartDeviceTime(1700000000000L);
        recorded.setRecordingEndDeviceTime(1700003600000L);
        unsentTests.insertTest(recorded);
        folder = new File(app.getFilesDir(), "SPatch/" + key);
        assertTrue(folder.mkdirs());
        Files.write(new File(folder, "1700000000000.edf").toPath(), EDF);

        // The unsent list got a token for it, and the connection dialog saved the server's test,
        // carrying the local folder and times, as the current test
        final boolean[] tokenHeld = new boolean[1];
        new TokenManager().requestToken(TokenRequest.make().setR("1011").setD(1234).setO(7),
                new LoggingServiceCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        tokenHeld[0] = true;
                    }
                });
        waitUntil(() -> tokenHeld[0]);
        Test current = server.getTest(11);
        current.setTableKey(key);
        current.setFilePath(recorded.getFilePath());
        current.setRecordingStartTime(recorded.getRecordingStartDeviceTime());
        current.setRecordingEndTime(recorded.getRecordingEndDeviceTime());

        controller = Robolectric.buildActivity(OffLineDataSendingActivity.class,
                new Intent(app, OffLineDataSendingActivity.class).putExtra("_id", key));
        OffLineDataSendingActivity screen = controller.get();
        screen.testService.saveCurrentTest(current);
        // A diary kept during the offline test, still under the local test id
        screen.diaryService.insertDiary(-key, Diary.make().setStartTime(1700000600000L)
                .setEndTime(1700000900000L).setSymptoms(new ArrayList<>()), null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void sendsTheZippedEdfFolderThenTheDiariesThenReceivedAndDropsTheUnsentTest() throws Exception {
        OffLineDataSendingActivity screen = sendFromScreen();
        waitUntil(() -> screen.isFinishing());

        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.getUpload(11)))) {
            ZipEntry entry = zip.getNextEntry();
            assertTrue(entry.getName(), entry.getName().endsWith("1700000000000.edf"));
            assertEquals(new String(EDF), new String(readAll(zip)));
        }
        assertEquals(1, server.getDiaries(11).size());
        assertEquals("RECEIVED", server.getTest(11).getRecordingStatus().getCodeValue());
        List<String> calls = server.getCalls();
        assertTrue(calls.indexOf("POST ecgTest/11/upload") < calls.indexOf("POST allDiary/11"));
        assertTrue(calls.indexOf("POST allDiary/11") < calls.indexOf("POST ecgTest/11"));

        assertEquals(0, unsentTests.countTests());
        assertFalse(folder.exists());
        assertFalse(new File(app.getFilesDir(), "SPatch/11").exists());
        assertEquals(211, shadowOf(screen).getResultCode());
    }

    @org.junit.Test
    public void anUploadTheServerRefusesShowsItsMessageAndKeepsTheTest() throws Exception {
        // Sent meanwhile from another phone: the server refuses a second upload
        Test received = server.getTest(11);
        received.setRecordingStatus(Code.make().setCodeValue("RECEIVED"));
        server.addTest(received);

        OffLineDataSendingActivity screen = sendFromScreen();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertEquals(app.getString(R.string.default_error_message), message.getText().toString());
        assertNull(server.getUpload(11));
        assertEquals(1, unsentTests.countTests());
        assertTrue(new File(folder, "1700000000000.edf").exists());
    }

    /** Opens the screen and runs the upload service it starts. */
    private OffLineDataSendingActivity sendFromScreen() throws Exception {
        controller.setup();
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SendDataService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SendDataService.class, started).create().startCommand(0, 1);
        return controller.get();
    }

    private static byte[] readAll(ZipInputStream zip) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = zip.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** Runs the main looper, where Retrofit and the local broadcasts deliver, until done. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
