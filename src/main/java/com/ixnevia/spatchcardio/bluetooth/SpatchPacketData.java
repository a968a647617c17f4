package com.ixnevia.spatchcardio.bluetooth;

public interface SpatchPacketData {

    short getMaxStreamValue();

    boolean isType10();

    String getHexFieldAt8();

    int getElapsedTime();

    boolean isType5();

    String getHexFieldAt4();

    int getEncodedTime();

    short getNominalValue();

    short getBatteryInfo();

    byte[] toBytes();

    String getHexFieldAt10();

    short[] getStream();

    boolean isType1();

    boolean isType64();

    double[] getScaledStream();

    String getHexFieldAt6();

    short getMinStreamValue();

    int getSequenceId();
}
