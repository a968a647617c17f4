/*
 * Schedules and cancels three wake-up broadcast alarms through AlarmManager: a disconnect check
 * that repeats every five minutes, a one-shot exact end-of-test alarm at a time the caller gives,
 * and a restart alarm that repeats every minute. Each alarm is identified by its receiver class,
 * action string and request code. The register and unregister methods rebuild that same
 * PendingIntent, so AlarmManager.cancel matches what was scheduled. cancelAllAlarms tears all
 * three down. The class keeps no state, so one instance can cancel alarms that another instance
 * set.
 */
package com.ixnevia.spatchcardio.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixnevia.spatchcardio.receiver.DisconnectAlarmReceiver;
import com.ixnevia.spatchcardio.receiver.EndTestAlarmReceiver;
import com.ixnevia.spatchcardio.receiver.WatchServiceRestartReceiver;

public class AlarmScheduler {

    private static final String TAG = "b";

    /**
     * Shared by registerEndTestAlarm and unregisterEndTestAlarm so both build a PendingIntent with
     * the same receiver, action and request code; if any of these differed, cancel would not find
     * the scheduled alarm.
     */
    private PendingIntent createEndTestIntent(Context context) {
        Intent alarmIntent = new Intent(context, EndTestAlarmReceiver.class);
        alarmIntent.setAction("com.ixnevia.spatchcardio.ACTION_END_TEST");
        return PendingIntent.getBroadcast(context, 668, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createRestartServiceIntent(Context context) {
        Intent alarmIntent = new Intent(context, WatchServiceRestartReceiver.class);
        alarmIntent.setAction("com.ixnevia.spatchcardio.ACTION_RESTART_SERVICE");
        return PendingIntent.getBroadcast(context, 657, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public void registerDisconnectAlarm(Context context) {
        Log.d(TAG, "registerDisconnectAlarm");

        Intent disconnectObserverIntent = new Intent(context, DisconnectAlarmReceiver.class);
        disconnectObserverIntent.setAction("com.ixnevia.spatchcardio.ACTION_DISCONNECT_NOTIFICATION");
        PendingIntent observerIntent = PendingIntent.getBroadcast(context, 654, disconnectObserverIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // First fires 5 * 60 * 1000 = 300000 ms from now and then every 300000 ms; RTC_WAKEUP uses
        // wall-clock time and wakes the device. Calling this again replaces the earlier schedule
        // for the same PendingIntent rather than adding a second alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000, 5 * 60 * 1000,
                observerIntent);
    }

    public void registerEndTestAlarm(Context context, long triggerTime) {
        Log.d(TAG, "registerEndTestAlarm : " + triggerTime);

        PendingIntent intent = createEndTestIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clears any earlier end-test schedule first, so only the new triggerTime, in wall-clock
        // milliseconds since the epoch, remains set.
        alarmManager.cancel(intent);

        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, intent);
    }

    public void registerRestartWatchAlarm(Context context) {
        Log.d(TAG, "registerRestartWatchAlarm");

        PendingIntent intent = createRestartServiceIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First fires 1000 ms from now, then every 60 * 1000 = 60000 ms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, 60 * 1000, intent);
    }

    public void unregisterDisconnectAlarm(Context context) {
        Log.d(TAG, "unregisterDisconnectAlarm");

        // Rebuilt with the same receiver, action and request code as in registerDisconnectAlarm,
        // so the PendingIntent matches the one that was scheduled.
        Intent disconnectObserverIntent = new Intent(context, DisconnectAlarmReceiver.class);
        disconnectObserverIntent.setAction("com.ixnevia.spatchcardio.ACTION_DISCONNECT_NOTIFICATION");

        PendingIntent observerIntent = PendingIntent.getBroadcast(context, 654, disconnectObserverIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (observerIntent != null) {
            // Cancels the schedule first and then the PendingIntent itself, so a later register
            // call obtains a fresh PendingIntent.
            alarmManager.cancel(observerIntent);
            observerIntent.cancel();
        }
    }

    public void unregisterEndTestAlarm(Context context) {
        Log.d(TAG, "unregisterEndTestAlarm");

        PendingIntent intent = createEndTestIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (intent != null) {
            alarmManager.cancel(intent);
            intent.cancel();
        }
    }

    public void cancelAllAlarms(Context context) {
        unregisterDisconnectAlarm(context);
        unregisterEndTestAlarm(context);
        unregisterRestartWatchAlarm(context);
    }

    public void unregisterRestartWatchAlarm(Context context) {
        Log.d(TAG, "unregisterRestartWatchAlarm");

        PendingIntent intent = createRestartServiceIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (intent != null) {
            alarmManager.cancel(intent);
            intent.cancel();
        }
    }
}
