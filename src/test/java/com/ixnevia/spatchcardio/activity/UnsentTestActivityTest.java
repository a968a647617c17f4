package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgConfig;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import orgserver.OrgServer;

/**
 * J14: the unsent list shows the stored tests; a tap sends one on (token, server check, connection
 * dialog with its row key), and the row menu deletes another with its folder.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsentTestActivityTest {
    private OrgServer server;
    private Application app;
    private UnsentTestRepository unsentTests;

    @Before
    public void setUp() throws Exception {
        server = new OrgServer().start();
        server.addOrg(new Org(7, "CLINIC7", "Heart Clinic", new OrgConfig()), "<p>Policy</p>", "N");
        server.addTest(11, 7, "1011", 1234, "Pat Doe");
        app = RuntimeEnvironment.getApplication();
        new OverallCodes().putString(SensorConstants.stagingBaseUrl, server.baseUrl());
        unsentTests = new UnsentTestRepository(app, new DatabaseHelper(app), new FileStorage(app));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void listsTwoTestsSendsOneOnAndDeletesTheOther() throws Exception {
        int sentKey = storeRecordedTest("1011");
        int deletedKey = storeRecordedTest("1012");
        ActivityController<UnsentTestActivity> controller = Robolectric.buildActivity(UnsentTestActivity.class);
        UnsentTestActivity screen = controller.get();
        // The organisation confirmed on the first start
        final boolean[] confirmed = new boolean[1];
        screen.getOrgService().fetchOrg("CLINIC7", new LoggingServiceCallback<Object>() {
            @Override
            public void onSuccess(Object org) {
                confirmed[0] = true;
            }
        });
        waitUntil(() -> confirmed[0]);

        controller.setup();
        RecyclerView list = screen.findViewById(R.id.unsent_test_list);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("1011", text(list, 0, R.id.unsent_test_seq));
        assertEquals("(S-Patch #1234)", text(list, 0, R.id.unsent_spatch_no));
        assertEquals("1012", text(list, 1, R.id.unsent_test_seq));

        // Send: a tap asks for a token and checks the test, then opens the connection dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("DEVICECONNECTION_DIALOG") != null);
        Fragment connect = screen.getSupportFragmentManager().findFragmentByTag("DEVICECONNECTION_DIALOG");
        assertEquals(sentKey, connect.getArguments().getInt(BaseColumns._ID));
        assertTrue(server.isTokenHeld(11));
        ((android.support.v4.app.DialogFragment) connect).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Delete: the row's menu, then the confirmation
        list.getChildAt(1).findViewById(R.id.btn_more).performClick();
        ListView menu = (ListView) ShadowApplication.getInstance().getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        waitUntil(() -> list.getChildCount() == 1);

        assertEquals("1011", text(list, 0, R.id.unsent_test_seq));
        assertEquals(1, unsentTests.countTests());
        assertFalse(new File(app.getFilesDir(), "SPatch/" + deletedKey).exists());
        assertTrue(new File(app.getFilesDir(), "SPatch/" + sentKey).exists());
    }

    /** An offline test as the recorder leaves it: its unsent row and its EDF folder. */
    private int storeRecordedTest(String testSeq) throws Exception {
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
        File folder = new File(app.getFilesDir(), "SPatch/" + key);
        assertTrue(folder.mkdirs() && new File(folder, "1700000000000.edf").createNewFile());
        return key;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
