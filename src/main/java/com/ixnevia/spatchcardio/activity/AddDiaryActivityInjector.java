/*
 * Fills the injectable fields of an AddDiaryActivity from three providers. create, or the public
 * constructor, stores the providers; each injectMembers call then asks every provider for a value
 * once and writes it straight into the matching activity field. The providers are kept for the
 * injector's whole life and are not checked for null until get is called on them.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.activity.customlayout.SymptomLayout;
import com.ixnevia.spatchcardio.presenter.DiaryEditPresenter;
import com.ixnevia.spatchcardio.util.DeviceUtils;

import javax.inject.Provider;

import java.util.List;

public final class AddDiaryActivityInjector implements MembersInjector<AddDiaryActivity> {

    /**
     * Supplies a DeviceUtils, which is assigned to the activity's keyboardHelper field.
     */
    private final Provider<DeviceUtils> keyboardHelperProvider;

    /**
     * One get call yields the whole List<SymptomLayout>, and the activity receives that list
     * object itself rather than its elements.
     */
    private final Provider<List<SymptomLayout>> symptomLayoutsProvider;

    private final Provider<DiaryEditPresenter> diaryPresenterProvider;

    public AddDiaryActivityInjector(Provider<DeviceUtils> keyboardHelperProvider,
                                    Provider<List<SymptomLayout>> symptomLayoutsProvider,
                                    Provider<DiaryEditPresenter> diaryPresenterProvider) {


        this.keyboardHelperProvider = keyboardHelperProvider;
        this.symptomLayoutsProvider = symptomLayoutsProvider;
        this.diaryPresenterProvider = diaryPresenterProvider;
    }

    public static MembersInjector<AddDiaryActivity> create(Provider<DeviceUtils> keyboardHelperProvider,
                                                           Provider<List<SymptomLayout>> symptomLayoutsProvider,
                                                           Provider<DiaryEditPresenter> diaryPresenterProvider) {
        return new AddDiaryActivityInjector(keyboardHelperProvider,
                symptomLayoutsProvider,
                diaryPresenterProvider);
    }

    @Override
    public void injectMembers(AddDiaryActivity instance) {
        // A null activity is rejected before any provider is called, so no provider work happens
        // for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // These are direct field writes, so each target field must be visible from this package;
        // making one private stops this class from compiling.
        instance.keyboardHelper = keyboardHelperProvider.get();
        instance.symptomLayouts = symptomLayoutsProvider.get();
        instance.diaryPresenter = diaryPresenterProvider.get();
    }
}
