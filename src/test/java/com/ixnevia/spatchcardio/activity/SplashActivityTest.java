/*
 * Each case starts an OrgServer, builds SplashActivity and advances the main looper 1500 ms so the
 * splash's delayed work runs. It then reads which activity was started; what is stored decides the
 * route.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.EcgRecorderWrapper;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.task.SendingSupport;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import orgserver.OrgServer;

/** The launcher screen routes by what is stored. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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

    private Intent routeAfterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs everything the splash posted within the next 1500 ms, which includes its route.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(app).getNextStartedActivity();
    }

    @org.junit.Test
    public void aFirstStartGoesToConfirmOrg() throws InterruptedException {
        assertEquals(ConfirmOrgActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
        // A first start also stores the recorder list from the server; until waits for it in the
        // stored codes under ecgRecorderDevice.
        SendingSupport.until(() -> {
            EcgRecorderWrapper w = new CommonCodes().getObject("ecgRecorderDevice", EcgRecorderWrapper.class);
            return w != null && "S-PATCH3".equals(w.getEcgList().get(0).getRecorderName());
        });
    }

    @org.junit.Test
    public void backOnTheSplashOpensNoScreen() {
        SplashActivity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back during the splash must cancel its pending route, so nothing starts within the same
        // 1500 ms.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @org.junit.Test
    public void aStartedTestGoesToTheMainScreen() {
        // A confirmed organisation plus a stored current test in RECORDING let the splash skip the
        // first screens.
        FirstScreens.confirmedOrg(app, 7, "CLINIC7", "Heart Clinic");
        Test test = server.addTest(11, 7, "SEQ-11", 1234, "Pat Doe", 24);
        test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        new Preferences().putObject("currentTest", test, Test.class);

        assertEquals(SPatchMainActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
    }
}
