/*
 * Fetches organization data, configuration, policy and app-version information from remote APIs
 * and keeps the results on the device. The last fetched org is kept as the single row of the local
 * "org" table, and org configuration is flattened into boolean and string preferences. The version
 * check shows an update dialog and records when an optional update was declined, so the prompt is
 * held back for the next 24 hours. Network results reach the caller through ServiceCallback,
 * except for fetchOrgConfig, which announces completion with a local "orgConfigRefreshed"
 * broadcast.
 */
package com.ixnevia.spatchcardio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.activity.BaseActivity;
import com.ixnevia.spatchcardio.api.OrgApi;
import com.ixnevia.spatchcardio.api.VersionApi;
import com.ixnevia.spatchcardio.database.ResultTypes.CallbackWrapper;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.model.AppVersionRequest;
import com.ixnevia.spatchcardio.model.AppVersionResponse;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgConfig;
import com.ixnevia.spatchcardio.model.OrgPolicy;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.CommonCodes;

import org.joda.time.DateTime;

import java.util.Date;

public class OrgRepository {
    private static final String TAG = "e";
    /**
     * Fallback date pattern, used when the server gives no date display type and in the default
     * config saved when the config fetch fails.
     */
    private String dateFormat = "dd/MM/yyyy";
    private final OrgApi orgApi;
    private final DatabaseHelper dbHelper;
    private final Preferences prefs;
    private final VersionApi versionApi;

    private final DeviceUtils connectivityChecker;
    /**
     * Used only as a long-valued store for the "DoNotUpdateAppUntil" timestamp, read by
     * shouldCheckUpdate and written when an optional update is declined.
     */
    private final CommonCodes timestampStore;

    public OrgRepository(OrgApi orgApi,
                         VersionApi versionApi,
                         DatabaseHelper dbHelper,
                         Preferences prefs,
                         ServiceHelper serviceHelper,
                         DeviceUtils connectivityChecker,
                         CommonCodes timestampStore) {
        this.orgApi = orgApi;
        this.dbHelper = dbHelper;
        this.prefs = prefs;
        this.versionApi = versionApi;
        this.connectivityChecker = connectivityChecker;
        this.timestampStore = timestampStore;
    }

    private ContentValues toContentValues(Org org) {
        ContentValues cv = new ContentValues();
        cv.put("orgId", org.getOrgId());
        cv.put("orgCode", org.getOrgCode());
        cv.put("orgName", org.getOrgName());
        return cv;
    }

    /**
     * Converts a server date display type into a pattern for Java date formatting. Only uppercase
     * "YYYY" and "DD" are rewritten, so "YYYY-MM-DD" becomes "yyyy-MM-dd" and "MM" is left as it
     * is. Null or empty input returns the "dd/MM/yyyy" fallback.
     */
    private String convertDateFormat(String dateDisplayType) {
        if (dateDisplayType == null || "".equals(dateDisplayType)) {
            Log.e(TAG, "dateDisplayType is empty. Set as basic type, dd/MM/yyyy.");
            return dateFormat;
        } else {
            return dateDisplayType.replace("YYYY", "yyyy").replace("DD", "dd");
        }
    }

    /**
     * Replaces any earlier row, so the table holds only the org fetched last.
     */
    private void insertOrg(Org org) {
        final String TABLE_NAME = "org";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row before the new org is inserted.
        db.delete(TABLE_NAME, null, null);
        db.insert(TABLE_NAME, null, toContentValues(org));
    }

    /**
     * Decides whether an optional update prompt may be shown. A stored value of 0 means no update
     * was ever declined, so the answer is true. Otherwise the stored time must be at least 24
     * hours old: if the prompt was declined at 10:00, a check at 09:00 the next day returns false
     * and a check at 10:00 or later returns true.
     */
    private boolean shouldCheckUpdate() {
        if (timestampStore.getLong("DoNotUpdateAppUntil") == 0) {
            return true;
        } else {
            DateTime dateTime = new DateTime();
            return timestampStore.getLong("DoNotUpdateAppUntil") <=
                    dateTime.minusHours(24).toDate().getTime();
        }
    }

    /**
     * Returns the org saved by insertOrg, or null when the table is empty.
     */
    public Org getSavedOrg() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = new String[] {"orgId", "orgCode", "orgName"};

