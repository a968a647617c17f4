/*
 * Toggles recording between paused and running, keeping the state in Preferences. A present
 * "paused" key means paused, and "pausedDiaryId" links to a PAUSE_TEST diary entry that is opened
 * on pause and given its end time on resume. updateStatus reads the current status, asks
 * StatusMapper for the next one and applies that status's side effects.
 */
package com.ixnevia.spatchcardio.core;

import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.constants.StatusMapper;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.Preferences;
import com.orhanobut.logger.Logger;

import org.joda.time.DateTime;

public class PauseResumeController {
    private final TestRepository testService;
    private final DiaryStore diaryService;
    private final Preferences prefs;
    private final CodeStore codeService;

    public PauseResumeController (Preferences prefs, TestRepository testService, DiaryStore diaryService, CodeStore codeService) {
        this.prefs = prefs;
        this.testService = testService;
        this.diaryService = diaryService;
        this.codeService = codeService;
    }

    /**
     * Zero-length entry with start and end both at now; closePausedDiary later moves the end time.
     */
    private Diary createPauseDiary(Test test) {
        long now = now();
        Code code = codeService.getCode("ACTIVITY_TYPE", "PAUSE_TEST");
        return Diary.make()
                .setTestId(test.getId())
                .setStartTime(now)
                .setEndTime(now)
                .setActivity(code);
    }

    private long now() {
        return DateTime.now().getMillis();
    }

    private void insertPauseDiary () {
        // Without a current test no entry is made and no id is stored. The id is saved only in
        // onSuccess, so a failed insert leaves nothing for resume to close.
        if(!testService.hasCurrentTest())
            return;

        Test test = testService.getCurrentTest();
        final Diary diary = createPauseDiary(test);
        diaryService.insertDiary(diary.getTestId(), diary, new ServiceCallback<Long>() {
            @Override
            public void onSuccess(Long value) {
                int id = value.intValue();
                diary.setId(id);
                prefs.putInt("pausedDiaryId", id);
            }
            @Override
            public void onError(SpatchError error) { }
        });
    }

    private void closePausedDiary() {
        // The key is removed even when the diary is no longer found, so a stale id is not looked
        // up again.
        if(prefs.contains("pausedDiaryId")) {
            int diaryId = prefs.getIntOrZero("pausedDiaryId");
            Diary diary = diaryService.queryDiaryById(diaryId);
            if(diary != null) {
                diary.setEndTime(now());
                diaryService.updateDiary(diary.getTestId(), diary, null);
            }
            prefs.remove("pausedDiaryId");
        }
    }

    public String getCurrentStatus() {
        // The pause key is checked by presence, not value, and takes precedence over the recording
        // code.
        if (prefs.contains("paused")) {
            return "pauseStatus";
        } else if (testService.hasCurrentTest() && testService.getRecordingStatusCode().equals("RECORDING")) {
            return "recordingStatus";
        } else {
            return "finishStatus";
        }
    }

    public void updateStatus() {
        String current = getCurrentStatus();
        Logger.d((Object) ("currentStatus : " + current));
        // The next status comes from StatusMapper.toggleStatus; a value matching none of the three
        // branches changes nothing.
        String status = StatusMapper.toggleStatus(current);
        Logger.d((Object) ("nextStatus : " + status));

        if ("pauseStatus".equals(status)) {
            Logger.d((Object) "PAUSED!");
            prefs.putBoolean("paused", true);
            prefs.putLong("lastPausedTime", now());
            insertPauseDiary();

        } else if ("recordingStatus".equals(status)) {
            Logger.d((Object) "RECORDING!");
            prefs.putLong("lastRestartTime", now());
            prefs.remove("paused");
            closePausedDiary();

        } else if ("finishStatus".equals(status)) {
            // Finishing clears the pause flag but does not close the pause diary, so pausedDiaryId
            // stays in preferences.
            Logger.d((Object) "FINISH!");
            prefs.putLong("lastRestartTime", now());
            prefs.remove("paused");
        }
    }
}
