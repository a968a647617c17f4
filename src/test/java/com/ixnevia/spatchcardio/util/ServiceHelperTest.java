/*
 * Checks ServiceHelper's start and stop against SomeService, an empty service that is only named
 * in intents. The started intent must name SomeService and carry the given extras. Stopping a
 * service that Robolectric has no record of running must leave no stopped-service intent.
 */
package com.ixnevia.spatchcardio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {
  /**
   * It is never bound in this test; onBind returns null.
   */
  public static class SomeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
      return null;
    }
  }

  @Test
  public void startServicePassesTheExtrasOnAndStopsNothingThatIsNotRunning() {
    Application app = RuntimeEnvironment.getApplication();
    Bundle extras = new Bundle();
    extras.putString("key", "value");

    new ServiceHelper().startService(app, SomeService.class, extras);

    Intent started = Shadows.shadowOf(app).getNextStartedService();
    assertEquals(SomeService.class.getName(), started.getComponent().getClassName());
    // The extras bundle reaches the started intent as intent extras.
    assertEquals("value", started.getStringExtra("key"));

    new ServiceHelper().stopService(app, SomeService.class);
    // A null here means no stop was recorded for SomeService.
    assertNull(Shadows.shadowOf(app).getNextStoppedService());
  }
}
