/*
 * Creates and versions the local SQLite file SPATCH_v1.db with six tables. Schema version 9 is
 * handed to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the stored
 * version is lower; upgrades discard all rows instead of migrating them.
 */
package com.ixnevia.spatchcardio.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnevia.spatchcardio.util.Preferences;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Raising 9 triggers onUpgrade on existing installs, wiping every table listed there; the
        // default onDowngrade throws if an installed file carries a higher version.
        super(context, "SPATCH_v1.db", null, 9);
    }

    public void createAuxiliaryTables(SQLiteDatabase database){}

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE code (_id INTEGER PRIMARY KEY AUTOINCREMENT,columnName TEXT,orgId INTEGER,codeValue TEXT,languageCode TEXT,displayName TEXT,displayOrder INTEGER )");
        database.execSQL("CREATE TABLE diary (_id INTEGER PRIMARY KEY AUTOINCREMENT,testId INTEGER,startTime INTEGER,endTime INTEGER,activityType TEXT,activityText TEXT,createTime INTEGER,updateTime INTEGER )");
        database.execSQL("CREATE TABLE symptom (_id INTEGER PRIMARY KEY AUTOINCREMENT,testId INTEGER,diaryId INTEGER,symptomType TEXT,symptomText TEXT,displayName TEXT )");
        database.execSQL("CREATE TABLE unsent_tests (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,orgId INTEGER,orgNm TEXT,testSeq TEXT,customTestSeq TEXT,serialNumber TEXT,recordingStartTime INTEGER,recordingEndTime INTEGER,recordingStartDeviceTime INTEGER,recordingEndDeviceTime INTEGER,recordingFilePath TEXT )");
        database.execSQL("CREATE TABLE org (_id INTEGER PRIMARY KEY AUTOINCREMENT,orgId INTEGER,orgCode TEXT,orgName TEXT)");
        database.execSQL("CREATE TABLE test_key (_id INTEGER PRIMARY KEY AUTOINCREMENT,junk_value INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Drops run before onCreate because its CREATE TABLE statements lack IF NOT EXISTS and
        // would fail on existing tables; oldVersion and newVersion are not consulted.
        database.execSQL("DROP TABLE IF EXISTS code");
        database.execSQL("DROP TABLE IF EXISTS diary");
        database.execSQL("DROP TABLE IF EXISTS symptom");
        database.execSQL("DROP TABLE IF EXISTS unsent_tests");
        database.execSQL("DROP TABLE IF EXISTS org");
        database.execSQL("DROP TABLE IF EXISTS test_key");

        // Removes commonCodesLastUpdateTime from the commonCodes preferences along with the
        // dropped code table.
        new Preferences("commonCodes").remove("commonCodesLastUpdateTime");
        onCreate(database);
    }
}
