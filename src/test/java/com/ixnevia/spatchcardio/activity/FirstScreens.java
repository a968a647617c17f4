/*
 * Seeds the database and preferences as the first screens would, so tests can start past them.
 * Both helpers write rows directly through DatabaseHelper, so the column names here must stay in
 * step with the app's "org" and "code" tables.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.ContentValues;
import android.content.Context;

import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.CommonCodes;

/** Test helper for the first screens, up to the test start: a confirmed org and its codes. */
final class FirstScreens {
    private FirstScreens() {
    }

    /** What ConfirmOrgActivity leaves behind: the org row and ORG_ID_KEY. */
    static void confirmedOrg(Context context, int orgId, String orgCode, String orgName) {
        ContentValues org = new ContentValues();
        org.put("orgId", orgId);
        org.put("orgCode", orgCode);
        org.put("orgName", orgName);
        new DatabaseHelper(context).getWritableDatabase().insert("org", null, org);
        // ConfirmOrgActivityTest reads ORG_ID_KEY in CommonCodes to tell whether an org was
        // stored.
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
        // displayOrder is kept because the order of code lists follows it, as
        // AddDiaryActivityTest's picks rely on.
        new DatabaseHelper(context).getWritableDatabase().insert("code", null, row);
    }
}
