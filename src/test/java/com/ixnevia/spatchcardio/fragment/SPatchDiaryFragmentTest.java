/*
 * Drives the diary tab of SPatchMainActivity under Robolectric. Each test stores a current test in
 * Preferences, writes diary rows straight into the database through a DiaryStore, builds the
 * activity, selects tab 1, and then inspects the ListView adapter, using header() to read each
 * row's header. The first test checks grouping by day, newest first, and deletion through the
 * long-press confirmation dialog. The second test checks that with a RECEIVED status the list
 * cannot be opened or long-pressed and the add button is hidden.
 */
package com.ixnevia.spatchcardio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.activity.SPatchMainActivity;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Symptom;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.task.SendingSupport;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;

import org.joda.time.DateTime;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The diary tab of the main screen lists the current test's entries under one header per
 * day, and a long press deletes an entry after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SPatchDiaryFragmentTest {

    @org.junit.Test
    public void listsTheTestsEntriesByDayAndDeletesOneOnLongPress() {
        Application app = RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        // Every entry is placed relative to this start: two on its own day at +1 h and +3 h, one
        // on the next day, and one under a different test id.
        DateTime day1 = new DateTime(2026, 3, 2, 9, 0);
        Test test = new Test(11);
        test.setRecordingStatus(Code.make().setCodeValue("RECORDING"));
        test.setRecordingStartTime(day1.getMillis());
        test.setRecordingEndTime(day1.plusDays(2).getMillis());
        Preferences pref = new Preferences();
        // The fragment lists only entries of the test stored under this key, so id 11 decides
        // which rows appear.
        pref.putObject("currentTest", test, Test.class);
        pref.putString("macAddress", "00:11:22:33:44:55");
        // Headers are formatted from this display setting; the assertions below expect day/month
        // text.
        new OverallCodes().putString("dateDisplay", "dd/MM/yyyy");
        DatabaseHelper db = new DatabaseHelper(app);
        // The OrgRepository gets only the DatabaseHelper and nulls for its other collaborators;
        // this store is used here only to insert rows locally.
        DiaryStore store = new DiaryStore(app, null, db, new DeviceUtils(),
                new OrgRepository(null, null, db, null, null, null, null));
        LoggingServiceCallback<Long> ignore = new LoggingServiceCallback<>();
        store.insertDiary(11, entry(day1.plusHours(1), "NS"), ignore);
        store.insertDiary(11, entry(day1.plusHours(3), "NS"), ignore);
        store.insertDiary(11, entry(day1.plusDays(1), "NS"), ignore);
        // This entry is stored under test 12, so it must stay out of the list; the expected count
        // is 3, not 4.
        store.insertDiary(12, entry(day1.plusHours(2), "NS"), ignore);

        SPatchMainActivity main = Robolectric.buildActivity(SPatchMainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.home_tabs)).getTabAt(1).select();
        // Idling the main looper lets the tab switch and the list load finish before the adapter
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = main.findViewById(R.id.diary_list);
        // Three rows for test 11, because the test 12 entry is filtered out.
        assertEquals(3, list.getAdapter().getCount());
        // Newest first
        assertEquals("03/03", header(list, 0));
        // Position 0 carries the next day's header. Position 1 starts day1's group with its +3 h
        // entry. Position 2, the +1 h entry, falls on the same day and so shows no header.
        assertEquals("02/03", header(list, 1));
        assertEquals(null, header(list, 2));

        // Long-pressing position 1 targets the +3 h entry; the listener is invoked directly rather
        // than through a touch event.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The deletion happens only after the positive button of the latest dialog is clicked, and
        // the looper is idled again so that it takes effect.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getCount());
        List<Diary> stored = SendingSupport.diaries(11);
        assertEquals(2, stored.size());
        // Read back from storage, index 1 holds the +1 h entry, which shows that the +3 h entry is
        // the one removed.
        assertEquals(day1.plusHours(1).getMillis(), stored.get(1).getStartTime());
    }

    @org.junit.Test
    public void aSentTestsEntriesCanNeitherBeOpenedNorDeletedNorAdded() {
        Application app = RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        Test test = new Test(11);
        // With this RECEIVED status, the assertions below expect the diary to be locked.
        test.setRecordingStatus(Code.make().setCodeValue("RECEIVED"));
        new Preferences().putObject("currentTest", test, Test.class);
        new OverallCodes().putString("dateDisplay", "dd/MM/yyyy");
        DatabaseHelper db = new DatabaseHelper(app);
        new DiaryStore(app, null, db, new DeviceUtils(), new OrgRepository(null, null, db, null, null, null, null))
                .insertDiary(11, entry(new DateTime(2026, 3, 2, 9, 0), "NS"), new LoggingServiceCallback<>());

        SPatchMainActivity main = Robolectric.buildActivity(SPatchMainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.home_tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.diary_list);
        View row = list.getAdapter().getView(0, null, list);

        // The add button is expected to be GONE, not just disabled.
        assertEquals(View.GONE, main.findViewById(R.id.new_diary_button).getVisibility());
        list.performItemClick(row, 0, 1);
        // Opening an entry would start an activity, so no activity may have been started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // A false return means the long press was not consumed, so no delete dialog follows.
        assertEquals(false, list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 1));
    }

    /**
     * Builds a 30-minute entry beginning at start and overwrites its first symptom slot. set(0, …)
     * throws on an empty list, so Diary.make() must already supply at least one symptom.
     */
    private static Diary entry(DateTime start, String symptomType) {
        Diary diary = Diary.make().setStartTime(start.getMillis()).setEndTime(start.plusMinutes(30).getMillis());
        diary.getSymptoms().set(0, Symptom.make().setSymptomType(symptomType));
        return diary;
    }

    private static String header(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Returns null for rows whose header section is hidden, so the assertions can tell a
        // group's first row from the rows after it.
        if (row.findViewById(R.id.header).getVisibility() != View.VISIBLE) return null;
        return ((TextView) row.findViewById(R.id.header_text)).getText().toString();
    }
}
