/*
 * Hands out the Context held by a ContextModule, checking on every get call that it is not null.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    private final ContextModule module;

    public ContextFactory(ContextModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        Context result = module.getContext();
        // Throws a NullPointerException with this message when the module was built with a null
        // Context.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<Context> create(ContextModule module) {
        return new ContextFactory(module);
    }
}
