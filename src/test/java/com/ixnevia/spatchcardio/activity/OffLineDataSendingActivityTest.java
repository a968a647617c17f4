/*
 * Drives OffLineDataSendingActivity end to end under Robolectric against an OrgServer. setUp
 * records a local unsent test and saves the server's test 11 as current, with the local key,
 * folder and device times. It then builds the screen for that key but does not create it. Each
 * case calls setup itself, and send also runs the SendDataService the screen starts, since
 * Robolectric only records service starts. The cases cover a successful upload's order and
 * cleanup, a refused upload, one finish broadcast for a multi-chunk upload, and a test withdrawn
 * by the patient.
 */
package com.ixnevia.spatchcardio.activity;

import static com.ixnevia.spatchcardio.task.SendingSupport.EDF;
import static com.ixnevia.spatchcardio.task.SendingSupport.folder;
import static com.ixnevia.spatchcardio.task.SendingSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.task.SendDataService;
import com.ixnevia.spatchcardio.task.SendingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import orgserver.OrgServer;

/**
 * An offline test is sent from the sending screen, which the connection dialog opens with the
 * unsent row's key, through SendDataService to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OffLineDataSendingActivityTest {
    private OrgServer server;
    private Application app;
    private Test recorded;
    private ActivityController<OffLineDataSendingActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the token request and the getTest calls below, and
        // tearDown shuts it down after every case.
        server = SendingSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The local unsent test: its table key opens the screen, and its file path is the folder
        // whose EDF is zipped and which a successful send removes.
        recorded = SendingSupport.recordedTest("1011");
        SendingSupport.requestToken();

        // The connection dialog saves the server's test, with the local folder and times, as current
        Test current = server.getTest(11);
        current.setTableKey(recorded.getTableKey());
        current.setFilePath(recorded.getFilePath());
        // The device-clock start and end of the local recording replace the server's times in the
        // copy saved as current.
        current.setRecordingStartTime(recorded.getRecordingStartDeviceTime());
        current.setRecordingEndTime(recorded.getRecordingEndDeviceTime());
        // Only built here, not created, so the current test and the diary saved below exist before
        // onCreate reads them.
        controller = Robolectric.buildActivity(OffLineDataSendingActivity.class,
                new Intent(app, OffLineDataSendingActivity.class).putExtra("_id", recorded.getTableKey()));
        OffLineDataSendingActivity screen = controller.get();
        // Saved through the screen's own services. The diary is stored under the local test id,
        // yet server.getDiaries(11) must later find it, so sending has to carry it over to test
        // 11.
        screen.testService.saveCurrentTest(current);
        // A diary kept during the offline test, under the local test id
        screen.diaryService.insertDiary(recorded.getId(), Diary.make().setStartTime(1700000600000L)
                .setEndTime(1700000900000L).setSymptoms(new ArrayList<>()), null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void sendsTheZippedEdfFolderThenTheDiariesThenReceivedAndDropsTheUnsentTest() throws Exception {
        OffLineDataSendingActivity screen = send();
        // Polls until the screen finishes, so every assertion below sees the finished flow.
        until(screen::isFinishing);

        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.getUpload(11)))) {
            ZipEntry entry = zip.getNextEntry();
            // Only the end of the name is checked, because the entry name carries a folder prefix.
            assertTrue(entry.getName(), entry.getName().endsWith("/1700000000000.edf"));
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the entry in 1024-byte steps; read returns -1 at the end of the current
            // entry.
            for (int read; (read = zip.read(buffer)) != -1; ) {
                content.write(buffer, 0, read);
            }
            // EDF is the content SendingSupport wrote into the recorded folder, so the zip must
            // carry it unchanged.
            assertArrayEquals(EDF, content.toByteArray());
        }
        assertEquals(1, server.getDiaries(11).size());
        assertEquals("RECEIVED", server.getTest(11).getRecordingStatus().getCodeValue());
        List<String> calls = server.getCalls();
        // The upload must come before the diaries, and the diaries before the status call to
        // ecgTest/11.
        assertTrue(calls.indexOf("POST ecgTest/11/upload") < calls.indexOf("POST allDiary/11"));
        assertTrue(calls.indexOf("POST allDiary/11") < calls.indexOf("POST ecgTest/11"));

        // On success no unsent test remains, and both the local folder and the folder for test 11
        // are gone.
        assertEquals(0, SendingSupport.unsentTests().countTests());
        assertFalse(folder(recorded.getFilePath()).exists());
        assertFalse(folder(11).exists());
        // The screen sets 211 as its result on success.
        assertEquals(211, shadowOf(screen).getResultCode());
    }

    @org.junit.Test
    public void anUploadTheServerRefusesShowsItsMessageAndKeepsTheTest() throws Exception {
        // Sent meanwhile from another phone: the server refuses a second upload
        Test received = server.getTest(11);
        // Replacing the server's test 11 with one already RECEIVED is what makes the upload
        // refused.
        received.setRecordingStatus(Code.make().setCodeValue("RECEIVED"));
        server.addTest(received);

        send();
        // Waits for both the upload attempt and a dialog, since the dialog follows the refused
        // answer.
        until(() -> server.getCalls().contains("POST ecgTest/11/upload")
                && ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.dialog_content);
        // The dialog's text equals the app's default error message.
        assertEquals(app.getString(R.string.default_error_message), message.getText().toString());
        // Nothing is stored, the unsent test is still counted and its EDF is still on disk, so the
        // test can be sent later.
        assertNull(server.getUpload(11));
        assertEquals(1, SendingSupport.unsentTests().countTests());
        assertTrue(new File(folder(recorded.getFilePath()), "1700000000000.edf").exists());
    }

    @org.junit.Test
    public void anUploadOfSeveralChunksReportsItsEnd() throws Exception {
        // An EDF of 5000 bytes of noise, which the zip does not shrink: three chunks to send
        byte[] edf = new byte[5000];
        new Random(7).nextBytes(edf);
        // Overwrites the EDF that recordedTest wrote; seed 7 makes the noise the same on every
        // run.
        Files.write(new File(folder(recorded.getFilePath()), "1700000000000.edf").toPath(), edf);
        List<Intent> finished = new ArrayList<>();
        // Registered before sending, so the finish broadcast cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent);
            }
        }, new IntentFilter("com.ixnevia.spatchcardio.UPLOAD_FINISH"));

        until(send()::isFinishing);

        // Exactly one finish broadcast for the whole upload, not one per chunk.
        assertEquals(1, finished.size());
    }

    @org.junit.Test
    public void aTestDeletedAtThePatientsRequestLeavesThePhoneOnTheWarningsOk() throws Exception {
        Test withdrawn = server.getTest(11);
        // gdprType D on the server's test is the withdrawal the case name describes.
        withdrawn.setGdprType("D");
        server.addTest(withdrawn);

        // Only setup here, with no service run: the screen shows its warning before any upload.
        OffLineDataSendingActivity screen = controller.setup().get();
        until(() -> ShadowDialog.getLatestDialog() != null);
        // Pressing OK on the warning finishes the screen and removes the unsent test and its
        // folder, without uploading anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertTrue(screen.isFinishing());
        assertNull(server.getUpload(11));
        assertEquals(0, SendingSupport.unsentTests().countTests());
        assertFalse(folder(recorded.getFilePath()).exists());
    }

    /** Opens the screen and runs the upload service it starts. */
    private OffLineDataSendingActivity send() throws Exception {
        controller.setup();
        until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SendDataService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the service is created from the started intent,
        // which keeps the screen's extras, and onStartCommand runs here with start id 1.
        Robolectric.buildService(SendDataService.class, started).create().startCommand(0, 1);
        return controller.get();
    }
}
