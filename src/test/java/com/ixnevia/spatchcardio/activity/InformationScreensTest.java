/*
 * Walks the service information menu. Each menu row is clicked and the intent it starts is
 * captured from the shadow activity. For the two web pages, that intent builds the target screen,
 * so its WebView's last load can be read.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.util.CommonCodes;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

/**
 * Service information leads to the organisation's stored privacy policy, the licence page
 * and the version screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    @org.junit.Test
    public void eachInformationScreenOpensWithItsContent() throws IOException {
        // Stored when the organisation was confirmed
        String policyPage = "<p style=\"color:#333\">Heart Clinic keeps 100% of your ECG for 90 days.</p>";
        // The page holds '#' and '%', characters that URL-style loading treats specially; the
        // check below expects them unchanged.
        new CommonCodes().putString("privacyPolicyForEachOrg", policyPage);
        ServiceInformationActivity menu = Robolectric.setupActivity(ServiceInformationActivity.class);

        menu.findViewById(R.id.text_privacy_policy).performClick();
        Intent policyIntent = shadowOf(menu).getNextStartedActivity();
        // Built from the captured intent, so the screen sees exactly the extras the menu sent.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, policyIntent).setup().get();
        WebView policyView = policy.findViewById(R.id.web_policy);
        // The page is shown as stored, '#' and '%' included
        assertEquals(policyPage, shadowOf(policyView).getLastLoadDataWithBaseURL().data);

        menu.findViewById(R.id.text_open_source_license).performClick();
        Intent licenceIntent = shadowOf(menu).getNextStartedActivity();
        OssLicenseActivity licence = Robolectric.buildActivity(OssLicenseActivity.class, licenceIntent).setup().get();
        WebView licenceView = licence.findViewById(R.id.web_oss_license);
        assertEquals("file:///android_asset/oss_license.html", shadowOf(licenceView).getLastLoadedUrl());
        // The page the URL names is packaged with the app
        try (InputStream page = licence.getAssets().open("oss_license.html")) {
            // Reading one byte is enough to show the file is present and not empty.
            assertTrue(page.read() != -1);
        }

        menu.findViewById(R.id.text_version_info).performClick();
        // The version screen is checked only by class name; it is not built here.
        assertEquals(VersionInfoActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
