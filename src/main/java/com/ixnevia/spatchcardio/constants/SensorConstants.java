/*
 * Holds static sensor scaling values derived from a symmetric ±11000 microvolt range over a
 * ±20480-count converter, plus two mutable endpoint strings.
 */
package com.ixnevia.spatchcardio.constants;

public class SensorConstants {
    public static final double FULL_SCALE_MICROVOLTS = Math.abs(-11000.0) + Math.abs(11000.0);
    public static final double ADC_RESOLUTION = Math.abs(-20480) + Math.abs(20480);
    /**
     * 22000 / 40960 = 0.537109375 per count.
     */
    public static final double voltsPerCount = FULL_SCALE_MICROVOLTS / ADC_RESOLUTION;
    /**
     * Math.round(1 / -0.537109375) = Math.round(-1.8618) = -2.
     */
    public static final short sampleDivisor = (short) Math.round(1.0 / -voltsPerCount);

    /**
     * Preferences key under which the selected server's base URL is stored.
     */
    public static String baseUrlKey = "https://staging.ecg-monitor.example/wellness/sp/v1/m1/";
    public static String currentEndpoint;
}
