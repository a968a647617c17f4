package com.ixnevia.spatchcardio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.activity.SPatchMainActivity;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.EcgChunk;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.task.SendingSupport;
import com.ixnevia.spatchcardio.util.Preferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J8: the ECG tab of the main screen shows what the recording service broadcasts, and its symptom
 * button stores a quick diary entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SPatchECGDataFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        Test test = new Test(11);
        test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        test.setRecordingStartTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));
        test.setRecordingEndTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(23));
        Preferences pref = new Preferences();
        pref.putObject("currentTest", test, Test.class);
        pref.putString("macAddress", "00:11:22:33:44:55");
        pref.putString("deviceName", "S-PATCH3");
    }

    @org.junit.Test
    public void showsStreamedHeartRateAndChartAndSavesQuickSymptom() throws Exception {
        SPatchMainActivity main = Robolectric.buildActivity(SPatchMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EcgChunk chunk = new EcgChunk();
        chunk.setHeartRate(72);
        chunk.setEcgSignals(new double[]{0.1, 0.4, -0.2, 0.3});
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.ixnevia.spatchcardio.RECEIVE_ECG_PACKET").putExtra("ecgChunk", chunk));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("072", ((TextView) main.findViewById(R.id.real_time_heart_rate)).getText().toString());
        Field samples = main.findViewById(R.id.chart).getClass().getDeclaredField("sampleQueue");
        samples.setAccessible(true);
        assertEquals(4, ((Collection<?>) samples.get(main.findViewById(R.id.chart))).size());

        main.findViewById(R.id.home_center_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.symptom_saved), ShadowToast.getTextOfLatestToast());
        List<Diary> diaries = SendingSupport.diaries(11);
        assertEquals(1, diaries.size());
        assertEquals("NS", diaries.get(0).getSymptoms().get(0).getSymptomType());
    }
}
