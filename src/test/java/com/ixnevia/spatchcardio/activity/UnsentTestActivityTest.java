/*
 * Exercises the unsent-test list against a local organisation server started fresh for each case:
 * stored tests appear as rows, a tap gets a token and checks the test before the connection dialog
 * opens, and the row menu deletes a test or opens the number editor. Each case first confirms the
 * organisation through openList, then uses until to wait for rows, dialogs and server calls, since
 * these appear only after background work. The server's held tokens and tests are dropped in
 * tearDown so no case sees another's state.
 */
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
import android.view.View;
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

import java.time.Duration;

import orgserver.OrgServer;

/**
 * The unsent list shows the stored tests; a tap sends one on (token, server check, then the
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
        UnsentTestActivity screen = openList().get();
        RecyclerView list = screen.findViewById(R.id.unsent_test_list);
        // Rows bind asynchronously, so the check polls until both stored tests are shown instead
        // of reading the list at once.
        until(() -> list.getChildCount() == 2);
        assertEquals("1011", text(list, 0, R.id.unsent_test_seq));
        assertEquals("(S-Patch #1234)", text(list, 0, R.id.unsent_spatch_no));
        assertEquals("1012", text(list, 1, R.id.unsent_test_seq));

        // Send: a tap gets a token and checks the test, then opens the connection dialog
        list.getChildAt(0).performClick();
        // The dialog only opens after the token and the server check have answered, hence the wait
        // on its fragment tag.
        until(() -> screen.getSupportFragmentManager().findFragmentByTag("DEVICECONNECTION_DIALOG") != null);
        DialogFragment connect = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DEVICECONNECTION_DIALOG");
        // The dialog is keyed by the test's row key, passed in its arguments under
        // BaseColumns._ID.
        assertEquals(sent.getTableKey(), connect.getArguments().getInt(BaseColumns._ID));
        // Test 11 is the server's record for sequence 1011, so a held token for it shows the token
        // step ran before the dialog.
        assertTrue(server.isTokenHeld(11));
        // Dismissing and idling clears the dialog, so the popup and confirmation used next are the
        // latest ones.
        connect.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Delete: the row's menu, then the confirmation
        list.getChildAt(1).findViewById(R.id.btn_more).performClick();
        // Menu item 0 deletes; item 1, used in the third case, opens the number editor.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        until(() -> list.getChildCount() == 1);

        assertEquals("1011", text(list, 0, R.id.unsent_test_seq));
        assertEquals(1, SendingSupport.unsentTests().countTests());
        // Deleting removes the test's folder along with its row, while the sent test's folder
        // stays.
        assertFalse(folder(deleted.getFilePath()).exists());
        assertTrue(folder(sent.getFilePath()).exists());
    }

    @org.junit.Test
    public void aConnectionDialogClosedBeforeItsLookupAnswersLeavesTheListWorking() throws Exception {
        SendingSupport.recordedTest("1011");
        UnsentTestActivity screen = openList().get();
        RecyclerView list = screen.findViewById(R.id.unsent_test_list);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The logged call carries org 7, sequence 1011 and serial 1234; waiting for it ensures the
        // lookup is under way before the server is held.
        until(() -> server.getCalls().contains("GET ecgTest/7/1011/1234/checkTest"));
        // The server is slow to answer the dialog's lookup (it answers nothing while held here): the
        // person closes the dialog meanwhile, and the test is booked for another patch, so the
        // answer is "not found"
        synchronized (server) {
            // While this block holds the server's monitor the server answers nothing, so the
            // dialog is closed with its lookup still pending.
            until(() -> screen.getSupportFragmentManager().findFragmentByTag("DEVICECONNECTION_DIALOG") != null);
            ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DEVICECONNECTION_DIALOG"))
                    .getDialog().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // Storing test 11 again under serial 5678 means the held lookup, once released, finds
            // no test for patch 1234 and answers not found.
            server.addTest(11, 7, "1011", 5678, "Pat Doe", 24);
        }

        // Tapped again, the test is reported as not registered
        list.getChildAt(0).performClick();
        // The second tap must be taken and reach the not-registered message, showing the closed
        // dialog left no blocked state behind.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        assertEquals(screen.getString(R.string.no_enrolled_test_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    @org.junit.Test
    public void aTestGivenNoNumberToSendLeavesTheListTakingTaps() throws Exception {
        // The test is stored with sequence "-1", the no-number case this test is about.
        SendingSupport.recordedTest("-1");
        ActivityController<UnsentTestActivity> controller = openList();
        UnsentTestActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.unsent_test_list);
        until(() -> list.getChildCount() == 1);
        // The person gives the offline test the number 0, then one too long to read, and taps it
        for (String number : new String[]{"0", "12345678901234567890"}) {
            list.getChildAt(0).findViewById(R.id.btn_more).performClick();
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
            // The list is paused while the edit screen runs and resumed after, as when that screen
            // covers it on a device.
            controller.pause();
            TestSequenceActivity edit = Robolectric.buildActivity(TestSequenceActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            edit.testSeqEditText.setText(number);
            edit.confirmButton.performClick();
            controller.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            list.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The click blocker must be hidden again after the tap whatever number was saved; the
            // number is the assertion message, so a failure names its pass.
            assertEquals(number, View.GONE, screen.findViewById(R.id.list_click_blocker).getVisibility());
        }
    }

    @org.junit.Test
    public void aTestDeletedAtThePatientsRequestLeavesThePhoneOnTheWarningsOk() throws Exception {
        Test withdrawn = SendingSupport.recordedTest("1011");
        // Marking the server copy with GDPR type "D" and storing it back makes the lookup treat
        // the test as deleted at the patient's request.
        Test marked = server.getTest(11);
        marked.setGdprType("D");
        server.addTest(marked);
        UnsentTestActivity screen = openList().get();
        RecyclerView list = screen.findViewById(R.id.unsent_test_list);
        until(() -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        // Confirming the warning removes the local test, so the row and its folder both go.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        until(() -> list.getChildCount() == 0);
        assertFalse(folder(withdrawn.getFilePath()).exists());
    }

    /** The unsent list, once the organisation is confirmed as on the first start. */
    private static ActivityController<UnsentTestActivity> openList() throws InterruptedException {
        // Building without setup creates only the activity object, so its org service can be used
        // before onCreate runs.
        ActivityController<UnsentTestActivity> controller = Robolectric.buildActivity(UnsentTestActivity.class);
        final boolean[] confirmed = new boolean[1];
        // Fetching CLINIC7 stores the organisation as on a first start; the one-element array lets
        // the anonymous callback set a flag the waiting lambda reads.
        controller.get().getOrgService().fetchOrg("CLINIC7", new LoggingServiceCallback<Object>() {
            @Override
            public void onSuccess(Object org) {
                confirmed[0] = true;
            }
        });
        until(() -> confirmed[0]);
        // setup runs create, start and resume only once the organisation is in place.
        return controller.setup();
    }

    /**
     * Reads the text of a view in the given row; a missing row or view throws instead of returning
     * a value.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
