/*
 * A read-only view of one decoded packet, implemented by SpatchPacket: type checks, device id and
 * version strings, raw and scaled samples, and re-encoding as bytes.
 */
package com.ixnevia.spatchcardio.bluetooth;

public interface SpatchPacketData {

    short getMaxStreamValue();

    boolean isReadResponse();

    String getChipId();

    int getElapsedTime();

    boolean isEcgResponse();

    String getVendorId();

    int getPulseRate();

    short getSampleCount();

    short getBatteryInfo();

    byte[] toBytes();

    String getFirmwareVersion();

    short[] getStream();

    boolean isKeepAliveResponse();

    boolean isBatteryResponse();

    double[] getScaledStream();

    String getProductId();

    short getMinStreamValue();

    int getSequenceId();
}
