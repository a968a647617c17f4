/*
 * Binds PulseRateCalculator into the graph by delegating to the module on every get() and refusing
 * a null result. It keeps only the module reference.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.util.PulseRateCalculator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies PulseRateCalculator from AppModule.providePulseRateCalculator(). The method takes no arguments and
 * is called again on every get().
 */
public final class PulseRateCalculatorFactory implements Factory<PulseRateCalculator> {
    private final AppModule module;

    public PulseRateCalculatorFactory(
            final AppModule module) {
        this.module = module;
    }

    /**
     * Static entry point equivalent to the constructor. The module is not checked, so a null
     * module fails on the first get().
     */
    public static Factory<PulseRateCalculator> create(final AppModule module) {
        return new PulseRateCalculatorFactory(module);
    }

    @Override
    public PulseRateCalculator get() {
        final PulseRateCalculator pulseRateCalculator = module.providePulseRateCalculator();
        // A null result throws NullPointerException.
        return Preconditions.checkNotNull(pulseRateCalculator, "Cannot return null from a non-@Nullable @Provides method");
    }
}
