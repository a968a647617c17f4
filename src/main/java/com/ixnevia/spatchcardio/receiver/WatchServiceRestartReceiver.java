/*
 * Starts the watch service on the restart broadcast when it is not already running, leaving a
 * running instance untouched. ServiceHelper is injected on every receive before it is used.
 */
package com.ixnevia.spatchcardio.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.bluetooth.SpatchWatchService;
import com.ixnevia.spatchcardio.util.ServiceHelper;

public class WatchServiceRestartReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = WatchServiceRestartReceiver.class.getSimpleName();

    ServiceHelper serviceHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        SpatchApplication.getAppComponent().inject(this);
        if (intent.getAction().equals("com.ixnevia.spatchcardio.ACTION_RESTART_SERVICE")) {
            //if watch service is not running, need to start it
            if (!serviceHelper.isServiceRunning(context, SpatchWatchService.class)) {
                Log.d(TAG, "starting SpatchWatchService");
                // Unlike the other receivers, this starts the service straight through the context
                // rather than through ServiceHelper.
                context.startService(new Intent(context, SpatchWatchService.class));
            } else {
                // No second start command is sent to a service that is already running.
                Log.d(TAG, "SpatchWatchService already running");
            }
        }
    }
}
