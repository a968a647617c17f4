/*
 * Keeps a min/max range of sensor stream values and converts it into a peak-to-peak amplitude
 * using full scale, ADC resolution and the current gain. The range is replaced once every five
 * packets with the peaks seen in that window. It can be saved to and reloaded from preferences.
 */
package com.ixnevia.spatchcardio.core;

import com.google.common.primitives.Shorts;
import com.ixnevia.spatchcardio.bluetooth.SpatchPacketData;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.util.Preferences;

/**
 * Tracks the peak-to-peak (Vpp) signal range and stores it in preferences.
 */
public class VppTracker {

    private final Preferences prefs;
    private short savedMax;
    private short savedMin;
    /**
     * Static, so the window peaks and the sample count are shared by every VppTracker instance in
     * the process, unlike savedMax and savedMin.
     */
    private static short peakMax = Short.MIN_VALUE;
    private static short peakMin = Short.MAX_VALUE;
    private static short sampleCount = 0;

    public VppTracker(Preferences preferences) {
        this.prefs = preferences;
        loadRange();
    }

    private void loadRange() {
        // checkedCast throws if the stored int is outside short range. The defaults are the
        // sentinel extremes, meaning no range has been recorded.
        savedMax = Shorts.checkedCast(prefs.getInt("maxVppSignal", Short.MIN_VALUE));
        savedMin = Shorts.checkedCast(prefs.getInt("minVppSignal", Short.MAX_VALUE));
    }

    /**
     * After the sentinels are written and reloaded, savedMax is Short.MIN_VALUE and savedMin is
     * Short.MAX_VALUE, so savedMax minus savedMin is -65535 and getVpp is negative until a window
     * completes.
     */
    public void resetRange() {
        prefs.putInt("maxVppSignal", Short.MIN_VALUE);
        prefs.putInt("minVppSignal", Short.MAX_VALUE);
        loadRange();
    }

    public void saveRange() {
        prefs.putInt("maxVppSignal", savedMax);
        prefs.putInt("minVppSignal", savedMin);
    }

    public void setActive(boolean active) {
        // nothing to do
    }

    public void addSample(SpatchPacketData sensorData) {
        sampleCount++;
        short maxValue = sensorData.getMaxStreamValue();
        short minValue = sensorData.getMinStreamValue();

        if (peakMax < maxValue) peakMax = maxValue;
        if (peakMin > minValue) peakMin = minValue;

        // after every five samples the collected peaks become the current range
        if (sampleCount > 4) {
            // The finished window replaces the range rather than widening it, and the peaks go
            // back to the sentinels so the next five samples start fresh.
            savedMax = peakMax;
            savedMin = peakMin;
            sampleCount = 0;
            peakMax = Short.MIN_VALUE;
            peakMin = Short.MAX_VALUE;
        }
    }

    /**
     * The short difference is promoted to int before scaling; for example, savedMax 1000 and
     * savedMin -1000 give a span of 2000, which is multiplied by FULL_SCALE_MICROVOLTS and divided
     * by ADC_RESOLUTION times the gain.
     */
    public double getVpp() {
        return ((savedMax - savedMin) * SensorConstants.FULL_SCALE_MICROVOLTS) / (SensorConstants.ADC_RESOLUTION * RecorderSettings.getGain());
    }
}
