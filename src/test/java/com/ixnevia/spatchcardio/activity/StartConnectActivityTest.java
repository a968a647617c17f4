/*
 * Covers StartConnectActivity's start button and drawer. Each case builds the screen, takes off
 * the activity onCreate starts, and waits out the button's one-second guard before clicking. With
 * a saved organisation, the click checks it, asks for location and storage permissions and opens
 * DeviceSettingActivity once they are granted. With no saved organisation, it opens that list at
 * once. The drawer case checks that losing the network leaves the stored online choice alone.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.task.SendingSupport;
import com.ixnevia.spatchcardio.util.OverallCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import orgserver.OrgServer;

/** The home screen's start button leads to the patch list. */
@RunWith(RobolectricTestRunner.class)
public class StartConnectActivityTest {
    private OrgServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SendingSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void startChecksTheOrgAndStorageThenOpensThePatchList() throws Exception {
        FirstScreens.confirmedOrg(app, 7, "CLINIC7", "Heart Clinic");
        // 1 GB free on the phone
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        StartConnectActivity screen = Robolectric.buildActivity(StartConnectActivity.class).setup().get();
        shadowOf(app).getNextStartedActivity(); // the battery-optimisation request of onCreate

        // Granted before the click; the answer to the app's own request is still fed in by hand
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone has been up for more than the button's one-second guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.startCenterButton.performClick();
        // The org does not use EMM, so the app asks for its permissions, and the phone answers
        SendingSupport.until(() -> shadowOf(screen).getLastRequestedPermission() != null);
        // The permission request is started as an activity and must be taken off before the list
        // is looked for.
        shadowOf(app).getNextStartedActivity(); // the system's permission request
        // Request code 1 with both results 0, which is PERMISSION_GRANTED, lets the start go on.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});

        // The list opens after further work, so the case polls for it.
        SendingSupport.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @org.junit.Test
    public void startWithNoSavedOrgOpensThePatchList() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        StartConnectActivity screen = Robolectric.buildActivity(StartConnectActivity.class).setup().get();
        shadowOf(app).getNextStartedActivity(); // the battery-optimisation request of onCreate
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // With no saved org the list opens within the click, so it is read at once.
        screen.startCenterButton.performClick();
        assertEquals(DeviceSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @org.junit.Test
    public void theDrawerOpenedOfflineKeepsTheStoredOnlineChoice() {
        StartConnectActivity screen = Robolectric.buildActivity(StartConnectActivity.class).setup().get();
        // The drawer is first opened while the phone is online.
        screen.findViewById(R.id.home_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone loses its network, and the drawer is opened again
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // setActiveNetworkInfo(null) above leaves the phone with no active network for this second
        // opening.
        screen.findViewById(R.id.home_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default true would come back for a missing key, so false shows the online choice is
        // still stored.
        assertFalse(new OverallCodes().getBoolean("offline", true));
    }
}
