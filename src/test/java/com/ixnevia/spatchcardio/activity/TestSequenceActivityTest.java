/*
 * Runs the online start with StandInPatch installed, Bluetooth on and organisation 7 confirmed.
 * connectTest1011 advertises the patch, taps it in DeviceSettingActivity, enters 1011 on the
 * TestSequenceActivity that opens and connects in its dialog. Each case then hands result 112 back
 * to the list. The first case lets the list rescan and start SpatchBluetoothService, runs that
 * service by hand, and checks the main screen, the server's RECORDING status over 24 hours and
 * continuing ECG packets. The second makes the server's test RECORDING meanwhile and checks that
 * the list reports it and unblocks its rows.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.StandInComponent;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.model.Code;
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
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import orgserver.OrgServer;
import standin.patch.StandInPatch;

/**
 * An online test starts from the patch list: test number, token, test check, connection
 * dialog, then the recording service is started, connects to the patch and the main screen opens;
 * the server's test is RECORDING for its booked hours and the recording goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSequenceActivityTest {
    /**
     * 4660 is also the number given to the server's test 11 below, so the patch and the test
     * agree.
     */
    private final StandInPatch patch = new StandInPatch("00:11:22:33:44:55", "S-PATCH3", 4660, StandInComponent.ecg(30));
    private OrgServer server;
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = SendingSupport.startServer();
        // Test 11 with sequence 1011, booked for 24 hours, which the first case checks as end
        // minus start.
        server.addTest(11, 7, "1011", 4660, "Pat Doe", 24);
        app = RuntimeEnvironment.getApplication();
        StandInComponent.installPatch(app, patch);
        FirstScreens.confirmedOrg(app, 7, "CLINIC7", "Heart Clinic");
        // The returned adapter is the one that advertise and the scanner checks use.
        adapter = DeviceSettingActivityTest.bluetoothOn(app);
        SendingSupport.splashRecorders();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void aKnownSequenceConnectsAndStartsTheRecording() throws Exception {
        DeviceSettingActivity list = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        TestSequenceActivity sequence = connectTest1011(list);
        // Robolectric does not pass results back on its own, so the sequence screen's result
        // intent is handed to the list with code 112.
        shadowOf(list).receiveResult(sequence.getIntent(), 112, shadowOf(sequence).getResultIntent());
        // Before connecting, the list scans again to see that the patch is still there
        SendingSupport.until(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // Advertising again answers that rescan, after which the list stores the patch and starts
        // the recording service.
        DeviceSettingActivityTest.advertise(adapter, patch);
        SendingSupport.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SpatchBluetoothService.class.getName(), started.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55", new Preferences().getString("macAddress"));
        assertEquals("S-PATCH3", new Preferences().getString("deviceName"));

        // The phone runs the recording service, which connects to the patch and reports it connected
        ServiceController<SpatchBluetoothService> service =
                Robolectric.buildService(SpatchBluetoothService.class, started).create().startCommand(0, 1);
        // The service built just above from the recorded start runs for real; once it reports the
        // patch connected, the main screen opens.
        SendingSupport.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SPatchMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Test test = server.getTest(11);
        assertEquals("RECORDING", test.getRecordingStatus().getCodeValue());
        // End minus start must be the full 24 hours booked for the test.
        assertEquals(TimeUnit.HOURS.toMillis(24), test.getRecordingEndTime() - test.getRecordingStartTime());

        // The recording goes on: ECG keeps coming from the patch and the service keeps running
        AtomicInteger packets = new AtomicInteger();
        // Each ECG packet broadcast is counted; reaching four shows that data keeps arriving after
        // connection.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                packets.incrementAndGet();
            }
        }, new IntentFilter("com.ixnevia.spatchcardio.RECEIVE_ECG_PACKET"));
        SendingSupport.until(() -> packets.get() >= 4);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // Destroyed so the running service does not outlive this case.
        service.destroy();
    }

    @org.junit.Test
    public void aTestStartedElsewhereMeanwhileIsReportedAndThePatchListTakesTapsAgain() throws Exception {
        DeviceSettingActivity list = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        TestSequenceActivity sequence = connectTest1011(list);
        // Meanwhile the server has the test recording already
        Test begun = server.getTest(11);
        begun.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        server.addTest(begun);
        // The result is handed over only after the server's change, so the list's start finds the
        // test already RECORDING.
        shadowOf(list).receiveResult(sequence.getIntent(), 112, shadowOf(sequence).getResultIntent());

        // The list reports it in a CommonDialog.
        SendingSupport.until(() -> list.getSupportFragmentManager().findFragmentByTag(CommonDialog.TAG) != null);
        // Half a second more lets the list settle before its click blocker is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // GONE means taps on the rows reach the list again.
        assertEquals(View.GONE, list.listClickBlocker.getVisibility());
    }

    /** From the patch list, test 1011 entered for the stand-in patch and connected in the dialog. */
    private TestSequenceActivity connectTest1011(DeviceSettingActivity list) throws Exception {
        DeviceSettingActivityTest.advertise(adapter, patch);
        // 3000 ms on the main looper lets the list take in the advertisement and fill its adapter
        // before row 0 is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        list.deviceListView.performItemClick(list.deviceListView.getAdapter().getView(0, null, list.deviceListView), 0, 0);
        // The list starts TestSequenceActivity for a result, and that request's intent builds the
        // sequence screen so it carries what the list put in it.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        // The same start is also taken off the plain started-activity queue.
        assertEquals(TestSequenceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        TestSequenceActivity sequence = Robolectric.buildActivity(TestSequenceActivity.class, request.intent).setup().get();
        sequence.testSeqEditText.setText("1011");
        sequence.confirmButton.performClick();
        // Waits for the dialog and its visible success layout; each inDialog call looks the view
        // up afresh.
        SendingSupport.until(() -> inDialog(sequence, R.id.connection_success_layout) != null
                && inDialog(sequence, R.id.connection_success_layout).getVisibility() == View.VISIBLE);
        inDialog(sequence, R.id.connect_button).performClick();
        // Connecting sets result 112, which the callers hand back to the list.
        assertEquals(112, shadowOf(sequence).getResultCode());
        return sequence;
    }

    /** A view of the connection dialog, once it shows. */
    static View inDialog(BaseActivity screen, int id) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DEVICECONNECTION_DIALOG");
        // Returns null until the fragment is added and its dialog created, so callers can poll it.
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(id);
    }
}
