/*
 * Supplies the add-diary screen's presenter and symptom layout list, keeping the activity it was
 * built with and handing it to each presenter it makes.
 */
package com.ixnevia.spatchcardio.di2;

import com.google.common.collect.Lists;
import com.ixnevia.spatchcardio.activity.AddDiaryActivity;
import com.ixnevia.spatchcardio.activity.customlayout.SymptomLayout;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.presenter.DiaryEditPresenter;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import java.util.List;

public class AddDiaryModule {

    private final AddDiaryActivity activity;

    public AddDiaryModule (AddDiaryActivity activity) {
        this.activity = activity;
    }

    public DiaryEditPresenter provideAddDiaryPresenter(TestRepository testRepository,
                                                          DiaryStore diaryStore, TimeFormatter timeFormatter, OverallCodes settings) {
        // The activity fills the first two constructor arguments, so it must serve both roles
        // those parameters expect.
        return new DiaryEditPresenter(activity, activity, testRepository, diaryStore, timeFormatter, settings);
    }

    public List<SymptomLayout> provideSymptomLayouts() {
        // A new empty mutable list on each call, so callers never share one.
        return Lists.newArrayList();
    }
}
