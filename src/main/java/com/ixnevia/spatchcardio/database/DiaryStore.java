/*
 * Stores diary entries and their symptoms for a test in the local diary and symptom tables, and
 * uploads them. Every read goes through cursorToDiaries, which resolves each diary's activity
 * display name from the code table and loads the symptom rows whose diaryId equals the diary _id,
 * naming each symptom the same way. Display names come from the device language first and
 * CodeStore.DEFAULT_LANGUAGE second, for the saved org or org 0. Inserts, updates and deletes run
 * on the calling thread and call their callbacks before returning, while sendAllDiaries posts its
 * upload asynchronously.
 */
package com.ixnevia.spatchcardio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixnevia.spatchcardio.api.DiaryApi;
import com.ixnevia.spatchcardio.database.ResultTypes.CallbackWrapper;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.exception.SpatchException;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.DiaryListWrapper;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Symptom;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.DeviceUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;

public class DiaryStore {

    private static final String TAG = "d";

    private final DatabaseHelper databaseHelper;
    private final Context context;
    private final DiaryApi diaryApi;
    private final DeviceUtils settings;
    private final OrgRepository orgRepository;

    public DiaryStore(Context context, DiaryApi diaryApi, DatabaseHelper databaseHelper, DeviceUtils settings, OrgRepository orgRepository) {
        this.databaseHelper = databaseHelper;
        this.context = context;
        this.diaryApi = diaryApi;
        this.settings = settings;
        this.orgRepository = orgRepository;
    }

    /**
     * activityType stores the activity's codeValue, or an empty string when there is no activity;
     * getDisplayName later turns that empty string into a null name. createTime is left out when
     * it is 0, so an update from a Diary without one keeps the stored value instead of writing 0.
     */
    private ContentValues diaryToValues(Diary value) {
        ContentValues values = new ContentValues();
        values.put("testId", value.getTestId());
        values.put("startTime", value.getStartTime());
        values.put("endTime", value.getEndTime());
        values.put("activityType", value.getActivity() == null ? "" : value.getActivity().getCodeValue());
        values.put("activityText", value.getActivityText());
        if (value.getCreateTime() != 0) {
            values.put("createTime", value.getCreateTime());
        }
        values.put("updateTime", value.getUpdateTime());
        return values;
    }

    /**
     * Symptom rows carry both the test id and the diary row id, but reads find them by diaryId
     * alone.
     */
    private ContentValues symptomToValues(Symptom value, int testId, long diaryId) {
        ContentValues values = new ContentValues();
        values.put("testId", testId);
        values.put("diaryId", diaryId);
        values.put("symptomType", value.getSymptomType());
        values.put("symptomText", value.getSymptomText());
        return values;
    }

    /**
     * Placeholder order is column, org, language, value. Rows are sorted by displayOrder, so the
     * caller takes the lowest one when several match.
     */
    private Cursor queryDisplayName(String columnName, String codeValue, SQLiteDatabase database, String languageCode) {
        return database.query(
                "code",
                new String[]{ "displayName" },
                "columnName = ? "
                        + " AND orgId = ? "
                        + " AND languageCode = ? "
                        + " AND codeValue = ? ",
                new String[]{ columnName, currentOrgId(), languageCode, codeValue },
                null,
                null,
                "displayOrder");
    }

