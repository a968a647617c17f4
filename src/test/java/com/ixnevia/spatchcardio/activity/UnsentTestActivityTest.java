package com.ixnevia.spatchcardio.activity;

import static com.ixnevia.spatchcardio.task.SendingSupport.folder;
import static com.ixnevia.spatchcardio.task.SendingSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.task.SendingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import orgserver.OrgServer;

/**
 * J14: the unsent list shows the stored tests; a tap sends one on (token, server check, then the
 * connection dialog with its row key), and the row menu deletes another with its folder.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsentTestActivityTest {
    private OrgServer server;

    @Before
    public void setUp() throws Exception {
        server = SendingSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void listsTwoTestsSendsOneOnAndDeletesTheOther() throws Exception {
        Test sent = SendingSupport.recordedTest("1011");
        Test deleted = SendingSupport.recordedTest("1012");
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
        until(() -> confirmed[0]);

        controller.setup();
        RecyclerView list = screen.findViewById(R.id.unsent_test_list);
        until(() -> list.getChildCount() == 2);
        assertEquals("1011", text(list, 0, R.id.unsent_test_seq));
        assertEquals("(S-Patch #1234)", text(list, 0, R.id.unsent_spatch_no));
        assertEquals("1012", text(list, 1, R.id.unsent_test_seq));

        // Send: a tap gets a token and checks the test, then opens the connection dialog
        list.getChildAt(0).performClick();
        until(() -> screen.getSupportFragmentManager().findFragmentByTag("DEVICECONNECTION_DIALOG") != null);
        DialogFragment connect = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DEVICECONNECTION_DIALOG");
        assertEquals(sent.getTableKey(), connect.getArguments().getInt(BaseColumns._ID));
        assertTrue(server.isTokenHeld(11));
        connect.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Delete: the row's menu, then the confirmation
        list.getChildAt(1).findViewById(R.id.btn_more).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        until(() -> list.getChildCount() == 1);

        assertEquals("1011", text(list, 0, R.id.unsent_test_seq));
        assertEquals(1, SendingSupport.unsentTests().countTests());
        assertFalse(folder(deleted.getFilePath()).exists());
        assertTrue(folder(sent.getFilePath()).exists());
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
