/*
 * Delivers the disconnect alarm intent to a new DisconnectAlarmReceiver three times, changing two
 * Preferences flags between deliveries, and counts the notifications posted. Nothing is posted
 * before firstConnectionFlag is set, or while paused is set. Once paused is removed, notification
 * 99989 appears with text that starts with the connection-lost message.
 */
package com.ixnevia.spatchcardio.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixnevia.spatchcardio.StandInComponent;
import com.ixnevia.spatchcardio.di2.AppModule;
import com.ixnevia.spatchcardio.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisconnectAlarmReceiverTest {

    @Test
    public void disconnectAlarmNotifiesConnectionLostOnlyAfterAFirstConnectionAndNotWhilePaused() {
        Application app = RuntimeEnvironment.getApplication();
        // The app component is installed with an AppModule before any receiver call.
        StandInComponent.install(app, new AppModule());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alarm = new Intent("com.ixnevia.spatchcardio.ACTION_DISCONNECT_NOTIFICATION");
        Preferences pref = new Preferences();

        // No first connection has been recorded yet, so no notification is expected.
        new DisconnectAlarmReceiver().onReceive(app, alarm);
        assertEquals(0, shadowOf(manager).size());

        pref.putBoolean("firstConnectionFlag", true);
        pref.putBoolean("paused", true);
        new DisconnectAlarmReceiver().onReceive(app, alarm);
        assertEquals(0, shadowOf(manager).size());

        // With paused removed and firstConnectionFlag still true, the next delivery is expected to
        // notify.
        pref.remove("paused");
        new DisconnectAlarmReceiver().onReceive(app, alarm);
        Notification notification = shadowOf(manager).getNotification(99989);
        // Only the prefix is compared, because the text continues with a time that differs from
        // run to run.
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("Connection to the patch lost at "));
    }
}