    /**
     * Never returns null: a missing or empty cursor gives an empty list. Indexes 0 to 7 follow
     * diaryColumns(). Each row also looks up its activity display name and loads its symptoms,
     * which in turn look up their own display names. Reading n diaries therefore runs several
     * queries per diary.
     */
    private List<Diary> cursorToDiaries(Cursor cursor) {
        List<Diary> result = new ArrayList<>();

        if (cursor != null && cursor.getCount() != 0) {
            // To Diary list
            cursor.moveToFirst();
            do {
            // The _id serves both as the Diary id and as the key for loading its symptom rows.
            int id = cursor.getInt(0); // id(primary key)
                Diary diary = Diary.make()
                        .setId(id)
                        .setTestId(cursor.getInt(1))
                        .setStartTime(cursor.getLong(2))
                        .setEndTime(cursor.getLong(3))
                        .setActivity(
                                Code.make()
                                        .setColumnName("ACTIVITY_TYPE")
                                        .setCodeValue(cursor.getString(4))
                                        .setDisplayName(
                                                getDisplayName("ACTIVITY_TYPE", cursor.getString(4))
                                        )
                        )
                        .setActivityText(cursor.getString(5))
                        .setCreateTime(cursor.getLong(6))
                        .setUpdateTime(cursor.getLong(7));
                diary.setSymptoms(loadSymptoms(id));
                result.add(diary);
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * diaryId is the diary _id, which insertDiary and updateDiary write into each symptom row.
     */
    private List<Symptom> loadSymptoms(int diaryId) {
        Cursor cursor = databaseHelper.getReadableDatabase().query(
                "symptom",
                new String[]{ "symptomType", "symptomText" },
                "diaryId = ? ",
                new String[]{ Integer.toString(diaryId) },
                null,
                null,
                null);
        return cursorToSymptoms(cursor);
    }

    /**
     * The cursor is closed whether or not it had rows.
     */
    private List<Symptom> cursorToSymptoms(Cursor cursor) {
        List<Symptom> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                result.add(
                    Symptom.make()
                        .setSymptomType(cursor.getString(0))
                        .setDisplayName(getDisplayName("SYMPTOM_TYPE", cursor.getString(0)))
                        .setSymptomText(cursor.getString(1))
                );
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Matches on the primary key, so at most one row comes back and the sort order has no effect.
     */
    private Cursor queryDiaryCursor(int id) {
        return databaseHelper.getReadableDatabase()
                .query(
                "diary",
                diaryColumns(),
                "_id = ? ",
                new String[]{ String.valueOf(id) },
                null,
                null,
                "startTime desc");
    }

    private String[] diaryColumns() {
        return new String[]{
                "_id",
                "testId",
                "startTime",
                "endTime",
                "activityType",
                "activityText",
                "createTime",
                "updateTime"
        };
    }

    /**
     * Falls back to 0 when no org is saved, as CodeStore does, so both read the same code rows.
     */
    private String currentOrgId() {
        return (orgRepository.getSavedOrg() != null ? String.valueOf(orgRepository.getSavedOrg().getOrgId()) : "0");
    }

    /**
     * Returns null when no diary has this id.
     */
    public Diary queryDiaryById(int id) {
        List<Diary> diaries = cursorToDiaries(
                queryDiaryCursor(id)
        );

        if (diaries == null || diaries.isEmpty()) {
            return null;
        }

        return diaries.get(0);
    }

    /**
     * Returns null for a null or empty code value without querying. It also returns null when
     * neither the device language nor DEFAULT_LANGUAGE has a matching row. Otherwise it reads
     * displayName from the first row, the one with the lowest displayOrder.
     */
    public String getDisplayName(String columnName, String codeValue) {
        if (codeValue == null || codeValue.length() < 1)
            return null;
        Cursor cursor;
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        cursor = queryDisplayName(columnName, codeValue, database, settings.getLanguageTag(context));
        if (cursor.getCount() < 1) {
            cursor.close();
            cursor = queryDisplayName(columnName, codeValue, database, CodeStore.DEFAULT_LANGUAGE);
            if (cursor.getCount() < 1) {
                cursor.close();
                return null;
            }
        }
        cursor.moveToFirst();
        String displayName = cursor.getString(0);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return displayName;
    }

    public void resetDatabase() {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        databaseHelper.createAuxiliaryTables(database);
    }

    /**
     * Moves every diary from testId to createdTestId. Symptom rows keep their old testId, and
     * loadSymptoms still finds them because it matches on diaryId.
     */
    public void updateTestId(int testId, int createdTestId) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("testId", createdTestId);
        database.update("diary", values, "testId=?",
                new String[]{ String.valueOf(testId) });
    }

    /**
     * Stamps the diary with testId and sets both timestamps to now in epoch milliseconds, a value
     * the time zone argument does not change. insert returns -1 on failure, so only a positive row
     * id leads to symptoms being written under that id and reported through onSuccess. A failed
     * insert calls onError with null.
     */
    public void insertDiary(int testId, final Diary diary, final ServiceCallback<Long> callback) {
        diary.setTestId(testId);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        diary.setCreateTime(DateTime.now(DateTimeZone.forTimeZone(TimeZone.getDefault())).getMillis());
        diary.setUpdateTime(DateTime.now(DateTimeZone.forTimeZone(TimeZone.getDefault())).getMillis());

        long rowId = database.insert("diary", null, diaryToValues(diary));
        if (rowId > 0) {
            for(Symptom symptom: diary.getSymptoms()) {
                database.insert("symptom", null, symptomToValues(symptom, testId, rowId));
            }
            if (callback != null) {
                callback.onSuccess(rowId);
            }
        } else {
            if (callback != null) {
                callback.onError(null);
            }
        }
    }

    /**
     * callback is called without a null check, so one must be passed. delete returns the number of
     * rows removed. Symptoms are removed only when the diary row existed; otherwise onError gets
     * null.
     */
    public void deleteDiary(int id, final ServiceCallback<Void> callback) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        long rowId = database.delete("diary", "_id=?",
                new String[]{ String.valueOf(id) });
        if (rowId > 0) {
            database.delete("symptom", "diaryId=?",
                    new String[]{ String.valueOf(id) });
            callback.onSuccess(null);
        } else {
            callback.onError(null);
        }
    }

    /**
     * Refreshes updateTime and rewrites the diary row by its id, then replaces its symptoms: every
     * old symptom row is deleted and the current list inserted, so removed symptoms disappear.
     * update returns the number of rows changed, and 0 means no diary had that id, which calls
     * onError with null.
     */
    public void updateDiary(int testId, final Diary diary, final ServiceCallback<Void> callback) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        String[] _id = { String.valueOf(diary.getId()) };

        diary.setUpdateTime(DateTime.now(DateTimeZone.forTimeZone(TimeZone.getDefault())).getMillis());

        long rowId = database.update("diary", diaryToValues(diary), "_id = ?", _id);
        if (rowId > 0) {
            // _id holds the same diary id that symptom rows store as diaryId, so it serves as the
            // argument here too.
            database.delete("symptom", "diaryId=?", _id);
            for(Symptom symptom: diary.getSymptoms()) {
                database.insert("symptom", null, symptomToValues(symptom, testId, diary.getId()));
            }
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            if (callback != null) {
                callback.onError(null);
            }
        }
    }

    /**
     * Runs synchronously, and callback must be non-null. The callback gets the list before this
     * returns, newest startTime first and possibly empty.
     */
    public void getDiaries(int testId, final ServiceCallback<List<Diary>> callback) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.query(
                "diary",
                diaryColumns(),
                "testId=?",
                new String[]{ String.valueOf(testId) },
                null,
                null,
                "startTime desc");
        callback.onSuccess(cursorToDiaries(cursor));
    }

