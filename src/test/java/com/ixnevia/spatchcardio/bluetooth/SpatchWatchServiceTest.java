package com.ixnevia.spatchcardio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixnevia.spatchcardio.StandInComponent;
import com.ixnevia.spatchcardio.di2.AppModule;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.Preferences;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Starts the watch service with a current test that is still recording and expects it to start the
 * Bluetooth service, then moves the stored test's end time into the past, advances the virtual
 * clock by ten seconds and expects the watch to stop itself. RxJava's computation scheduler is
 * swapped for a TestScheduler so the watch's timed work runs only when the case triggers or
 * advances it, and tearDown resets the hook for other classes.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatchWatchServiceTest {

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @org.junit.Test
    public void restartsTheBluetoothServiceWhileRecordingAndStopsOnceTheTestIsOver() {
        TestScheduler scheduler = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        Application app = RuntimeEnvironment.getApplication();
        StandInComponent.install(app, new AppModule());
        Test test = new Test(5);
        test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        test.setRecordingEndTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
        new Preferences().putObject("currentTest", test, Test.class);

        ServiceController<SpatchWatchService> watch =
                Robolectric.buildService(SpatchWatchService.class).create().startCommand(0, 1);
        // triggerActions runs work due now without moving the clock, and idling the looper
        // delivers what that work posts to the main thread.
        scheduler.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SpatchBluetoothService.class.getName(), started.getComponent().getClassName());

        // One millisecond in the past is enough for the test to count as over; the changed copy
        // must be stored again because the service reads the preference, not this object.
        test.setRecordingEndTime(System.currentTimeMillis() - 1);
        new Preferences().putObject("currentTest", test, Test.class);
        // Ten seconds of virtual time is the span the case allows the watch to notice the ended
        // test.
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(watch.get()).isStoppedBySelf());
    }
}
