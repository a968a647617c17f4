package com.ixnevia.spatchcardio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Symptom;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks DiaryStore against a real SQLite helper: a symptom code is inserted straight into the
 * code table, diaries for tests 7 and 8 are saved, and the one for test 7 is read back, edited and
 * deleted. Every store call reports through a callback, so record appends each result in order and
 * diariesOf takes the last one, which works only because the callbacks have run by the time the
 * call returns.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryStoreTest {
    private final List<Object> results = new ArrayList<>();

    private <T> LoggingServiceCallback<T> record() {
        return new LoggingServiceCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(result);
            }
        };
    }

    private List<Diary> diariesOf(DiaryStore store, int testId) {
        store.getDiaries(testId, record());
        // Unchecked cast: the last recorded result must be the list from this getDiaries call.
        return (List<Diary>) results.get(results.size() - 1);
    }

    @Test
    public void diaryWithSymptomsIsSavedEditedReadBackByTestAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(context);
        // OrgRepository is built on the same helper, so both see one database.
        DiaryStore store = new DiaryStore(context, null, db, new DeviceUtils(),
                new OrgRepository(null, null, db, null, null, null, null));
        // Org 0 and the default language make this the code whose display name the CP symptom
        // reads back; OT has no code row.
        ContentValues code = new ContentValues();
        code.put("columnName", "SYMPTOM_TYPE");
        code.put("orgId", 0);
        code.put("codeValue", "CP");
        code.put("languageCode", CodeStore.DEFAULT_LANGUAGE);
        code.put("displayName", "Chest pain");
        code.put("displayOrder", 1);
        db.getWritableDatabase().insert("code", null, code);

        Diary diary = Diary.make().setStartTime(1000L).setEndTime(2000L);
        // A new diary already holds one symptom slot, which set(0) replaces.
        diary.getSymptoms().set(0, Symptom.make().setSymptomType("CP"));
        diary.getSymptoms().add(Symptom.make().setSymptomType("OT").setSymptomText("dizzy"));
        store.insertDiary(7, diary, record());
        store.insertDiary(8, Diary.make(), record());

        Diary saved = diariesOf(store, 7).get(0);
        assertEquals(2, saved.getSymptoms().size());
        assertEquals("Chest pain", saved.getSymptoms().get(0).getDisplayName());

        // Dropping the first symptom before updateDiary checks that the update removes rows no
        // longer in the diary.
        saved.getSymptoms().remove(0);
        saved.setActivityText("walking");
        store.updateDiary(7, saved, record());

        List<Diary> edited = diariesOf(store, 7);
        assertEquals(1, edited.size());
        assertEquals("walking", edited.get(0).getActivityText());
        assertEquals(1, edited.get(0).getSymptoms().size());
        assertEquals("dizzy", edited.get(0).getSymptoms().get(0).getSymptomText());

        store.deleteDiary(saved.getId(), record());
        assertTrue(diariesOf(store, 7).isEmpty());
        assertEquals(1, diariesOf(store, 8).size());
        // Exactly one symptom row is left in the table, so deleting the diary also removed the
        // symptom it still held.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "symptom"));
    }
}
