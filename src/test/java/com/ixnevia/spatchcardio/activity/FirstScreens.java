package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.CommonCodes;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper for the first screens (J1-J6): waiting for the server, and a confirmed org. */
final class FirstScreens {
    private FirstScreens() {
    }

    /**
     * Runs the main looper (where Retrofit posts its callbacks), its clock 100 ms on each round,
     * until the condition holds.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The phone's ANDROID_ID, which the key exchange sends; the app reads it again on a configuration change. */
    static void androidId(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        app.onConfigurationChanged(app.getResources().getConfiguration());
    }

    /** What ConfirmOrgActivity leaves behind: the org row and ORG_ID_KEY. */
    static void confirmedOrg(Context context, int orgId, String orgCode, String orgName) {
        ContentValues org = new ContentValues();
        org.put("orgId", orgId);
        org.put("orgCode", orgCode);
        org.put("orgName", orgName);
        new DatabaseHelper(context).getWritableDatabase().insert("org", null, org);
        new CommonCodes().putInt("ORG_ID_KEY", orgId);
    }

    /** A code row as CodeStore saves it. */
    static void savedCode(Context context, Code code) {
        ContentValues row = new ContentValues();
        row.put("columnName", code.getColumnName());
        row.put("orgId", code.getOrgId());
        row.put("codeValue", code.getCodeValue());
        row.put("languageCode", code.getLanguageCode());
        row.put("displayName", code.getDisplayName());
        row.put("displayOrder", code.getDisplayOrder());
        new DatabaseHelper(context).getWritableDatabase().insert("code", null, row);
    }
}
