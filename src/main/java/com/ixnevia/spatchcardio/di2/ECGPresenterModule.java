/*
 * Binds one SPatchECGDataFragment at construction and builds a new TestControlPresenter for it on
 * each createPresenter call, using the controller the caller passes in.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.fragment.SPatchECGDataFragment;
import com.ixnevia.spatchcardio.presenter.TestControlPresenter;

public class ECGPresenterModule {
    private final SPatchECGDataFragment fragment;

    public ECGPresenterModule(SPatchECGDataFragment fragment) {
        this.fragment = fragment;
    }

    public TestControlPresenter createPresenter(PauseResumeController pauseResumeController) {
        return new TestControlPresenter(fragment, pauseResumeController);
    }
}
