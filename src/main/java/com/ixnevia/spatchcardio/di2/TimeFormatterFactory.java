/*
 * Delegates each get() to AppModule.provideTimeFormatter and passes the result through a null
 * check before returning it.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.util.TimeFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies TimeFormatter via AppModule.provideTimeFormatter. That method uses new, so each get()
 * returns a fresh, non-null instance.
 */
public final class TimeFormatterFactory implements Factory<TimeFormatter> {
    private final AppModule module;

    public TimeFormatterFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public TimeFormatter get() {
        TimeFormatter result = module.provideTimeFormatter();
        // A null TimeFormatter throws NullPointerException with this message; otherwise the same
        // reference is returned.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    /**
     * Equivalent to calling the constructor.
     */
    public static Factory<TimeFormatter> create(AppModule module) {
        return new TimeFormatterFactory(module);
    }
}
