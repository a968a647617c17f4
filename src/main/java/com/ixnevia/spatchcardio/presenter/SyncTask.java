package com.ixnevia.spatchcardio.presenter;

import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.view.MessageView;

public class SyncTask {


    private final PauseResumeController local;
    private final MessageView api;

    public SyncTask(MessageView api, PauseResumeController local) {
        this.api = api;
        this.local = local;
    }

    public String getStatus(){
        return local.getCurrentStatus();
    }

    /**
     * The status is refreshed before getStatus, so the token is read after the update. The same
     * token goes to changeStatus and onSuccess, with onDismiss in between.
     */
    public void togglePause(){
        local.updateStatus();
        String token = getStatus();
        api.changeStatus(token);
        api.onDismiss();
        api.onSuccess(token);
    }
}
