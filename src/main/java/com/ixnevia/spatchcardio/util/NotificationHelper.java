/*
 * Builds and posts status notifications for the test and connection lifecycle. A NotificationType
 * picks the message text, filled from the first string parameter where the text needs one, and the
 * same type and parameters travel in the tap intent to SplashActivity. Showing takes a short timed
 * wake lock, then posts through a NotificationManager looked up again on each show or cancel.
 * showStatus and showStatusWithPriority always use ID 99989, so each replaces the previous status
 * notification and cancelNotification removes it.
 */
package com.ixnevia.spatchcardio.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.activity.SplashActivity;

public class NotificationHelper {
  public enum NotificationType {
    TEST_START,
    TEST_CLOSE, TEST_CLOSE_AUTO,
    CONNECTION_LOST, CONNECTION_RECONNECT, CONNECTION_PAUSED, CONNECTION_RESTART,
    UPLOAD_DONE,
    BATTERY_LOW
  }

  private static final String logTag = "m";

  /**
   * Reassigned from the system service on every showNotification and cancelNotification call
   * before use.
   */
  private NotificationManager notificationManager;
  private final Context context;

  public NotificationHelper(Context context) {
    this.context = context;
  }

  /**
   * Types whose text has a placeholder read params[0], so calling them with no parameters throws
   * ArrayIndexOutOfBoundsException; extra parameters are ignored, and UPLOAD_DONE and
   * TEST_CLOSE_AUTO use none.
   */
  private String getMessage(NotificationType status, String... params) {
    String message = "";

    switch (status) {
      case TEST_START:
        message = context.getString(
            R.string.notification_device_connect, params[0]
        );
        break;

      case CONNECTION_RECONNECT:
        message = context.getString(
            R.string.notification_reconnect_singular, params[0]
        );
        break;

      case CONNECTION_LOST:
        message = context.getString(
            R.string.notification_device_lost, params[0]
        );
        break;

      case TEST_CLOSE:
        message = context.getString(
            R.string.notification_test_close_message, params[0]
        );
        break;

      case CONNECTION_PAUSED:
        message = context.getString(
            R.string.notification_paused, params[0]
        );
        break;

      case CONNECTION_RESTART:
        message = context.getString(
            R.string.notification_restart, params[0]
        );
        break;

      case UPLOAD_DONE:
        message = context.getString(R.string.notification_upload_done);
        break;

      case TEST_CLOSE_AUTO:
        message = context.getString(R.string.notification_test_close_auto);
        break;

      case BATTERY_LOW:
        message = context.getString(R.string.spatch_battery_low_dialog_content, params[0]);
        break;

      // Every constant has a case above, so this is reached only for a constant without one,
      // leaving the message empty.
      default:
        break;
    }

    return message;
  }

  private void acquireWakeLock() {
    PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken and ON_AFTER_RELEASE keeps
    // it on briefly afterwards; the app name is the lock tag, and the timed acquire releases
    // itself, so no release call is needed.
    PowerManager.WakeLock wakeLock = pm.newWakeLock(
        PowerManager.PARTIAL_WAKE_LOCK
            | PowerManager.ACQUIRE_CAUSES_WAKEUP
            | PowerManager.ON_AFTER_RELEASE,
        context.getResources().getString(R.string.app_name)
    );

    // Hold the wake lock for 5 seconds when a notification is shown
    wakeLock.acquire(5000);
  }

  private PendingIntent createContentIntent(NotificationType status, String... params) {
    Intent intent = new Intent(context, SplashActivity.class);
    Bundle bundle = new Bundle();

    // The extras flag the launch as coming from a notification and carry the type, Serializable as
    // an enum, plus the raw parameters.
    bundle.putBoolean("launchedFromNotification", true);
    bundle.putSerializable("notificationStatus", status);
    bundle.putStringArray("notificationParameters", params);

    intent.putExtras(bundle);

    // Request code 0 and the same target activity make each content intent match the previous one,
    // so FLAG_CANCEL_CURRENT cancels the PendingIntent of any earlier notification built here;
    // FLAG_IMMUTABLE stops the extras being changed when it is sent.
    return PendingIntent.getActivity(
        context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
    );
  }

  public Notification buildNotification(NotificationType status,
                                        boolean useHighPriority,
                                        String... params) {
    Log.d(logTag, "Making Notification for status: " + status);
    String statusMessage = getMessage(status, params);

    // The vibration pattern {0} is only a zero delay with no vibrate segment; high priority maps
    // to PRIORITY_MAX, otherwise PRIORITY_DEFAULT.
    Notification notification = new Notification.Builder(context)
        .setSmallIcon(R.drawable.ic_status_bar)
        .setContentTitle(context.getResources().getString(R.string.app_name))
        .setContentText(statusMessage)
        .setContentIntent(createContentIntent(status, params))
        .setVibrate(new long[] {0})
        .setPriority(useHighPriority ?
            Notification.PRIORITY_MAX : Notification.PRIORITY_DEFAULT)
        .setAutoCancel(false)
        .setShowWhen(false)
        .build();

    // Set auto cancel if status of notification type is not UPLOAD_DONE.
    if (NotificationType.UPLOAD_DONE != status) {
      // Assignment replaces all builder flags with FLAG_AUTO_CANCEL alone; UPLOAD_DONE keeps the
      // builder's flags with auto-cancel off, so it stays after being tapped.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    return notification;
  }

  public void cancelNotification() {
    notificationManager =
        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Removes whatever the status methods last posted under the shared ID 99989.
    notificationManager.cancel(99989);
  }

  public void showNotification(int notificationId,
                               NotificationType status,
                               boolean useHighPriority,
                               String... params) {
    notificationManager =
        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = buildNotification(status, useHighPriority, params);

    Log.d(logTag, "Show notification. notificationId:" + notificationId + ", status:" + status);
    acquireWakeLock();
    notificationManager.notify(notificationId, notification);
  }

  public void showStatus(NotificationType status, String... params) {
    // Status notifications default to high priority.
    showStatusWithPriority(status, true, params);
  }

  public void showStatusWithPriority(NotificationType status,
                                     boolean useHighPriority,
                                     String... params) {
    showNotification(99989, status, useHighPriority, params);
  }
}
