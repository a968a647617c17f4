/*
 * Handles the disconnect alarm broadcast by posting a connection-lost notification stamped with
 * the current time. Its three collaborators are filled in by the application component at the
 * start of every onReceive, so they are null until inject has run.
 */
package com.ixnevia.spatchcardio.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import org.joda.time.DateTime;

public class DisconnectAlarmReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = DisconnectAlarmReceiver.class.getSimpleName();

    NotificationHelper notifier;
    Preferences preferences;
    TimeFormatter formatter;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        SpatchApplication.getAppComponent().inject(this);
        if(intent.getAction().equals("com.ixnevia.spatchcardio.ACTION_DISCONNECT_NOTIFICATION")) {
            // Pause is judged only by whether the key exists, not by the boolean stored under it.
            boolean testPaused = preferences.contains("paused");
            // A missing firstConnectionFlag key means no first connection has been recorded yet.
            boolean notYetConnected = !preferences.contains("firstConnectionFlag");
            //only issue the notification if test is not paused and a first connection was made
            if(!testPaused && !notYetConnected) {
                //show test disconnected status
                String connectionLostTime = formatter.formatDate(DateTime.now().getMillis(), TimeFormatter.getTimeFormat(context));
                // The formatted current time goes to the notification as its text argument.
                notifier.showStatus(NotificationHelper.NotificationType.CONNECTION_LOST, connectionLostTime);
            }
        }
    }
}
