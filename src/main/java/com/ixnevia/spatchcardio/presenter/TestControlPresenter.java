/*
 * Thin presenter that forwards test-control actions to the view and to PauseResumeController.
 */
package com.ixnevia.spatchcardio.presenter;

import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.view.TestControlView;
import com.orhanobut.logger.Logger;

public class TestControlPresenter {
    private final TestControlView view;
    private final PauseResumeController pauseResumeController;

    public TestControlPresenter(TestControlView view, PauseResumeController pauseResumeController) {
        this.view = view;
        this.pauseResumeController = pauseResumeController;
    }

    public void clearChart() {
        view.clearChart();
    }

    public void onRestartButtonClick() {
        Logger.d((Object) "onRestartButtonClick()");
        // updateStatus runs first, so the broadcast carries whatever status the controller reports
        // after that call.
        pauseResumeController.updateStatus();
        view.broadcastStatus(pauseResumeController.getCurrentStatus());
    }
}
