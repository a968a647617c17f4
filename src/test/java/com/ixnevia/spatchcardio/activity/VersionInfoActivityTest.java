package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.model.AppVersionResponse;
import com.ixnevia.spatchcardio.task.SendingSupport;
import com.ixnevia.spatchcardio.util.CommonCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import orgserver.OrgServer;

/** The version screen shows the installed version and offers the server's newer one. */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {
    private OrgServer server;

    @Before
    public void setUp() throws Exception {
        server = SendingSupport.startServer();
        server.setLatestVersion(AppVersionResponse.make().setOsCode("A").setVersion("1.4.0.0")
                .setDistributionUrl("https://127.0.0.1/spatch-rc.apk"));
        // The org id is put in the shared settings before the screen opens, so it is there when
        // the screen reads it.
        new CommonCodes().putInt("ORG_ID_KEY", 7);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void showsTheInstalledVersionAndTheNewerOne() throws Exception {
        VersionInfoActivity screen = Robolectric.setupActivity(VersionInfoActivity.class);
        Button newVersion = screen.findViewById(R.id.button_new_version);
        // The button turns visible only after the server's answer arrives, so the test polls
        // rather than asserting at once.
        SendingSupport.until(() -> newVersion.getVisibility() == View.VISIBLE);

        assertEquals("v.1.3.1.0", ((TextView) screen.findViewById(R.id.version_text)).getText().toString());
        assertEquals(View.VISIBLE, newVersion.getVisibility());
        assertTrue(newVersion.isEnabled());
        assertEquals(screen.getString(R.string.title_new_version) + "(v.1.4.0.0)", newVersion.getText().toString());
    }
}
