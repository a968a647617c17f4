/*
 * Runs the main screen and the landscape chart together, with RxJava time driven by a
 * TestScheduler handed to SendingSupport. Recording-service output therefore arrives only when the
 * test advances it. tearDown resets RxJavaHooks, so any scheduler hooks set for this test do not
 * reach other tests.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.task.SendingSupport;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * A tap on the ECG chart of the main screen opens the landscape chart, which shows what the
 * recording service reads from the patch.
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeChartActivityTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own scheduler.
     */
    private final TestScheduler scheduler = new TestScheduler();

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @org.junit.Test
    public void chartTapOpensLandscapeChartShowingHeartRateAndVpp() {
        SendingSupport.testUnderWay(scheduler);
        SPatchMainActivity main = Robolectric.buildActivity(SPatchMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.chart).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LandscapeChartActivity.class.getName(), started.getComponent().getClassName());
        // The controller is kept so the screen can later be taken through pause, stop and destroy.
        ActivityController<LandscapeChartActivity> controller = Robolectric.buildActivity(LandscapeChartActivity.class, started).setup();
        LandscapeChartActivity landscape = controller.get();
        // No patch is connected yet
        assertEquals(View.VISIBLE, landscape.findViewById(R.id.landscape_disconnect).getVisibility());

        // The main screen started the recording service; the patch's samples span 0 to 2000
        SendingSupport.runRecordingService(scheduler, 7000);

        assertEquals(View.GONE, landscape.findViewById(R.id.landscape_disconnect).getVisibility());
        // The heart rate is shown as three digits, so 80 beats a minute reads 080.
        assertEquals("080", ((TextView) landscape.findViewById(R.id.heart_rate_landscape)).getText().toString());
        // The expected Vpp is worked from the 2000 peak: 2000 * 22000 / 40960 / 100 = 10.7421875,
        // which formats to four places as 10.7422 in the default locale.
        assertEquals(String.format("%.4f", 2000 * 22000.0 / 40960 / 100),
                ((TextView) landscape.findViewById(R.id.vpp_value)).getText().toString());

        // Closed, the screen's chart stops redrawing
        View chart = landscape.findViewById(R.id.chart);
        controller.pause().stop().destroy();
        // The flag is cleared after the screen is closed, so any redraw seen next comes from work
        // still running, not from drawing done before closing.
        shadowOf(chart).clearWasInvalidated();
        // 100 ms of looper time gives any still-running update the chance to invalidate the chart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(chart).wasInvalidated());
    }
}
