package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.activity.SPatchMainActivity;
import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.presenter.MainPresenter;

/**
 * Holds a single SPatchMainActivity, so every MainPresenter this module builds is bound to that same
 * activity.
 */
public class MainActivityModule {
    private final SPatchMainActivity activity;

    public MainActivityModule(final SPatchMainActivity activity) {
        this.activity = activity;
    }

    public MainPresenter providePresenter(final PauseResumeController controller) {
        return new MainPresenter(activity, controller);
    }
}
