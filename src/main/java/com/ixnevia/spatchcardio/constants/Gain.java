/*
 * Holds one short constant copied straight from SensorConstants, so both names always carry the
 * same value.
 */
package com.ixnevia.spatchcardio.constants;

public class Gain {
    /**
     * Sample value written for lost or paused blocks; the same runtime value as
     * SensorConstants.sampleDivisor (-2).
     */
    public static final short RANGE_6_POINT_6 = SensorConstants.sampleDivisor;
}
