/*
 * Contract for a resettable source of double samples read by integer index.
 */
package com.ixnevia.spatchcardio.core;

public interface SignalSource {
    double sampleAt(int index);

    void reset();
}
