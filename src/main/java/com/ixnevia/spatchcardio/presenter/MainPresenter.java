/*
 * Links the main view to a PauseResumeController. getStatus reads the controller's current status,
 * and togglePause updates that status and then pushes the new value to the view.
 */
package com.ixnevia.spatchcardio.presenter;

import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.view.MainView;

public class MainPresenter {


    private final PauseResumeController pauseResumeController;
    private final MainView view;

    public MainPresenter(MainView view, PauseResumeController pauseResumeController) {
        this.view = view;
        this.pauseResumeController = pauseResumeController;
    }

    /**
     * Reads from the controller on every call, so it never returns a cached value.
     */
    public String getStatus(){
        return pauseResumeController.getCurrentStatus();
    }

    /**
     * The status is refreshed before getStatus, so the status is read after the update. The same
     * status goes to changeStatus and broadcastStatus, with closeDrawer in between.
     */
    public void togglePause(){
        pauseResumeController.updateStatus();
        String status = getStatus();
        view.changeStatus(status);
        view.closeDrawer();
        view.broadcastStatus(status);
    }
}
