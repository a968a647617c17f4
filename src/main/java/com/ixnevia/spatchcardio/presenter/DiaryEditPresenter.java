/*
 * Holds the state of one diary entry while it is created or edited and keeps a DiaryView in step
 * with it. initDates must run first: it sets startDate and endDate from the current test or the
 * current time, and for a new diary creates the Diary and takes the snapshot that isDirty compares
 * against. Symptom, activity and date edits change the Diary in place and push matching updates to
 * the view, while validateDateTime and saveDiary check times against the current test's recording
 * window through isInTestRange. saveDiary then hands the Diary to DiaryStore, whose callback
 * either reports the save or re-enables the save button.
 */
package com.ixnevia.spatchcardio.presenter;

import android.content.Context;
import android.os.Bundle;

import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Symptom;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;
import com.ixnevia.spatchcardio.view.DiaryView;
import com.orhanobut.logger.Logger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInstant;

import java.util.List;
import java.util.TimeZone;

public class DiaryEditPresenter {
    private final Context context;
    private final DiaryView view;
    private final TestRepository testRepository;
    private final DiaryStore diaryStore;
    private final TimeFormatter timeFormatter;
    private final OverallCodes overallCodes;

    /**
     * Null until setDiary or initDates supplies one; isNewDiary reads that null, and most methods
     * dereference diary without a check, so they assume it has been set.
     */
    private Diary diary;
    /**
     * Baseline for isDirty, replaced by setDiary, snapshotDiary or setOriginalDiary.
     */
    private Diary originalDiary;
    /**
     * Picker-side copies of the diary times, set by initDates and validateDateTime and passed into
     * the date pickers; validateDateTime dereferences both, so initDates must have run before it.
     */
    private DateTime startDate;
    private DateTime endDate;

    public DiaryEditPresenter(Context context, DiaryView diaryView, TestRepository testRepository,
                              DiaryStore diaryStorage, TimeFormatter timeFormatter, OverallCodes overallCodes) {
        this.context = context;
        this.view = diaryView;
        this.testRepository = testRepository;
        this.diaryStore = diaryStorage;
        this.timeFormatter = timeFormatter;
        this.overallCodes = overallCodes;
    }

    public Diary getDiary() {
        return diary;
    }

    /**
     * Without a current test the bundle simply lacks the testEndTime key.
     */
    private void addEndTime(Bundle bundle) {
        if (!testRepository.hasCurrentTest()) return;
        bundle.putLong("testEndTime", testRepository.getCurrentTest().getRecordingEndTime());
    }

