package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ixnevia.spatchcardio.task.SendingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import orgserver.OrgServer;

/** J3: the home screen's start button leads to the patch list. */
@RunWith(RobolectricTestRunner.class)
public class StartConnectActivityTest {
    private OrgServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SendingSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        FirstScreens.confirmedOrg(app, 7, "CLINIC7", "Heart Clinic");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void startChecksTheOrgAndStorageThenOpensThePatchList() throws Exception {
        // 1 GB free on the phone
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        StartConnectActivity screen = Robolectric.buildActivity(StartConnectActivity.class).setup().get();
        shadowOf(app).getNextStartedActivity(); // the battery-optimisation request of onCreate

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone has been up for more than the button's one-second guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.startCenterButton.performClick();
        // The org does not use EMM, so the app asks for its permissions, and the phone answers
        SendingSupport.until(() -> shadowOf(screen).getLastRequestedPermission() != null);
        shadowOf(app).getNextStartedActivity(); // the system's permission request
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});

        SendingSupport.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
