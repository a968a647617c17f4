/*
 * Keeps a local SQLite copy of the server's common code table and answers lookups from it; each
 * row holds a value, language, display name and display order per column and org. A sync starts at
 * updateCodes: fetchLatestUpdateTime asks the server for its last change time, and isUpdateNeeded
 * compares it with the time stored in preferences. Only when the server's time is newer does
 * fetchCommonCodes download the full list, wipe the table, insert the new rows on a background
 * thread and store the new time. Reads use the device language and fall back to DEFAULT_LANGUAGE,
 * scoped to the saved org, or org 0 when none is saved.
 */
package com.ixnevia.spatchcardio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.orhanobut.logger.Logger;

import com.ixnevia.spatchcardio.api.CodeApi;
import com.ixnevia.spatchcardio.database.ResultTypes.CallbackWrapper;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.Preferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CodeStore {

    /**
     * Locale.US through toString gives the underscore form en_US. Rows stored under this language
     * are the fallback when the user's language has no match, and getCodes compares the device tag
     * against it with equals.
     */
    public static final String DEFAULT_LANGUAGE = String.valueOf(Locale.US);

    private static final String TAG = CodeStore.class.getSimpleName();

    private final DatabaseHelper databaseHelper;
    private final Context context;
    private final CodeApi codeApi;
    private final Preferences preferences;
    private final DeviceUtils settings;
    private final OrgRepository orgRepository;

    public CodeStore(
            Context context,
            CodeApi codeApi,
            DatabaseHelper databaseHelper,
            DeviceUtils settings,
            CommonCodes preferences,
            OrgRepository orgRepository) {
        this.databaseHelper = databaseHelper;
        this.context = context;
        this.codeApi = codeApi;
        this.preferences = preferences;
        this.settings = settings;
        this.orgRepository = orgRepository;
    }

    /**
     * Keys match codeColumns() and the code table, so a Code written here reads back through
     * cursorToCodes with the same fields.
     */
    private ContentValues toContentValues(Code value) {
        ContentValues values = new ContentValues();
        values.put("columnName", value.getColumnName());
        values.put("orgId", value.getOrgId());
        values.put("codeValue", value.getCodeValue());
        values.put("languageCode", value.getLanguageCode());
        values.put("displayName", value.getDisplayName());
        values.put("displayOrder", value.getDisplayOrder());
        return values;
    }

    /**
     * Returns null rather than an empty list when the cursor is null or has no rows, so callers
     * must null-check. Column indexes 0 to 5 follow the order of codeColumns(). The cursor is
     * closed on both paths.
     */
    private List<Code> cursorToCodes(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } else {
            // To Code list
            List<Code> result = new ArrayList<>();
            cursor.moveToFirst();
            do {
                result.add(Code.make()
                        .setColumnName(cursor.getString(0))
                        .setOrgId(cursor.getInt(1))
                        .setCodeValue(cursor.getString(2))
                        .setLanguageCode(cursor.getString(3))
                        .setDisplayName(cursor.getString(4))
                        .setDisplayOrder(cursor.getInt(5))
                );
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }

            return result;
        }
    }

    /**
     * Runs only after the server time was found newer. lastUpdateTime is the server's value,
     * passed through so it can be stored once the new rows are saved. On success the callback gets
     * true, the same result as the up-to-date branch of fetchLatestUpdateTime.
     */
    private void fetchCommonCodes(final int orgId, final Long lastUpdateTime, final ServiceCallback callback) {
        Logger.d((Object) "Get all code list from server.");
        codeApi.getCommonCodeList(orgId).enqueue(new CallbackWrapper<>(new ServiceCallback<List<Code>>() {
            @Override
            public void onSuccess(List<Code> codes) {
                Log.d(TAG, "Number of common codes from server: " + codes.size());

                // 0. Clear old common codes
                clearCodes();

                // 1. Save to DB the new list
                saveCodes(codes);

                // 2. Update lastUpdateTime
                saveLocalLastUpdateTime(lastUpdateTime);

                // 3. Invoke callback
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(SpatchError serviceError) {
                Logger.e("Error occurred while retrieving all common codes.");

                if (callback != null) {
                    callback.onError(serviceError);
                }
            }
        }));
    }

    /**
     * Unlike clearCodes, this does not join its thread. It returns as soon as the inserts are
     * posted, and the thread quits after the last insert.
     */
    private void saveCodes(final List<Code> codes) {
        HandlerThread handlerThread = new HandlerThread("BackgroundHandler");
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();

            for (Code code : codes) {
                // insert returns -1 on a failing row rather than throwing, so the loop carries on
                // with the remaining codes.
                database.insert("code", null, toContentValues(code));
            }

            handlerThread.quitSafely();
        });
    }

    private boolean isUpdateNeeded(Long lastUpdateTime) {
        Log.d(TAG, "need update executed");
        long localLastUpdateTime = getLocalLastUpdateTime();
        Log.d(TAG, "Local last update time = " + localLastUpdateTime + ", DB last update time =  " + lastUpdateTime);
        // The server time counts as newer only when it is strictly greater than the stored one,
        // and a null server time is treated as 0. Example: stored 1000 and server 1500 gives 1000
        // < 1500, true; stored 1500 and server 1500 gives false.
        return localLastUpdateTime < (lastUpdateTime == null ? 0 : lastUpdateTime);
    }

    /**
     * Looks up one exact code value. buildOrgArgs gives column, value, org, language, which must
     * match the placeholder order of codeValueWhereClause. Unlike queryCommonCodes, rows with a
     * negative displayOrder are not excluded.
     */
    private Cursor queryCodes(String columnName, String codeValue, String languageCode) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        return database.query(
                "code",
                codeColumns(),
                codeValueWhereClause(),
                buildOrgArgs(columnName, codeValue, languageCode),
                null,
                null,
                "displayOrder"
        );
    }

    /**
     * Deletes every row in "code" for all orgs and languages, on its own background thread, and
     * returns once the delete has run, so the inserts that follow on another thread come after it.
     */
    private void clearCodes() {
        HandlerThread handlerThread = new HandlerThread("BackgroundHandler");
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.delete("code", null, null);
            handlerThread.quitSafely();
        });
        try {
            // Blocks the caller until the looper quits after the delete. If interrupted, it stops
            // waiting, restores the interrupt flag and returns, possibly before the delete has
            // run.
            handlerThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * First step of a sync. noProgress is handed to CallbackWrapper unchanged.
     */
    private void fetchLatestUpdateTime(final int orgId, final ServiceCallback callback, boolean noProgress) {
        Logger.d((Object) "Get latest update time from server.");
        codeApi.getLatestUpdateTime().enqueue(new CallbackWrapper<>(new ServiceCallback<Long>() {
            @Override
            public void onSuccess(Long lastUpdateTimeFromServer) {
                Log.d(TAG, "Successfully got Last update time for common codes." + " (lastUpdateTime:" + lastUpdateTimeFromServer + ", orgId:" + orgId + ")");

                // The error goes through this same listener's onError, so the caller's callback
                // sees onError with an empty SpatchError and no download starts.
                if (lastUpdateTimeFromServer == null) { // Server did not report an update time
                    this.onError(new SpatchError());
                } else {
                    if (isUpdateNeeded(lastUpdateTimeFromServer)) { // Signs that there is changes from server
                        Log.d(TAG, "There is a change on Common Code table on DB. Common codes will be refreshed.");
                        fetchCommonCodes(orgId, lastUpdateTimeFromServer, callback);
                    } else { // == common codes on server and local has synced. All up-to-date.
                        if (callback != null) {
                            // Nothing newer on the server: success is reported without touching
                            // the table or the stored time.
                            callback.onSuccess(true);
                        }
                    }
                }
            }

            @Override
            public void onError(SpatchError serviceError) {
                Logger.e("Error occured while retrieving latest common code update time.");
                if (callback != null) {
                    callback.onError(serviceError);
                }
            }
        }, noProgress));
    }


    private void saveLocalLastUpdateTime(Long lastUpdateTimeFromServer) {
        Log.d(TAG, "putLocalLastUpdateTime executed: " + lastUpdateTimeFromServer);
        // A null time leaves the previously stored value in place.
        if (lastUpdateTimeFromServer != null) {
            preferences.putLong("commonCodesLastUpdateTime", lastUpdateTimeFromServer);
        }
    }

    /**
     * Arguments for codeWhereClause, in its placeholder order: column, org id as text, language.
     * With no saved org the id is 0, so only rows stored with orgId 0 match.
     */
    private String[] buildLangArgs(String columnName, String languageCode) {
        return new String[]{ columnName, (orgRepository.getSavedOrg() != null ? String.valueOf(orgRepository.getSavedOrg().getOrgId()) : "0"), languageCode };
    }

    private String[] buildOrgArgs(String columnName, String codeValue, String languageCode) {
        return new String[]{ columnName, codeValue, (orgRepository.getSavedOrg() != null ? String.valueOf(orgRepository.getSavedOrg().getOrgId()) : "0"), languageCode };
    }

    /**
     * Returns the default-language codes with the user's language laid over them, keyed by
     * codeValue. LinkedHashMap keeps a key's first position when it is overwritten, so defaults
     * stay in displayOrder, a translated code replaces its default in place, and codes found only
     * in the user language are appended. Example: defaults A, B and user codes B', C give A, B',
     * C. This never returns null; with no rows in either language it returns an empty list.
     */
    private List<Code> mergeCodes(String columnName, String languageCode) {
        // 1. Get default codes
        List<Code> defaultCodes = cursorToCodes(
                queryCommonCodes(columnName, CodeStore.DEFAULT_LANGUAGE)
        );
        // 2. Get codes with user language
        List<Code> userCodes = cursorToCodes(
                queryCommonCodes(columnName, languageCode)
        );

        LinkedHashMap<String, Code> codeHash = new LinkedHashMap<String, Code>();

        // 3. Add defaults
        if (defaultCodes != null) {
            for (Code code: defaultCodes) {
                codeHash.put(code.getCodeValue(), code);
            }
        }

        if (userCodes != null) {
            // 4. Add + overwrite user codes
            for (Code code : userCodes) {
                codeHash.put(code.getCodeValue(), code);
            }
            return new ArrayList<>(codeHash.values());
        }

        // No userCodes exist, just return defaultCodes
        return new ArrayList<>(codeHash.values());
    }

    /**
     * This order fixes the indexes 0 to 5 that cursorToCodes reads.
     */
    private String[] codeColumns() {
        return new String[]{
                "columnName",
                "orgId",
                "codeValue",
                "languageCode",
                "displayName",
                "displayOrder"
        };
    }

    private Cursor queryCommonCodes(String columnName, String languageCode) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        return database.query(
                "code",
                codeColumns(),
                codeWhereClause(),
                buildLangArgs(columnName, languageCode),
                null,
                null,
                "displayOrder"
        );
    }

    /**
     * displayOrder >= 0 keeps rows with a negative order out of the lists from getCodes and
     * mergeCodes, while getCode can still find them by value.
     */
    private String codeWhereClause() {
        return "columnName = ? "
                + " AND orgId = ? "
                + " AND languageCode = ? "
                + " AND displayOrder >= 0";
    }

    private String codeValueWhereClause() {
        return "columnName = ? "
                + " AND codeValue = ? "
                + " AND orgId = ? "
                + " AND languageCode = ? ";
    }

    private long getLocalLastUpdateTime() {
        Log.d(TAG, "getLocalLastUpdateTime executed");
        return preferences.getLong("commonCodesLastUpdateTime");
    }

    /**
     * Looks up one code by value, first in the device language and then in DEFAULT_LANGUAGE, and
     * returns null if neither has a row. When several rows match, the one with the lowest
     * displayOrder wins.
     */
    public Code getCode(String columnName, String codeValue) {
        List<Code> codes = cursorToCodes(
                queryCodes(columnName, codeValue, settings.getLanguageTag(context))
        );

        if (codes == null || codes.isEmpty()) {
            codes = cursorToCodes(
                    queryCodes(columnName, codeValue, CodeStore.DEFAULT_LANGUAGE)
            );

            if (codes == null || codes.isEmpty()) {
                return null;
            }
        }

        return codes.get(0);
    }

    /**
     * When the device language equals DEFAULT_LANGUAGE this is a plain query, which returns null
     * if there are no rows. Any other language goes through mergeCodes, which returns a list even
     * when empty.
     */
    public List<Code> getCodes(String columnName) {
        String languageCode = settings.getLanguageTag(context);

        if (languageCode.equals(CodeStore.DEFAULT_LANGUAGE)) {
            return cursorToCodes(
                    queryCommonCodes(columnName, CodeStore.DEFAULT_LANGUAGE)
            );
        }

        return mergeCodes(columnName, languageCode);
    }

    /**
     * Same as the three-argument form with noProgress false.
     */
    public void updateCodes(int orgId, ServiceCallback callback) {
        updateCodes(orgId, callback, false);
    }

    public void updateCodes(int orgId, ServiceCallback callback, boolean noProgress) {
        // Opens the database before syncing
        databaseHelper.getReadableDatabase();
        // The outcome arrives later through callback; this method returns right after the request
        // is queued.
        fetchLatestUpdateTime(orgId, callback, noProgress);
    }
}
