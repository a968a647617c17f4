package com.ixnevia.spatchcardio.core;

import com.google.common.collect.Sets;

import java.util.Set;

/**
 * PeakDetector implementation which detects peaks by their values.
 * Each peak type will be reported only once. To restart detection, `reset` method must be called.
 */
public class ThresholdPeakDetector implements PeakDetector {

    private final Set<Integer> thresholds;
    private final Set<Integer> reported = Sets.newHashSet();

    private Listener listener;

    public ThresholdPeakDetector(Set<Integer> thresholds) {
        this.thresholds = thresholds;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean detect(double value) {
        // Rounds to the nearest int before lookup, e.g. 2.5 → 3 and 2.4 → 2. Only exact matches
        // against thresholds count as peaks.
        Integer v = (int) Math.round(value);

        boolean peak = thresholds.contains(v);

        if (peak && !reported.contains(v)) {
            Listener listener = this.listener;
            // A type is marked reported only when the listener returns true. With no listener or a
            // false return it is offered again on the next match, yet detect still returns true.
            if (listener != null && listener.onPeak(v)) {
                reported.add(v);
            }
            return true;
        }

        return false;
    }


    @Override
    public void reset() {
        reported.clear();
    }
}