        Cursor cursor = db.query("org",  // The table to query
                projection,               // The array of columns to return (pass null to get all)
                null,                     // The columns for the WHERE clause
                null,                     // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                null                 // The sort order
        );

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } else {
            // Only the first row is read; insertOrg keeps at most one row in the table. Column
            // indexes 0 to 2 follow the projection order orgId, orgCode, orgName.
            cursor.moveToFirst();

            Org org = new Org(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2));

            if (!cursor.isClosed()) {
                cursor.close();
            }

            return org;
        }
    }

    /**
     * Runs fetchEmmUse with silent set to false.
     */
    public void fetchEmmUseDefault(int orgId, ServiceCallback callback) {
        fetchEmmUse(orgId, callback, false);
    }

    /**
     * Asks the server for the org's EMM-use value and passes the string or the error to the caller
     * unchanged. The silent flag is passed to CallbackWrapper.
     */
    public void fetchEmmUse(int orgId, final ServiceCallback callback, boolean silent) {
        orgApi.getOrgEmmUse(orgId).enqueue(new CallbackWrapper<>(new ServiceCallback<String>() {
            @Override
            public void onError(SpatchError error) {
                Log.d(TAG, "fail to get emmUseYn");
                callback.onError(error);
            }

            @Override
            public void onSuccess(String emmUseYn) {
                Log.d(TAG, "success to get emmUseYn");
                callback.onSuccess(emmUseYn);
            }
        }, silent));
    }

    /**
     * Loads org configuration and stores it with saveOrgConfig. The "orgConfigRefreshed" broadcast
     * is sent on both success and failure, so listeners are notified either way.
     */
    public void fetchOrgConfig(Context context) {
        Log.d(TAG, "get org configuration");
        orgApi.getOrgConfig().enqueue(new CallbackWrapper<>(new ServiceCallback<OrgConfig>() {
            @Override
            public void onSuccess(OrgConfig response) {
                Log.d(TAG, "success getOrgConfig");
                saveOrgConfig(response);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("orgConfigRefreshed"));
            }

            @Override
            public void onError(SpatchError error) {
                Log.d(TAG, "fail getOrgConfig:" + (error != null ? error.getError() : "null"));

                // On failure, defaults are saved: every flag "Y" and the dd/MM/yyyy date format,
                // so all four preference flags become true.
                OrgConfig orgConfig = new OrgConfig();
                orgConfig.setMobileHrVisible("Y");
                orgConfig.setMobileLandscapeAvailable("Y");
                orgConfig.setMobileVppVisible("Y");
                orgConfig.setTestCloseEnable("Y");
                orgConfig.setDateDisplay(dateFormat);
                saveOrgConfig(orgConfig);

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("orgConfigRefreshed"));
            }
        }));
    }

    /**
     * Checks the server for a newer app version and may show an update dialog. When offline, the
     * caller gets success with an empty AppVersionResponse and no request is made. The context
     * must be a BaseActivity, because it is cast to one to show the dialog and to close the task.
     */
    public void checkAppVersion(final Context context, final ServiceCallback callback) {
        if (!connectivityChecker.isNetworkConnected(context)) {
            callback.onSuccess(AppVersionResponse.make());
            return;
        }

        AppVersionRequest request = AppVersionRequest.make()
                .setOsCode("A")
                .setCurrentAppVersion("1.3.1.0");
        versionApi.getLatestAppVersion(request).enqueue(new CallbackWrapper<>(new LoggingServiceCallback<AppVersionResponse>() {
            @Override
            public void onSuccess(AppVersionResponse response) {
                if (response == null || "".equals(response.getVersion())
                        || "1.3.1.0".equals(response.getVersion())) {
                    callback.onSuccess(response);
                    return;
                }

                // An optional update ("N") is skipped while shouldCheckUpdate is false. Any other
                // forceUpdateYn value reaches the dialog, but only "Y" gets the essential-update
                // title and the forced behavior on cancel.
                if ("N".equals(response.getForceUpdateYn())) {
                    if (!shouldCheckUpdate()) {
                        callback.onSuccess(response);
                        return;
                    }
                }

                final CommonDialog dialog = CommonDialog.newInstance();

                dialog.setTitle("Y".equals(response.getForceUpdateYn()) ? context.getResources().getString(R.string.essntial_update_popup_title) : context.getResources().getString(R.string.update_popup_title));
                dialog.setContent(context.getResources().getString(R.string.update_popup_content));
                dialog.setPositiveText(context.getResources().getString(R.string.popup_update));
                dialog.setNegativeText(context.getResources().getString(R.string.popup_cancel));
                // With cancelable set to false, the user has to choose one of the two buttons.
                dialog.setCancelable(false);
                dialog.show(((BaseActivity) context).getSupportFragmentManager(), CommonDialog.TAG);

                dialog.setButtonListener(new CommonDialog.EmptyButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        // Opens the store app with a market URI. If starting it throws, for
                        // example when nothing handles the market scheme, the same listing is
                        // opened as an https web URL. The caller's callback is not called on this
                        // path.
                        try {
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent goMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(goMarketIntent);
                        } catch (Exception e) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
                            Intent goMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(goMarketIntent);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {

                        // Declining a forced update closes every activity in the task. Declining
                        // an optional update reports success and stores the current time, so
                        // shouldCheckUpdate holds the prompt back for 24 hours.
                        if ("Y".equals(response.getForceUpdateYn())) {
                            ((BaseActivity) context).finishAffinity();
                        } else {
                            callback.onSuccess(response);
                            timestampStore.putLong("DoNotUpdateAppUntil", new Date().getTime());
                        }
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(SpatchError error) {
                callback.onError(error);
            }
        }));

    }

    /**
     * Stores each org flag as true only when its value is exactly "Y". A null, empty or other
     * value stores false. The date display type is stored after going through convertDateFormat.
     * Null config is ignored.
     */
    public void saveOrgConfig(OrgConfig orgConfig) {
        if (orgConfig == null) return;
        Log.d(TAG, "orgConfig value saved : " + orgConfig);
        this.prefs.putBoolean("landscapeEnable", !Strings.isNullOrEmpty(orgConfig.getMobileLandscapeAvailable())
                ? "Y".equals(orgConfig.getMobileLandscapeAvailable())
                : false);
        this.prefs.putBoolean("vppEnable", !Strings.isNullOrEmpty(orgConfig.getMobileVppVisible())
                ? "Y".equals(orgConfig.getMobileVppVisible())
                : false);
        this.prefs.putBoolean("hrEnable", !Strings.isNullOrEmpty(orgConfig.getMobileHrVisible())
                ? "Y".equals(orgConfig.getMobileHrVisible())
                : false);
        this.prefs.putBoolean("testCloseEnable", !Strings.isNullOrEmpty(orgConfig.getTestCloseEnable())
                ? "Y".equals(orgConfig.getTestCloseEnable())
                : false);

        String dateDisplayType = convertDateFormat(orgConfig.getDateDisplay());
        this.prefs.putString("dateDisplay", dateDisplayType);
    }

    public void fetchOrg(String orgCode, final ServiceCallback callback) {

        // The session cache is cleared before the org lookup starts, whatever the lookup's result.
        SessionCache.reset();

        orgApi.getOrg(orgCode).enqueue(new CallbackWrapper<>(new ServiceCallback<Org>() {
            @Override
            public void onSuccess(Org org) {
                // Only an org with a non-null code replaces the saved row. The callback still
                // receives the org even when it is null or has no code.
                if (org != null && org.getOrgCode() != null) {
                    insertOrg(org);
                }

                callback.onSuccess(org);
            }

            @Override
            public void onError(SpatchError error) {
                Log.d(TAG, "fail to call getOrg:" + (error != null ? error.getError() : " error is null"));
                callback.onError(error);
            }
        }));
    }

    /**
     * Passes the org policy or error to the caller without storing it.
     */
    public void fetchOrgPolicy(int orgId, final ServiceCallback callback) {
        orgApi.getOrgPolicy(orgId).enqueue(new CallbackWrapper<>(new ServiceCallback<OrgPolicy>() {
            @Override
            public void onSuccess(OrgPolicy orgPolicy) {
                Log.d(TAG, "success getOrgPolicy");
                callback.onSuccess(orgPolicy);
            }

            @Override
            public void onError(SpatchError error) {
                Log.d(TAG, "fail getOrgPolicy:" + (error != null ? error.getError() : "null"));
                callback.onError(error);
            }
        }));
    }
}
