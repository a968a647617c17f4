/*
 * Restarts the Bluetooth recording service after the device finishes booting, but only when the
 * stored current test is in the RECORDING state and the test is not marked paused. Both facts are
 * read from Preferences, so the decision rests entirely on what was saved before the reboot.
 */
package com.ixnevia.spatchcardio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;

public class BootCompleteReceiver extends BroadcastReceiver {

    private static final String TAG = BootCompleteReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "BootCompleteReceiver onReceive");
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Preferences appPrefs = new Preferences();
            boolean isPaused = appPrefs.getBoolean("paused", false);
            // Stays empty when there is no stored test, no recording status or an empty code
            // value, so the RECORDING check below then fails and nothing is started.
            String recordingStatus = "";
            Test currentTest = appPrefs.getObject("currentTest", Test.class);
            if (currentTest!=null && currentTest.getRecordingStatus()!=null
                    && !Strings.isNullOrEmpty(currentTest.getRecordingStatus().getCodeValue()) ) {
                recordingStatus = currentTest.getRecordingStatus().getCodeValue();
            }
            Log.d(TAG, "Current Test status : pause (" + isPaused + "), recording status (" + recordingStatus + ")");
            if (!isPaused && recordingStatus.equals("RECORDING")) {
                Log.d(TAG, "BootCompleteReceiver startService()");
                new ServiceHelper().startServiceNoExtras(context, SpatchBluetoothService.class);
            }
        }
    }
}
