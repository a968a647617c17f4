/*
 * Contract for detectors that take values one at a time and tell a listener about peaks.
 */
package com.ixnevia.spatchcardio.core;

public interface PeakDetector {

    interface Listener {
        boolean onPeak(int peakType);
    }

    void setListener(Listener listener);

    boolean detect(double value);

    void reset();
}
