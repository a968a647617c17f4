/*
 * Holds the Context given at construction and returns that same instance from each getContext
 * call.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
