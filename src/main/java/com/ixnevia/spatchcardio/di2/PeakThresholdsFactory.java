/*
 * Exposes the module's integer set as a Set<Integer> binding, calling the no-argument module
 * method on each get().
 */
package com.ixnevia.spatchcardio.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

/**
 * Supplies the integer set from CoreModule.providePeakThresholds(). Each get() returns a new mutable set
 * holding 20, 15, 10, 5 and 0.
 */
public final class PeakThresholdsFactory implements Factory<Set<Integer>> {
    private final CoreModule module;

    public PeakThresholdsFactory(final CoreModule module) {
        this.module = module;
    }

    public static Factory<Set<Integer>> create(
            final CoreModule module) {
        return new PeakThresholdsFactory(module);
    }

    @Override
    public Set<Integer> get() {
        final Set<Integer> integerSet = module.providePeakThresholds();
        // A null set throws NullPointerException with this message. A non-null set is returned as
        // it is, even when it is empty.
        return Preconditions.checkNotNull(integerSet, "Cannot return null from a non-@Nullable @Provides method");
    }
}
