/*
 * Logs each animation lifecycle callback at verbose level under one fixed tag; subclasses override
 * only the callbacks they need, and an override drops that log unless it calls super.
 */
package com.ixnevia.spatchcardio.animation;

import android.util.Log;
import android.view.animation.Animation;

/**
 * Animation listener that simply writes debugging logs.
 */
public abstract class LoggingAnimationListener implements Animation.AnimationListener {

    /**
     * Taken from this class literal, so every subclass logs under the same tag.
     */
    private static final String tag = LoggingAnimationListener.class.getSimpleName();

    @Override
    public void onAnimationStart(Animation animation) {
        Log.v(tag, "onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.v(tag, "onAnimationEnd");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Log.v(tag, "onAnimationRepeat");
    }
}
