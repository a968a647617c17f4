/*
 * Checks that creating an activity fills its members from the process-wide component. The three
 * shared helpers must be the very instances the component hands out, and the token members must be
 * set.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.di.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartInjectionTest {

    @Test
    public void activityIsFilledWithTheGraphsObjects() {
        // The activity is only built, with no lifecycle steps driven, before its members are read.
        TestSequenceActivity activity = Robolectric.buildActivity(TestSequenceActivity.class).get();
        AppComponent component = SpatchApplication.getAppComponent();

        assertSame(component.getDeviceUtils(), activity.keyboardHelper);
        assertSame(component.getSettings(), activity.preferenceStore);
        assertSame(component.getPreferences(), activity.preferences);
        assertNotNull(activity.tokenRepository);
        assertNotNull(activity.tokenRequester);
    }
}
