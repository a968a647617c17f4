/*
 * Bridges a provided set of integers to CoreModule.providePeakDetector. get() resolves the set,
 * builds the detector and rejects a null result with NullPointerException.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.PeakDetector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

/**
 * Builds a PeakDetector from an integer set that is fetched from setProvider again on every get().
 */
public final class PeakDetectorFactory implements Factory<PeakDetector> {
    private final CoreModule module;
    /**
     * Any Set<Integer> binding can feed this factory. The set goes to the module exactly as the
     * provider returns it, with no copy or check made here.
     */
    private final Provider<Set<Integer>> setProvider;

    public PeakDetectorFactory(
            final CoreModule module,
            final Provider<Set<Integer>> setProvider) {
        this.module = module;
        this.setProvider = setProvider;
    }

    /**
     * Returns a new factory on each call, equivalent to the constructor.
     */
    public static Factory<PeakDetector> create(
            final CoreModule module,
            final Provider<Set<Integer>> setProvider) {
        return new PeakDetectorFactory(module, setProvider);
    }

    @Override
    public PeakDetector get() {
        // When the set comes from providePeakThresholds(), each detector gets its own new HashSet of 20,
        // 15, 10, 5 and 0.
        final PeakDetector peakDetector = module.providePeakDetector(setProvider.get());
        return Preconditions.checkNotNull(peakDetector, "Cannot return null from a non-@Nullable @Provides method");
    }
}
