/*
 * Runs ConfirmOrgActivity against a local OrgServer started by SendingSupport, whose call log
 * records each request the screen makes. setUp opens the screen, checks that the first region's
 * base URL was stored, and waits for that region's recorders call. Each test then types a code
 * through confirm and polls with SendingSupport.until until the screen settles, because the
 * network work completes asynchronously. tearDown shuts the server so every test starts with a
 * fresh one.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgConfig;
import com.ixnevia.spatchcardio.task.SendingSupport;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.OverallCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import orgserver.OrgServer;

/** The region picks the server, then the org code is confirmed there; an unknown code is told. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrgActivityTest {
    private OrgServer server;
    private Application app;
    private ConfirmOrgActivity screen;

    @Before
    public void setUp() throws Exception {
        server = SendingSupport.startServer();
        // A RECORDING_DURATION code for org 7, which the first test expects to find saved after
        // confirming.
        server.addCode(Code.make().setColumnName("RECORDING_DURATION").setOrgId(7).setCodeValue("24")
                .setLanguageCode("en_US").setDisplayName("24 hours").setDisplayOrder(1));
        app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(ConfirmOrgActivity.class).setup().get();
        // Idling lets the spinner's initial selection run before its stored URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first region is selected when the screen opens and its server URL stored
        assertEquals("https://uk.ecg-server.example/wellness/sp/v1/m1/",
                new OverallCodes().getString(SensorConstants.baseUrlKey));
        regionReady(1);
    }

    /** A person types once the screen has exchanged keys with the region's server and read its recorders. */
    private void regionReady(int selections) throws InterruptedException {
        // Each region selection leads to one "POST version/ecgRecorders" call, so counting those
        // calls tells how many selections have finished their exchange.
        SendingSupport.until(() -> Collections.frequency(server.getCalls(), "POST version/ecgRecorders") >= selections);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Types the code and taps the button, which does nothing while it is disabled. */
    private void confirm(String orgCode) {
        screen.orgCodeInput.setText(orgCode);
        // A disabled button ignores clicks. The guard mirrors that, so a blank code can be typed
        // without any click happening.
        if (screen.orgCodeConfirmButton.isEnabled()) {
            screen.orgCodeConfirmButton.performClick();
        }
    }

    @org.junit.Test
    public void aKnownCodeStoresTheOrgAndItsCodesThenOpensStartConnect() throws Exception {
        screen.orgSelectionSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://au.ecg-server.example/wellness/sp/v1/m1/",
                new OverallCodes().getString(SensorConstants.baseUrlKey));
        // Two recorder calls now: one for the first region at start, one for this selection.
        regionReady(2);
        confirm("CLINIC7");
        // Waiting for the screen to be finishing and the input to be enabled again means the
        // confirm flow has ended, not just started.
        SendingSupport.until(() -> screen.isFinishing() && screen.orgCodeInput.isEnabled());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartConnectActivity.class.getName(), next.getComponent().getClassName());
        // -1 is the fallback passed to getInt, so 7 here proves the org id from CLINIC7 was
        // stored.
        assertEquals(7, new CommonCodes().getInt("ORG_ID_KEY", -1));
        assertEquals("Heart Clinic", screen.orgRepository.getSavedOrg().getOrgName());
        // The codes can arrive after the screen finishes, so they are polled for too.
        SendingSupport.until(() -> screen.commonCodeRepository.getCodes("RECORDING_DURATION") != null);
        assertEquals("24 hours", screen.commonCodeRepository.getCodes("RECORDING_DURATION").get(0).getDisplayName());
        assertEquals("<p>Policy</p>", new CommonCodes().getString("privacyPolicyForEachOrg"));
    }

    @org.junit.Test
    public void anEmptyOrUnknownCodeKeepsTheScreen() throws Exception {
        // Whitespace alone leaves the button disabled, so confirm does not click at all.
        confirm("   ");
        assertFalse(screen.orgCodeConfirmButton.isEnabled());

        confirm("NOSUCH");
        // The input is enabled again once the failed lookup has been handled and its dialog is up.
        SendingSupport.until(() -> screen.orgCodeInput.isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.not_exist_org_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(-1, new CommonCodes().getInt("ORG_ID_KEY", -1));
    }

    @org.junit.Test
    public void aSecondCodeAfterAFailedDownloadIsTheOrgKept() throws Exception {
        // CLINIC8 is added to the server, so its lookup succeeds and only the download after it
        // can fail.
        server.addOrg(new Org(8, "CLINIC8", "Other Clinic", new OrgConfig()), "<p>Other</p>", "N");
        confirm("CLINIC8");
        // The phone loses its network once the server has the lookup: the code download fails
        while (!server.getCalls().contains("GET org/CLINIC8")) {
            Thread.sleep(10);
        }
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the next request fails as offline. The saved info is restored
        // once the screen has recovered, so the second confirm can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SendingSupport.until(() -> screen.orgCodeInput.isEnabled());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        confirm("CLINIC7");
        SendingSupport.until(() -> screen.isFinishing());
        // After the failed attempt, the saved org is the one from the second, completed confirm,
        // not CLINIC8.
        assertEquals("Heart Clinic", screen.orgRepository.getSavedOrg().getOrgName());
    }
}
