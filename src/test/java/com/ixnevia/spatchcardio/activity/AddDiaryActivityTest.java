/*
 * Drives AddDiaryActivity end to end under Robolectric. setUp stores a current test that is
 * recording, plus the symptom and activity codes that the pick dialogs list. Each test then clicks
 * views and picks list rows, and reads the outcome back from storage through
 * SendingSupport.diaries for test key 11. click and pick both idle the main looper after acting,
 * because dialogs, the date picker and debounced clicks settle only once queued work runs. The
 * third test fixes Joda time and restores it in finally, so later tests never see the frozen
 * clock.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.task.SendingSupport;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A diary entry with two symptoms, one typed, and a typed activity is added and stored, then
 * edited.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDiaryActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Key 11 is the key the stored diaries are looked up by later. The recording window runs
        // from an hour ago to 23 hours ahead, so now falls inside it.
        Test test = new Test(11);
        test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        test.setRecordingStartTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));
        test.setRecordingEndTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(23));
        new Preferences().putObject("currentTest", test, Test.class);
        new OverallCodes().putString("dateDisplay", "dd/MM/yyyy");
        // Display order sets the list position: pick index 0 is the order-1 code and index 1 is
        // the order-2 "Other" code, as the stored CP and OT values confirm.
        code("SYMPTOM_TYPE", "CP", "Chest pain", 1);
        code("SYMPTOM_TYPE", "OT", "Other", 2);
        code("ACTIVITY_TYPE", "WK", "Walking", 1);
        code("ACTIVITY_TYPE", "OT", "Other", 2);
    }

    @org.junit.Test
    public void addsEntryWithTwoSymptomsAndTypedActivityThenEditsIt() {
        AddDiaryActivity screen = Robolectric.buildActivity(AddDiaryActivity.class).setup().get();
        // Nothing picked yet: saving is refused
        assertFalse(screen.findViewById(R.id.save_diary_button).isEnabled());

        click(screen, R.id.layout_symptom_container);
        pick(screen, "SYMPTOM_TYPE", 0);
        // A second symptom slot is opened before the next pick, so the entry ends up holding two
        // symptoms.
        click(screen, R.id.add_extra_symptom_layout);
        // "Other" asks for the symptom's text
        pick(screen, "SYMPTOM_TYPE", 1);
        ((EditText) screen.findViewById(R.id.et_other_input)).setText("Dizziness");
        click(screen, R.id.btn_confirm_input);
        click(screen, R.id.activity_container);
        pick(screen, "ACTIVITY_TYPE", 1);
        // "Other" asks for a text, and an empty one is refused with its message
        click(screen, R.id.btn_confirm_input);
        assertEquals(app.getString(R.string.you_must_enter_at_least_one_character), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_other_input)).setText("Cycling");
        click(screen, R.id.btn_confirm_input);
        assertTrue(screen.findViewById(R.id.save_diary_button).isEnabled());
        // The start time picker opens on the entry's start and gives it back unchanged
        long start = screen.diaryPresenter.getDiary().getStartTime();
        click(screen, R.id.start_date_container);
        Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER");
        picker.getView().findViewById(R.id.datePicker_saveButton).performClick();
        // The picker goes away only after queued work runs, so the looper must idle before the
        // fragment lookup can return null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER"));
        assertEquals(start, screen.diaryPresenter.getDiary().getStartTime());
        click(screen, R.id.save_diary_button);

        assertTrue(screen.isFinishing());
        assertEquals(2, shadowOf(screen).getResultCode());
        // A single row for test 11 shows the save inserted one diary. Symptom order follows pick
        // order: CP, then OT.
        List<Diary> stored = SendingSupport.diaries(11);
        assertEquals(1, stored.size());
        assertEquals("CP", stored.get(0).getSymptoms().get(0).getSymptomType());
        assertEquals("OT", stored.get(0).getSymptoms().get(1).getSymptomType());
        assertEquals("Dizziness", stored.get(0).getSymptoms().get(1).getSymptomText());
        assertEquals("OT", stored.get(0).getActivity().getCodeValue());
        assertEquals("Cycling", stored.get(0).getActivityText());

        // Edit, as a tap on the diary list opens it
        Intent edit = new Intent(app, AddDiaryActivity.class).putExtra("diary", stored.get(0));
        AddDiaryActivity editor = Robolectric.buildActivity(AddDiaryActivity.class, edit).setup().get();
        click(editor, R.id.activity_container);
        pick(editor, "ACTIVITY_TYPE", 0);
        click(editor, R.id.save_diary_button);

        assertTrue(editor.isFinishing());
        stored = SendingSupport.diaries(11);
        // Still one row: saving an edited entry updates it in place. The two symptoms survive a
        // change made only to the activity.
        assertEquals(1, stored.size());
        assertEquals("WK", stored.get(0).getActivity().getCodeValue());
        assertEquals(2, stored.get(0).getSymptoms().size());
    }

    @org.junit.Test
    public void anEditMadeBeforeTheScreenTurnsCanStillBeSaved() {
        // The diary is inserted straight through DiaryStore rather than through the screen, so
        // only the edit path is exercised.
        DatabaseHelper db = new DatabaseHelper(app);
        long start = System.currentTimeMillis();
        new DiaryStore(app, null, db, new DeviceUtils(), new OrgRepository(null, null, db, null, null, null, null))
                .insertDiary(11, Diary.make().setStartTime(start).setEndTime(start), new LoggingServiceCallback<>());
        Intent edit = new Intent(app, AddDiaryActivity.class).putExtra("diary", SendingSupport.diaries(11).get(0));
        ActivityController<AddDiaryActivity> controller = Robolectric.buildActivity(AddDiaryActivity.class, edit).setup();
        click(controller.get(), R.id.activity_container);
        // The pick changes the entry in memory only; nothing has been saved before the screen is
        // recreated.
        pick(controller.get(), "ACTIVITY_TYPE", 0);

        // recreate tears the activity down and builds a new one, as a rotation does. An enabled
        // save button shows that the unsaved pick carried over.
        AddDiaryActivity turned = controller.recreate().get();
        assertTrue(turned.findViewById(R.id.save_diary_button).isEnabled());
        click(turned, R.id.save_diary_button);
        assertEquals("WK", SendingSupport.diaries(11).get(0).getActivity().getCodeValue());
    }

    @org.junit.Test
    public void aDayBeforeNewYearPickedOnTheDateWheelKeepsItsYear() {
        // A fixed clock at 10:00 on the first day of a year puts yesterday in the previous year.
        DateTime now = new DateTime(2030, 1, 1, 10, 0);
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
        try {
            Test test = new Test(11);
            test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
            // The recording started a day and an hour ago, so moving one day back stays inside the
            // window.
            test.setRecordingStartTime(now.minusDays(1).minusHours(1).getMillis());
            test.setRecordingEndTime(now.plusDays(1).getMillis());
            new Preferences().putObject("currentTest", test, Test.class);
            AddDiaryActivity screen = Robolectric.buildActivity(AddDiaryActivity.class).setup().get();
            click(screen, R.id.start_date_container);
            Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER");

            // One day back on the day wheel: from today (2030) to 31 December (2029)
            View days = picker.getView().findViewById(R.id.test_date_wheel_picker);
            // Down at y 50, a move to y 90, then up: a 40-pixel drag on the day wheel, which the
            // test expects to turn it back one day.
            days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
            days.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 90, 0));
            days.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 90, 0));
            picker.getView().findViewById(R.id.datePicker_saveButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(screen.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER"));
            // The expected start is exactly one day before the fixed now, so the year must have
            // rolled back along with the day.
            assertEquals(now.minusDays(1).getMillis(), screen.diaryPresenter.getDiary().getStartTime());
        } finally {
            // Restores the system clock even when an assertion above fails.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** A click, then the main looper runs (the click debouncing is lifted from there). */
    private static void click(AddDiaryActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialog is found by the same tag as its code column, for example SYMPTOM_TYPE, and the
     * row is clicked through the list itself so the dialog's item listener runs.
     */
    private void pick(AddDiaryActivity screen, String tag, int position) {
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(tag);
        ListView items = dialog.getView().findViewById(R.id.dialog_list);
        // A row view is made from the adapter because performItemClick needs one. The position is
        // also passed as the item id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void code(String column, String value, String name, int order) {
        // Writes the code row directly into the database, as CodeStore would, with org 0 and
        // CodeStore's default language.
        FirstScreens.savedCode(app, Code.make().setColumnName(column).setOrgId(0).setCodeValue(value)
                .setLanguageCode(CodeStore.DEFAULT_LANGUAGE).setDisplayName(name).setDisplayOrder(order));
    }
}
