/*
 * Exposes the module's SignalSource as a factory binding. get() calls the no-argument module
 * method and returns its result after a null check.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.SignalSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SignalSource from CoreModule.provideSignalSource(). That method always constructs a
 * new AdaptiveKalmanFilter, so each get() yields a separate instance.
 */
public final class SignalSourceFactory implements Factory<SignalSource> {
    private final CoreModule module;

    public SignalSourceFactory(
            final CoreModule module) {
        this.module = module;
    }

    public static Factory<SignalSource> create(
            final CoreModule module) {
        return new SignalSourceFactory(module);
    }

    @Override
    public SignalSource get() {
        final SignalSource signalSource = module.provideSignalSource();
        // A null SignalSource throws NullPointerException with this message instead of being
        // handed to a dependent.
        return Preconditions.checkNotNull(signalSource, "Cannot return null from a non-@Nullable @Provides method");
    }
}
