/*
 * Drives the offline test-time screen under Robolectric: it stores a confirmed organisation 7 and
 * two recording-duration codes, starts the screen with a device and a test sequence, picks the
 * second duration, confirms, and presses connect in the dialog that follows. The result code and
 * the test carried in the result intent are then checked, so the chosen duration must reach the
 * test's start and end times.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Device;
import com.ixnevia.spatchcardio.model.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An offline test of the picked number of hours. */
@RunWith(RobolectricTestRunner.class)
public class TestTimeActivityTest {

    @org.junit.Test
    public void thePickedHoursSetTheEndOfTheOfflineTest() {
        Application app = RuntimeEnvironment.getApplication();
        FirstScreens.confirmedOrg(app, 7, "CLINIC7", "Heart Clinic");
        // Display orders 1 and 2 put the 24-hour code first and the 48-hour code second, so
        // spinner position 1 below selects 48.
        FirstScreens.savedCode(app, Code.make().setColumnName("RECORDING_DURATION").setOrgId(7).setCodeValue("24")
                .setLanguageCode("en_US").setDisplayName("24 hours").setDisplayOrder(1));
        FirstScreens.savedCode(app, Code.make().setColumnName("RECORDING_DURATION").setOrgId(7).setCodeValue("48")
                .setLanguageCode("en_US").setDisplayName("48 hours").setDisplayOrder(2));
        Intent start = new Intent(app, TestTimeActivity.class)
                .putExtra("currentlySelectedDevice", new Device(4660, "00:11:22:33:44:55", "S-PATCH3"))
                .putExtra("TestSequence", "SEQ-OFF");

        TestTimeActivity screen = Robolectric.buildActivity(TestTimeActivity.class, start).setup().get();
        screen.timeSpinner.setSelection(1);
        // Idling the main looper runs the work posted by the selection before the confirm click,
        // and again before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        screen.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSequenceActivityTest.inDialog(screen, R.id.connect_button).performClick();

        assertEquals(212, shadowOf(screen).getResultCode());
        Test test = shadowOf(screen).getResultIntent().getParcelableExtra("currentTestToStart");
        assertEquals(0, test.getId());
        assertEquals("NOTSTARTED", test.getRecordingStatus().getCodeValue());
        // The 48-hour pick gives 48 × 3,600,000 = 172,800,000 ms between the recording start and
        // end times.
        assertEquals(48L * 60 * 60 * 1000, test.getRecordingEndTime() - test.getRecordingStartTime());
    }
}