    /**
     * Packs the picker mode, the date to preselect and, when a test exists, the recording start
     * and end as longs; the parameter named startDate receives endDate when called for the end
     * picker.
     */
    private Bundle buildBundle(String key, DateTime startDate) {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE",
                key);
        bundle.putSerializable("SET_DATE", startDate);
        addStartTime(bundle);
        addEndTime(bundle);
        return bundle;
    }

    private void addStartTime(Bundle bundle) {
        if (!testRepository.hasCurrentTest()) return;
        bundle.putLong("testStartTime", testRepository.getCurrentTest().getRecordingStartTime());
    }

    /**
     * Requires a current test. testStart holds the selected date. The selected date and the
     * recording start and end all are floored to the minute the same way, and both bounds are
     * inclusive.
     */
    private boolean isInTestRange(DateTime selectedDate) {
        Test test = testRepository.getCurrentTest();
        AbstractInstant testStart = new DateTime(selectedDate.getMillis())
                .minuteOfDay().roundFloorCopy();
        DateTime startTime = new DateTime(test.getRecordingStartTime());
        DateTime endTime = new DateTime(test.getRecordingEndTime());
        startTime = startTime.minuteOfDay().roundFloorCopy();
        endTime = endTime.minuteOfDay().roundFloorCopy();
        Logger.d((Object) ("Selected : " + testStart));
        Logger.d((Object) ("Start Time : " + startTime));
        Logger.d((Object) ("End Time : " + endTime));
        // Example: a recording from 10:00:30 to 10:45:10 floors to 10:00 and 10:45, so a selected
        // 10:00:05 or 10:45:59 passes while 09:59:59 fails.
        return testStart.compareTo(startTime) >= 0 && testStart.compareTo(endTime) <= 0;
    }

    /**
     * saveDiary disabled the save button before this call; the error callback turns it back on so
     * the user can retry, and the Long result of the insert is not used here.
     */
    private void createDiary(final int testId) {
        diaryStore.insertDiary(testId, diary,
                new ServiceCallback<Long>() {
                    @Override
                    public void onError(SpatchError error) {
                        view.setSaveEnabled(true);
                    }

                    @Override
                    public void onSuccess(Long result) {
                        view.onDiarySaved();
                    }
                });
    }

    /**
     * Same callback contract as createDiary, going through updateDiary, which reports no value.
     */
    private void updateDiary(int testId) {
        diaryStore.updateDiary(testId, diary,
                new ServiceCallback<Void>() {
                    @Override
                    public void onError(SpatchError error) {
                        view.setSaveEnabled(true);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        view.onDiarySaved();
                    }
                });
    }

    /**
     * With status RECORDED and a positive recording end, the fallback becomes that end time; an
     * existing diary ignores the fallback and uses its own end time converted by timeFormatter.
     */
    public DateTime resolveEndTime(DateTime currentDate) {
        if ("RECORDED".equals(testRepository.getRecordingStatusCode())
                && testRepository.getCurrentTest().getRecordingEndTime() > 0)
            currentDate = new DateTime(testRepository
                    .getCurrentTest().getRecordingEndTime());
        return !isNewDiary() ?
                timeFormatter.toDateTime(diary.getEndTime()) : currentDate;
    }

    /**
     * Drops the symptom page added last when the symptom at the given position has no text.
     */
    public void commitSymptom(int position, int count) {
        if (diary.getSymptoms() != null) {
            Symptom symptom = diary.getSymptoms().get(position);
            if (symptom.getSymptomText() == null) {
                view.removeSymptomRow(count - 1);
                // Example: count 3 removes index 2; with a single row the row stays in the list
                // but is blanked to type NA, which keeps get(0) usable for canAddSymptom and
                // hasUserInput.
                if (count > 1) diary.getSymptoms().remove(count - 1);
                else {
                    view.showSymptom(null);
                    diary.getSymptoms().get(0).setSymptomText(null).setSymptomType("NA")
                            .setDisplayName(null);
                }
            }
        }
    }

    public void updateActivity(Code activity) {
        diary.setActivity(activity);
    }

    /**
     * The clone taken here becomes the isDirty baseline, so only edits made after this call count
     * as changes.
     */
    public void setDiary(Diary diary) {
        this.diary = diary;
        originalDiary = Diary.clone(diary);
    }

    /**
     * Replaces in place, so pos must already exist in the list, unlike updateSymptom, which
     * appends.
     */
    public void addSymptom(Symptom symptom, int pos) {
        diary.getSymptoms().set(pos, symptom);
    }

    public void updateSymptom(Symptom symptom, int i, String prev) {
        // Only a previous type of OT opens free text for row i; any other previous type, NA
        // included, closes it.
        if ("NA".equals(prev) || !"OT".equals(prev))
            view.closeFreeTextInput();
        else
            view.openSymptomFreeText(i);
        if ("NA".equals(symptom.getSymptomType())) {
            view.showSymptomAt(symptom, i);
        } else {
            // A new type NA leaves the list untouched; otherwise index i is replaced, or the
            // symptom is appended when i is at or past the end, so i = 5 on a 3-element list lands
            // at index 3.
            if (diary.getSymptoms().size() <= i)
                diary.getSymptoms().add(symptom);
            else
                diary.getSymptoms().set(i, symptom);
        }
    }

    /**
     * check for current test status and time validity before saving diary
     *
     * @param action insert or update
     */
    public void saveDiary(String action) {
        view.checkFreeTextClosed();

        // Returns silently without a current test, leaving the save button as it was.
        if (!testRepository.hasCurrentTest()) return;
        int testId = testRepository.getCurrentTest().getId();

        // Both ends must fall inside the minute-floored recording window; either failing shows one
        // message and nothing is saved.
        if (!isInTestRange(new DateTime(diary.getStartTime())) ||
                !isInTestRange(new DateTime(diary.getEndTime()))) {
            view.showDateOutOfRangeMessage();
            return;
        }

        //If diary start time is earlier than recording start time, move it just after recording start time.
        if (diary.getStartTime() < testRepository.getCurrentTest().getRecordingStartTime()) {
            // Adds 300 in the unit of getRecordingStartTime, so a recording start of 1000 gives
            // 1300. A start below the raw recording start can pass the range check only because
            // that check compares minute-floored values.
            diary.setStartTime(testRepository.getCurrentTest().getRecordingStartTime() + 5 * 60);
        }

        // Disabled before the asynchronous store call; only the error callback turns it back on.
        view.setSaveEnabled(false);
        // Any action other than UPDATE, null included, inserts a new diary.
        if ("UPDATE".equals(action)) {
            updateDiary(testId);
        } else {
            createDiary(testId);
        }
    }

    /**
     * Writes the custom text to row pos in both the view and the Diary, then hides the input; pos
     * must already be an index in the symptom list.
     */
    public void saveSymptomText(String customTitle, int pos) {
        view.showSymptomText(customTitle, pos);
        diary.getSymptoms().get(pos).setSymptomText(customTitle);
        view.setFreeTextInputVisible(false);
    }

    /**
     * update diary's activity name and reset loading view
     *
     * @param activityText diary's activity text
     * @param displayName diary's activity name
     */
    public void saveActivityText(String activityText, String displayName) {
        // Builds a new OT code under ACTIVITY_TYPE instead of changing the current activity
        // object, and the free-text activity text is stored beside it.
        Code c = Code.make()
                .setDisplayName(displayName)
                .setColumnName("ACTIVITY_TYPE")
                .setCodeValue("OT");
        diary.setActivity(c)
                .setActivityText(activityText);
        view.setActivityFreeTextVisible(true);
        view.showActivityText(displayName,
                activityText);
        view.setFreeTextInputVisible(false);
    }

    /**
     * Position 4 is always refused; position 1 is allowed only once row 0 has a type other than
     * NA, so position 1 with row 0 of type NA gives false while position 2 gives true whatever row
     * 0 holds.
     */
    public boolean canAddSymptom(int position) {
        return position != 4 && (position != 1 || !"NA".equals(((diary.getSymptoms().get(0)).getSymptomType())));
    }

    /**
     * Changes required states in diary after startdate or enddate is updated.
     */
    public boolean validateDateTime(String action, DateTime currDate) {
        String dateFormat = overallCodes.getString("dateDisplay");
        String fullFormat = timeFormatter.appendTimeFormat(dateFormat, context);
        if ("START_DATE".equals(action)) {
            if (!isInTestRange(currDate)) {
                view.showDateOutOfRangeMessage();
                return false;
            }
            // startDate is stored before the comparison with endDate; example: end 10:00 and a new
            // start of 10:30 leaves both at 10:30.
            startDate = currDate;
            diary.setStartTime(startDate.getMillis());
            view.showStartDate(timeFormatter.formatDateTime(startDate, fullFormat));
            if (startDate.getMillis() > endDate.getMillis()) {
                //Move end time to start time if start time is later than end time.
                endDate = startDate;
                view.showEndDate(timeFormatter.formatDateTime(endDate, fullFormat));
                diary.setEndTime(startDate.getMillis());
            }
        }
        else if ("END_DATE".equals(action)) {
            if (!isInTestRange(currDate)) {
                view.showDateOutOfRangeMessage();
                return false;
            }
            // An end earlier than the start floored to the minute is rejected and the list
            // cleared. The diary keeps its old end time.
            if (startDate.minuteOfDay().roundFloorCopy().getMillis() > currDate.getMillis()) {
                view.showEndBeforeStartMessage();
                return false;
            }
            // Unlike the start branch, the end never moves the other bound; example: start
            // 10:30:40 floors to 10:30, so an end of 10:30:00 is accepted while 10:29:59 was
            // rejected above.
            diary.setEndTime(currDate.getMillis());
            endDate = currDate;
            view.showEndDate(timeFormatter.formatDateTime(endDate, fullFormat));
        }
        // When getDayOfYear() matches for both dates, the end shows only the time; otherwise it shows the
        // full date and time.
        if (startDate.getDayOfYear() == endDate.getDayOfYear()) {
            fullFormat = TimeFormatter.getTimeFormat(context);
            view.showEndDate(timeFormatter.formatDateTime(endDate, fullFormat));
        } else {
            view.showEndDate(timeFormatter.formatDateTime(endDate, fullFormat));
        }
        // Also reached for an action matching neither branch, which changes no time but still
        // redraws the end and returns true.
        return true;
    }

    /**
     * Returns the number of symptoms in the diary
     */
    public int getSymptomCount() {
        return diary.getSymptoms().size();
    }

    /**
     * Mirrors resolveEndTime, so after a finished recording a new diary both starts and ends at
     * the recording end.
     */
    public DateTime resolveStartTime(DateTime current) {
        if ("RECORDED".equals(testRepository.getRecordingStatusCode())
                && testRepository.getCurrentTest().getRecordingEndTime() > 0)
            current = new DateTime(testRepository
                    .getCurrentTest().getRecordingEndTime());
        return !isNewDiary() ?
                timeFormatter.toDateTime(diary.getStartTime()) : current;
    }

    /**
     * Deletes symptom and clears the tabs being shown for selected symptom
     *
     * @param position index of symptom that is to be deleted
     */
    public void deleteSymptom(int position) {
        view.removeSymptomRow(position);
        diary.getSymptoms().remove(position);
        view.updateSymptomButtons();
    }

    public void setActivityText(String activityText) {
        diary.setActivityText(activityText);
    }

    /**
     * Removes from the model only; the view keeps its row, unlike deleteSymptom.
     */
    public void removeSymptomAt(int position) {
        diary.getSymptoms().remove(position);
    }

    /**
     * Turns false as soon as initDates or setDiary supplies a Diary, so it reflects call order,
     * not whether the diary was ever saved.
     */
    public boolean isNewDiary() {
        return diary == null;
    }

    /**
     * True until a diary is loaded, so AddDiaryActivity takes the intent's diary only then.
     */
    public boolean hasNoDiary() {
        return isNewDiary();
    }

    /**
     * Compares against the clone taken in setDiary or snapshotDiary, or the one restored through
     * setOriginalDiary, so the result depends on how Diary.equals compares.
     */
    public boolean isDirty() {
        return !diary.equals(originalDiary);
    }

    /**
     * Both must hold: a change since the snapshot is not enough when no symptom or activity is
     * chosen.
     */
    public boolean isSaveEnabled() {
        return hasUserInput() && isDirty();
    }

    /**
     * @return true if a symptom or an activity has been selected
     */
    public boolean hasUserInput() {
        // Example: one symptom of type NA with activity NA gives false; a second row or any non-NA
        // type gives true. Assumes a non-empty symptom list and a non-null activity.
        return diary.getSymptoms().size() != 1 || !"NA".equals(diary
                .getSymptoms().get(0).getSymptomType()) || !"NA".equals(diary.getActivity().getCodeValue());
    }

    /**
     * Null-safe, unlike most activity accessors here; a PAUSE_TEST activity blocks both date
     * pickers.
     */
    public boolean isPauseActivity() {
        Code activity = diary.getActivity();
        return activity != null && "PAUSE_TEST".equals(activity.getCodeValue());
    }

    /**
     * removes any selected activity
     */
    public void clearActivity() {
        view.clearActivityName();
        // Changes the existing activity Code in place, so the Diary keeps the same object, now
        // with value NA, which is what hasUserInput tests.
        diary.getActivity().setDisplayName(null);
        diary.getActivity().setCodeValue("NA");
    }

    /**
     * Does nothing while free text is still open, as reported by checkFreeTextClosed, or when the
     * activity is PAUSE_TEST.
     */
    public void showEndDatePicker() {
        if (!view.checkFreeTextClosed()) return;
        if (isPauseActivity()) return;
        Bundle bundle = buildBundle("END_DATE", endDate);
        view.showDatePicker(bundle);
    }

    public void showStartDatePicker() {
        if (!view.checkFreeTextClosed()) return;
        if (isPauseActivity()) return;
        Bundle bundle = buildBundle("START_DATE", startDate);
        view.showDatePicker(bundle);
    }

    /**
     * The view is redrawn only when the activity has a non-empty code value; otherwise nothing is
     * shown from here.
     */
    public void refreshView() {
        if (diary.getActivity() != null && diary.getActivity().getCodeValue() != null && !diary.getActivity().getCodeValue().isEmpty()) {
            view.showDiary(diary);
        }
    }

    /**
     * Overwrites the activity display name with DiaryStore's label for its code under
     * ACTIVITY_TYPE.
     */
    public void fillActivityName() {
        if (diary.getActivity().getCodeValue() != null) {
            diary.getActivity().setDisplayName(diaryStore.getDisplayName("ACTIVITY_TYPE", diary.getActivity().getCodeValue()));
        }
    }

    /**
     * Resets the isDirty baseline to the current state, as initDates does right after building a
     * new diary.
     */
    public void snapshotDiary() {
        originalDiary = Diary.clone(diary);
    }

    public Diary getOriginalDiary() {
        return originalDiary;
    }

    /**
     * Stores the given object itself as the baseline, so later changes to that object shift what
     * isDirty compares against.
     */
    public void setOriginalDiary(Diary originalDiary) {
        this.originalDiary = originalDiary;
    }

    /**
     * Each symptom's display name is replaced by the lookup for its type, NA included.
     */
    public void fillSymptomNames() {
        for (Symptom symptom : diary.getSymptoms()) {
            symptom.setDisplayName(diaryStore.getDisplayName("SYMPTOM_TYPE", symptom.getSymptomType()));
        }
    }

    /**
     * A null or empty list shows nothing; otherwise each symptom goes to showSymptom in list
     * order.
     */
    public void showSymptoms() {
        List<Symptom> symptoms = diary.getSymptoms();
        if (symptoms == null || symptoms.isEmpty()) return;
        for (int i = 0; i < symptoms.size(); i++) {
            view.showSymptom(symptoms.get(i));
        }
    }

    /**
     * now is floored to the minute, so a new diary starts on a whole minute, for example 14:07:42
     * becomes 14:07.
     */
    public void initDates() {
        DateTime now = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getDefault()))
                .minuteOfHour().roundFloorCopy();


        // For an existing diary these take its stored times; otherwise now, or the recording end
        // once the status is RECORDED.
        startDate = resolveStartTime(now);
        endDate = resolveEndTime(now);

        String dateFormat = overallCodes.getString("dateDisplay");
        String fullFormat = timeFormatter.appendTimeFormat(dateFormat, context);

        view.showStartDate(timeFormatter.formatDateTime(startDate, fullFormat));
        if (startDate.getDayOfYear() == endDate.getDayOfYear()) {
            String timeFormat = TimeFormatter.getTimeFormat(context);
            view.showEndDate(timeFormatter.formatDateTime(endDate, timeFormat));
        } else {
            view.showEndDate(timeFormatter.formatDateTime(endDate, timeFormatter.appendTimeFormat(dateFormat, context)));
        }


        // A new diary gets both times and a snapshot together, so isDirty stays false until the
        // user edits; an existing diary instead has names filled from the store before it is
        // drawn.
        if (isNewDiary()) {
            setDiary(Diary.make()
                    .setStartTime(startDate.getMillis())
                    .setEndTime(endDate.getMillis()));
            snapshotDiary();
            view.showSymptom(null);
        } else {

            fillSymptomNames();
            fillActivityName();
            showSymptoms();
            refreshView();
        }
    }
}