    /**
     * The whole list, with symptoms and display names, is built on the calling thread before the
     * request is queued.
     */
    public void sendAllDiaries(int testId, final ServiceCallback<Void> callback) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.query(
                "diary",
                diaryColumns(),
                "testId=?",
                new String[]{ String.valueOf(testId) },
                null,
                null,
                "startTime desc");

        DiaryListWrapper diaryListWrapper = new DiaryListWrapper();
        diaryListWrapper.setDiaries(cursorToDiaries(cursor));
        Log.d(TAG, "sendAllDiary: " + diaryListWrapper);
        diaryApi.sendAllDiary(testId, diaryListWrapper)
                .enqueue(new CallbackWrapper<Void>(callback) {
                    // Replaces the wrapper's failure handling. The SpatchError carries the
                    // exception's simple class name only for SpatchException and the three listed
                    // network exceptions, and is left empty for anything else. callback must be
                    // non-null here.
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.e(TAG, "sendAllDiary failed : " + t.toString());
                        SpatchError spatchError = new SpatchError();

                        if (t instanceof SpatchException
                                || t instanceof ConnectException || t instanceof SocketException
                                || t instanceof SocketTimeoutException) {
                            spatchError.setException(t.getClass().getSimpleName());
                        }
                        callback.onError(spatchError);
                    }
                });
    }
}
