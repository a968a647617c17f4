package com.ixnevia.spatchcardio.presenter;

import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.view.ResultView;
import com.orhanobut.logger.Logger;

public class TestControlPresenter {
    private final ResultView view;
    private final PauseResumeController restartTest;

    public TestControlPresenter(ResultView view, PauseResumeController restartTest) {
        this.view = view;
        this.restartTest = restartTest;
    }

    public void onStop() {
        view.onComplete2();
    }

    public void onRestartButtonClick2() {
        Logger.d((Object) "onRestartButtonClick()");
        // The status is updated before it is read, so the view receives the status as it stands
        // after the update.
        restartTest.updateStatus();
        view.onError(restartTest.getCurrentStatus());
    }
}
