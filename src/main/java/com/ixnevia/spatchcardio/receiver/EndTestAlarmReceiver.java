/*
 * Ends a test when the end-test alarm fires: it stops both recording services, cancels the
 * disconnect alarm and then launches the end-of-test service. Dependencies are injected at the
 * start of each onReceive, before any of them are used.
 */
package com.ixnevia.spatchcardio.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.bluetooth.SpatchWatchService;
import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.task.EndTestService;
import com.ixnevia.spatchcardio.util.ServiceHelper;

public class EndTestAlarmReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = EndTestAlarmReceiver.class.getSimpleName();

    AlarmScheduler alarmScheduler;
    ServiceHelper serviceHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "EndTestAlarmReceiver.onReceive()");
        SpatchApplication.getAppComponent().inject(this);
        if (intent.getAction().equals("com.ixnevia.spatchcardio.ACTION_END_TEST")) {
            // stop the recording services, cancel the disconnect alarm and run the end-of-test task
            serviceHelper.stopService(context, SpatchWatchService.class);
            // The watch service is stopped before the Bluetooth service, and the end-of-test
            // service is started only after both stop calls and the alarm cancellation have been
            // issued.
            serviceHelper.stopService(context, SpatchBluetoothService.class);
            alarmScheduler.unregisterDisconnectAlarm(context);
            serviceHelper.startServiceNoExtras(context, EndTestService.class);
        }

    }
}
