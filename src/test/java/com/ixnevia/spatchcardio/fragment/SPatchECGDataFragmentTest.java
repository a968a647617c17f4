/*
 * Exercises the ECG tab while the patch streams on an Rx TestScheduler that replaces the
 * computation scheduler, so timed emissions move only when the test advances it. setUp installs
 * the patch and the current test through SendingSupport.testUnderWay. Each test then starts the
 * recording service the activity requested and advances the scheduler, and samples() reads the
 * chart's queued samples by reflection to measure how many have arrived. tearDown resets the Rx
 * hooks so the scheduler does not carry over into other tests.
 */
package com.ixnevia.spatchcardio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.activity.SPatchMainActivity;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.task.SendingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The ECG tab of the main screen shows the heart rate, the chart and the battery that the
 * recording service reads from the patch, and its symptom button stores a quick diary entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SPatchECGDataFragmentTest {
    /**
     * One scheduler is handed both to the patch and to Rx's computation hook, so they advance
     * together.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SendingSupport.testUnderWay(scheduler);
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @org.junit.Test
    public void drawsEachSampleOnceAfterAPromptPausedTheScreen() throws Exception {
        ActivityController<SPatchMainActivity> controller = Robolectric.buildActivity(SPatchMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SendingSupport.runRecordingService(scheduler, 3000);
        // The growth in queued samples over one second of scheduler time serves as the baseline
        // rate.
        int before = samples(controller.get());
        SendingSupport.advance(scheduler, 1000);
        int perSecond = samples(controller.get()) - before;

        // A system prompt over the screen pauses it, without stopping it
        controller.pause().resume();
        // After the pause and resume, one more second must add exactly the baseline count;
        // anything else would mean samples are no longer drawn once each.
        before = samples(controller.get());
        SendingSupport.advance(scheduler, 1000);
        assertEquals(perSecond, samples(controller.get()) - before);
    }

    @org.junit.Test
    public void showsTheHeartRateChartAndBatteryFromThePatchAndSavesQuickSymptom() throws Exception {
        SPatchMainActivity main = Robolectric.buildActivity(SPatchMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab starts the recording service
        SendingSupport.runRecordingService(scheduler, 5000);

        // By this point 5000 ms of scheduler time have run, in 50 rounds of 100 ms, each followed
        // by a main-looper idle.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ecg_data_layout).getVisibility());
        // The send panel's mask is drawn once composed
        assertTrue(shadowOf((View) main.findViewById(R.id.masking_view_send)).wasInvalidated());
        // A beat every 192 samples at 256 Hz
        assertEquals("080", ((TextView) main.findViewById(R.id.real_time_heart_rate)).getText().toString());
        // Some samples are still queued in the chart after the run.
        assertTrue(samples(main) > 0);
        ImageView battery = main.findViewById(R.id.battery_level);
        // The full-battery icon is expected for the level of 850 that testUnderWay gave the patch.
        assertEquals(R.drawable.ic_battery_100, shadowOf(battery.getDrawable()).getCreatedFromResId());

        // The center button saves a quick symptom; the save is confirmed below by a toast and by a
        // single stored entry.
        main.findViewById(R.id.home_center_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.symptom_saved), ShadowToast.getTextOfLatestToast());
        // Test 11 is the current test stored by testUnderWay, so the quick entry is stored under
        // that id.
        List<Diary> diaries = SendingSupport.diaries(11);
        assertEquals(1, diaries.size());
        // A quick entry carries the NS symptom type in its first slot.
        assertEquals("NS", diaries.get(0).getSymptoms().get(0).getSymptomType());
    }

    /** The samples waiting in the ECG chart. */
    private static int samples(SPatchMainActivity main) throws Exception {
        // sampleQueue is a non-public field of the chart view's class and is read by reflection;
        // if that field is renamed, getDeclaredField throws NoSuchFieldException.
        Field samples = main.findViewById(R.id.chart).getClass().getDeclaredField("sampleQueue");
        samples.setAccessible(true);
        return ((Collection<?>) samples.get(main.findViewById(R.id.chart))).size();
    }
}
