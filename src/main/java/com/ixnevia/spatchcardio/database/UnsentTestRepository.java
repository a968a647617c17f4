/*
 * Keeps tests that still have to be sent in SQLite through DatabaseHelper, and removes their
 * recording folders through FileStorage. A new test first takes a key from insertTestKey, is
 * inserted under that key, and is later rewritten with updateTest. query turns rows back into Test
 * objects. Deleting the row and deleting the folder are separate calls, so removing a test fully
 * needs both.
 */
package com.ixnevia.spatchcardio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests recorded on this device and not sent yet, in the unsent_tests table. A row's _id is the
 * test's tableKey, handed out by insertTestKey from the test_key table; recordingFilePath holds
 * the test's folder name under SPatch/.
 */
public class UnsentTestRepository {
    private static final String TABLE = "unsent_tests";
    private final Context context;
    private final DatabaseHelper databaseHelper;
    private final FileStorage fileStorage;

    public UnsentTestRepository(Context context, DatabaseHelper databaseHelper, FileStorage fileStorage) {
        this.context = context;
        this.databaseHelper = databaseHelper;
        this.fileStorage = fileStorage;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns a new key, unique for the life of the database, used as tableKey and folder name.
     */
    public int insertTestKey() {
        ContentValues values = new ContentValues();
        values.put("junk_value", 0);
        // insert returns the new row id, or -1 on failure, and the long is cast to int. The row
        // carries only junk_value; the caller keeps nothing but the generated id.
        return (int) databaseHelper.getWritableDatabase().insert("test_key", null, values);
    }

    public void insertTest(Test test) {
        ContentValues values = toValues(test);
        // _id is set here but not in toValues, so the row's key equals the tableKey the caller got
        // from insertTestKey. A second insert with the same key fails, and SQLiteDatabase.insert
        // returns -1 instead of throwing.
        values.put("_id", test.getTableKey());
        databaseHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateTest(Test test) {
        // toValues carries no _id, so the key never changes. If no row matches, zero rows are
        // updated and nothing is inserted.
        databaseHelper.getWritableDatabase().update(TABLE, toValues(test), "_id=?",
                new String[]{String.valueOf(test.getTableKey())});
    }

    /**
     * delete(int) removes only the database row; delete(String) removes only the folder.
     */
    public void delete(int tableKey) {
        deleteTest(tableKey);
    }

    public void delete(String filePath) {
        removeFile(filePath);
    }

    public void deleteTest(int tableKey) {
        databaseHelper.getWritableDatabase().delete(TABLE, "_id=?", new String[]{String.valueOf(tableKey)});
    }

    /**
     * Deletes the test's folder SPatch/filePath.
     */
    public void removeFile(String filePath) {
        fileStorage.deleteDirectory(filePath, null);
    }

    /**
     * Never null: a missing test gives an empty Test (id 0).
     */
    public Test findTestByKey(int tableKey) {
        Test test = getUnsentTest(tableKey);
        return test != null ? test : new Test();
    }

    /**
     * Null when there is no such test.
     */
    public Test getUnsentTest(int tableKey) {
        List<Test> tests = query("_id=?", new String[]{String.valueOf(tableKey)});
        return tests.isEmpty() ? null : tests.get(0);
    }

    /**
     * Null when no test is stored under the folder name filePath.
     */
    public Test findTestByFilePath(String filePath) {
        // Rows come back ordered by _id, so if several tests share a folder name, the one with the
        // lowest key is returned.
        List<Test> tests = query("recordingFilePath=?", new String[]{filePath});
        return tests.isEmpty() ? null : tests.get(0);
    }

    public List<Test> getAllTests() {
        return query(null, null);
    }

    public int countTests() {
        // Counts rows without loading them.
        return (int) DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), TABLE);
    }

    private List<Test> query(String selection, String[] args) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        List<Test> tests = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor cursor = database.query(TABLE, null, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a
                // column, so every column read here must exist in the schema.
                Test test = new Test(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                test.setTableKey(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                test.setOrgId(cursor.getInt(cursor.getColumnIndexOrThrow("orgId")));
                test.setOrgNm(cursor.getString(cursor.getColumnIndexOrThrow("orgNm")));
                test.setTestSeq(cursor.getString(cursor.getColumnIndexOrThrow("testSeq")));
                test.setCustomTestSeq(cursor.getString(cursor.getColumnIndexOrThrow("customTestSeq")));
                // toValues writes serialNumber as text; getInt converts it back, so "412" reads as
                // 412.
                test.setSerialNumber(cursor.getInt(cursor.getColumnIndexOrThrow("serialNumber")));
                test.setRecordingStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("recordingStartTime")));
                test.setRecordingEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("recordingEndTime")));
                test.setRecordingStartDeviceTime(cursor.getLong(cursor.getColumnIndexOrThrow("recordingStartDeviceTime")));
                test.setRecordingEndDeviceTime(cursor.getLong(cursor.getColumnIndexOrThrow("recordingEndDeviceTime")));
                test.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("recordingFilePath")));
                tests.add(test);
            }
        }
        return tests;
    }

    private ContentValues toValues(Test test) {
        // _id is left out so this serves both insertTest, which adds it, and updateTest, which
        // matches on it.
        ContentValues values = new ContentValues();
        values.put("id", test.getId());
        values.put("orgId", test.getOrgId());
        values.put("orgNm", test.getOrgNm());
        values.put("testSeq", test.getTestSeq());
        values.put("customTestSeq", test.getCustomTestSeq());
        values.put("serialNumber", String.valueOf(test.getSerialNumber()));
        values.put("recordingStartTime", test.getRecordingStartTime());
        values.put("recordingEndTime", test.getRecordingEndTime());
        values.put("recordingStartDeviceTime", test.getRecordingStartDeviceTime());
        values.put("recordingEndDeviceTime", test.getRecordingEndDeviceTime());
        values.put("recordingFilePath", test.getFilePath());
        return values;
    }
}
