package com.ixnevia.spatchcardio.presenter;

import com.ixnevia.spatchcardio.view.SimpleCallback;

public class ViewBinder {
    SimpleCallback view;

    public ViewBinder(SimpleCallback view) {
        this.view = view;
    }

    /**
     * Forwards straight to the callback given at construction, with no null check.
     */
    public void onRestart() {
        view.run();
    }
}
