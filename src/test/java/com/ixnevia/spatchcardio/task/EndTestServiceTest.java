/*
 * Runs the end-of-test path with no screen open. setUp starts the test server, marks test 11 as
 * RECORDING since an hour ago, acquires its token, and stores the test and a patch address in
 * Preferences. The test delivers the end-test alarm to EndTestAlarmReceiver, takes the service
 * intent it started, runs EndTestService's onHandleIntent directly, and waits until a further
 * service is started. tearDown shuts the server down.
 */
package com.ixnevia.spatchcardio.task;

import static com.ixnevia.spatchcardio.task.SendingSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.receiver.EndTestAlarmReceiver;
import com.ixnevia.spatchcardio.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import orgserver.OrgServer;

/**
 * The test ends at the planned end time, with no screen open: the alarm starts EndTestService, which marks
 * the test RECORDED and starts sending it.
 */
@RunWith(RobolectricTestRunner.class)
public class EndTestServiceTest {
    private OrgServer server;

    @Before
    public void setUp() throws Exception {
        server = SendingSupport.startServer();
        Test test = server.getTest(11);
        test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        // The recording began 3600000 ms, one hour, before now.
        test.setRecordingStartTime(System.currentTimeMillis() - 3600000L);
        server.addTest(test);
        // The token is in place before the alarm fires; requestToken blocks until it has been
        // stored.
        SendingSupport.requestToken();
        Preferences pref = new Preferences();
        pref.putObject("currentTest", test, Test.class);
        pref.putString("macAddress", "00:11:22:33:44:55");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void endTestAlarmMarksTheTestRecordedAndStartsSending() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new EndTestAlarmReceiver().onReceive(app, new Intent("com.ixnevia.spatchcardio.ACTION_END_TEST"));
        Intent endTest = shadowOf(app).getNextStartedService();
        assertEquals(EndTestService.class.getName(), endTest.getComponent().getClassName());

        // onHandleIntent is called directly on the test thread, not through the service's own
        // worker.
        Robolectric.buildService(EndTestService.class, endTest).create().get().onHandleIntent(endTest);
        // Runs the main looper until another started service is queued; peek leaves it in place
        // for the assertion below.
        until(() -> shadowOf(app).peekNextStartedService() != null);

        assertEquals("RECORDED", server.getTest(11).getRecordingStatus().getCodeValue());
        // The sending service is the next one started after EndTestService.
        assertEquals(SendDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Ending the test also clears the stored patch address.
        assertFalse(new Preferences().contains("macAddress"));
    }
}
