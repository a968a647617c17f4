/*
 * Exercises SPatchMainActivity with a test already RECORDING. setUp gives the server and the
 * stored preferences the same test 11, plus a patch address, Bluetooth on, SpatchBluetoothService
 * listed as running and the PAUSE_TEST code in the local code store. The first case pauses and
 * resumes from the drawer header and then ends the test; the second recreates the screen with the
 * end dialog open and still ends it. The main looper is idled after each click so posted updates
 * apply. Ending waits on the server, so the case polls until the patch address is gone.
 */
package com.ixnevia.spatchcardio.activity;

import static com.ixnevia.spatchcardio.task.SendingSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.task.SendingSupport;
import com.ixnevia.spatchcardio.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import orgserver.OrgServer;

/**
 * From the main screen: the drawer pauses and resumes the test (a pause diary entry and the
 * paused state), then ends it: RECORDED on the server and here, recording service stopped, send
 * panel shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SPatchMainActivityTest {
    private OrgServer server;
    private Application app;
    /**
     * A fresh Preferences reads the values the screen writes, which the assertions rely on.
     */
    private final Preferences pref = new Preferences();

    @Before
    public void setUp() throws Exception {
        server = SendingSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        Test test = server.getTest(11);
        test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        // Started an hour ago and due to end in 23 hours, so the recording is under way when the
        // screen opens.
        test.setRecordingStartTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));
        test.setRecordingEndTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(23));
        server.addTest(test);
        SendingSupport.requestToken();
        // The stored current test matches the server's test 11, so the status change lands on that
        // test.
        pref.putObject("currentTest", test, Test.class);
        // The removal of this address is later the sign that ending has finished.
        pref.putString("macAddress", "00:11:22:33:44:55");
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        ActivityManager.RunningServiceInfo recording = new ActivityManager.RunningServiceInfo();
        recording.service = new ComponentName(app, SpatchBluetoothService.class);
        // Listing the recording service as running gives the screen a recording service to stop
        // when the test ends.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(recording));
        // Display order -1 in the default language; the pause takes this code for its diary entry.
        FirstScreens.savedCode(app, Code.make().setColumnName("ACTIVITY_TYPE").setOrgId(0).setCodeValue("PAUSE_TEST")
                .setLanguageCode(CodeStore.DEFAULT_LANGUAGE).setDisplayName("Test paused").setDisplayOrder(-1));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void pausesResumesAndEndsTheTestFromTheDrawer() throws Exception {
        SPatchMainActivity main = Robolectric.buildActivity(SPatchMainActivity.class).setup().get();
        // Lets the work posted during setup finish before the header is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The pause controls sit in the drawer's header view, not in the activity layout.
        View header = ((NavigationView) main.findViewById(R.id.left_menu_view)).getHeaderView(0);

        header.findViewById(R.id.pause_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing stores a paused key, turns the label to the restart text and shows the paused
        // banner.
        assertTrue(pref.contains("paused"));
        assertEquals(app.getString(R.string.restart_test), ((TextView) header.findViewById(R.id.pause_text)).getText().toString());
        // The pause text is underlined whole
        Spanned pauseText = (Spanned) ((TextView) header.findViewById(R.id.pause_text)).getText();
        // The first underline span ends at the label's length, so it reaches the end of the text.
        assertEquals(pauseText.length(), pauseText.getSpanEnd(pauseText.getSpans(0, pauseText.length(), UnderlineSpan.class)[0]));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_sending_paused).getVisibility());
        // The pause is recorded as a single diary entry for test 11.
        List<Diary> diaries = SendingSupport.diaries(11);
        assertEquals(1, diaries.size());
        assertEquals("PAUSE_TEST", diaries.get(0).getActivity().getCodeValue());

        // The same button resumes: the paused key goes and the label returns to the pause text.
        header.findViewById(R.id.pause_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pref.contains("paused"));
        assertEquals(app.getString(R.string.pause_test), ((TextView) header.findViewById(R.id.pause_text)).getText().toString());

        main.findViewById(R.id.layout_end_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the end dialog; ending goes through the server, so the case polls instead of
        // idling.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        until(() -> !pref.contains("macAddress"));

        assertEquals("RECORDED", server.getTest(11).getRecordingStatus().getCodeValue());
        Test ended = (Test) pref.getObject("currentTest", Test.class);
        assertEquals("RECORDED", ended.getRecordingStatus().getCodeValue());
        // Ending also stamps an end time on the stored test.
        assertTrue(ended.getRecordingEndTime() > 0);
        assertEquals(SpatchBluetoothService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Idled again before the send panel's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_send_data_layout).getVisibility());
    }

    @org.junit.Test
    public void endsTheTestAfterTheScreenTurnedWithItsEndDialogOpen() throws Exception {
        ActivityController<SPatchMainActivity> controller = Robolectric.buildActivity(SPatchMainActivity.class).setup();
        controller.get().findViewById(R.id.layout_end_test).performClick();
        // recreate destroys and rebuilds the activity as a rotation does, while the dialog is
        // still open.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog the turned screen shows again reaches nothing of the closed screen
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK in the dialog shown again must not fail; the end is then asked for again
        // from the rebuilt screen, whose own dialog does end the test.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.layout_end_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        until(() -> !pref.contains("macAddress"));

        assertEquals("RECORDED", server.getTest(11).getRecordingStatus().getCodeValue());
    }
}
