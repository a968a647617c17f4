package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.EcgChunk;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.Preferences;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * J9: a tap on the ECG chart of the main screen opens the landscape chart, which shows the
 * recording service's broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeChartActivityTest {

    @org.junit.Test
    public void chartTapOpensLandscapeChartShowingHeartRateAndVpp() {
        Application app = RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        Test test = new Test(11);
        test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        test.setRecordingEndTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(23));
        Preferences pref = new Preferences();
        pref.putObject("currentTest", test, Test.class);
        pref.putString("macAddress", "00:11:22:33:44:55");
        pref.putString("deviceName", "S-PATCH3");
        SPatchMainActivity main = Robolectric.buildActivity(SPatchMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.chart).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LandscapeChartActivity.class.getName(), started.getComponent().getClassName());
        LandscapeChartActivity landscape = Robolectric.buildActivity(LandscapeChartActivity.class, started).setup().get();
        // No patch is connected yet
        assertEquals(View.VISIBLE, landscape.findViewById(R.id.landscape_disconnect).getVisibility());

        EcgChunk chunk = new EcgChunk();
        chunk.setHeartRate(72);
        chunk.setEcgSignals(new double[]{0.1, 0.4, -0.2});
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.sendBroadcast(new Intent("com.ixnevia.spatchcardio.RECEIVE_ECG_PACKET").putExtra("ecgChunk", chunk));
        broadcasts.sendBroadcast(new Intent("com.ixnevia.spatchcardio.VPP").putExtra("vpp", 1.23456));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, landscape.findViewById(R.id.landscape_disconnect).getVisibility());
        assertEquals("072", ((TextView) landscape.findViewById(R.id.heart_rate_landscape)).getText().toString());
        assertEquals(String.format("%.4f", 1.23456), ((TextView) landscape.findViewById(R.id.vpp_value)).getText().toString());
    }
}
