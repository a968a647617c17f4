/*
 * Decodes one packet that opens with four 0xff bytes into header fields and a sample list. The
 * constructor reads little-endian fields at fixed offsets: length at 4-5, cmd at 6, addr at 7 and
 * data at 8-9. Only when cmd is 0x10 and at least 26 bytes are present does it also read id at
 * 10-13, sample count at 14-15, channel count at 16-17, sequence at 18-21 and reserved at 22-25,
 * with samples from byte 26. Each failed check returns early and leaves the later fields at 0 or
 * null. The addr byte selects how samples are decoded, and the SpatchPacketData getters expose the
 * results, several as fixed values.
 */
package com.ixnevia.spatchcardio.bluetooth;

import com.google.common.primitives.Shorts;
import com.ixnevia.spatchcardio.core.RecorderSettings;
import com.ixnevia.spatchcardio.constants.SensorConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Spatch2Packet implements SpatchPacketData {


    /**
     * Wall-clock time at which this object was built; only toString() shows it.
     */
    private final long deviceTransferTime;
    private final byte[] rawBytes;

    private short length;

    private byte cmd;
    private byte addr;
    private short data;
    private int id;

    private  int reserved;
    private  short numberOfChannels;
    private  short numberOfSamples;
    private  int seqNum;

    /**
     * Stays null unless cmd is 0x10 and the packet has at least 26 bytes.
     */
    private List<Integer> rawData;
    private List<Integer> rawDataSub;

    /**
     * Samples narrowed to short for getStream() and the min and max getters.
     */
    private short[] packetDataArray = null;

    public Spatch2Packet(byte[] _rawBytes) {

        this.rawBytes = _rawBytes;
        this.deviceTransferTime = System.currentTimeMillis();

        // The ten-byte minimum covers every index up to 9 that is read before the cmd check.
        if ( !hasMinLength(_rawBytes) ) return;
        if ( !hasSyncHeader(_rawBytes) ) return;

        length = readLength(_rawBytes);
        // The length is a signed short, so a field above 32767 also stops parsing here; bytes 0x00
        // 0x80, for example, give -32768.
        if ( isLengthZero() ) return;

        cmd = readCmd(_rawBytes);
        addr = readAddr(_rawBytes);
        data = readData(_rawBytes);

        if(isCmdType16() ){
            // Below 26 bytes the body header cannot be read, so id, the counts and the samples
            // stay at 0 or null.
            if (_rawBytes.length < 26) return;
            id = readId(_rawBytes);
            numberOfChannels = readChannels(_rawBytes);
            numberOfSamples = readSamples(_rawBytes);
            seqNum = readSeqNum(_rawBytes);
            reserved = readReserved(_rawBytes);

            rawData = parseSamples(_rawBytes);
            rawDataSub = new ArrayList<>();
            // Shorts.checkedCast throws IllegalArgumentException for any value outside the short
            // range, which makes the whole constructor fail.
            packetDataArray = toShortArray(rawData);
        }
    }

    /**
     * Chooses the decoder by addr: 0x10, 0x30 and 0x50 read unsigned 16-bit values, 0x20 reads
     * signed 16-bit values, 0x40 reads 32-bit values, and 0x60 uses parseSubSamples. Any other
     * addr gives an empty list, so the stream stays null.
     */
    private List<Integer> parseSamples(byte[] bytes) {

        if(isAddrType16() ||isAddrType48() || isAddrType80()){
            return readChannelValues(bytes, numberOfSamples );
        }
        else if(isAddrType32()){
            return readSignedValues(bytes, numberOfSamples );
        }
        else if(isAddrType64()){
            return read32BitValues(bytes, numberOfSamples);
        }
        else if(isAddrType96()){
            return  parseSubSamples(bytes);
        }


        return new ArrayList<>();
    }

    /**
     * Caps count at the whole samples of the given width that fit after the 26-byte header. With
     * 36 bytes, width 2 and count 10 the result is min(10, 5) = 5. A negative count passes
     * through, and the callers' loops then run zero times.
     */
    private int availableSamples(byte[] bytes, int count, int width) {
        return Math.min(count, Math.max(0, (bytes.length - 26) / width));
    }

    private List<Integer> readChannelValues(byte[] bytes, int count) {

        List<Integer> data = new ArrayList<>();
        int limit = availableSamples(bytes, count, 2);

        for (int i = 0; i < limit; i++) {
            int byteIndex = 26 + (i * 2);

            // Unsigned little-endian 16 bits, from 0 to 65535; any value above 32767 later fails
            // the short cast.
            data.add(
                    (bytes[byteIndex] & 0xff) +
                            ((bytes[byteIndex + 1] << 8) & 0xff00)
            );
        }

        return data;
    }

    /**
     * An empty list gives null, so getStream() returns null rather than an empty array.
     */
    private short[] toShortArray(List<Integer> rawData){
        if(rawData == null || rawData.isEmpty() ) return null;
        short[] ret = new short[rawData.size()];
        for(int i = 0 ; i < rawData.size() ; i++ ){
            ret[i] = Shorts.checkedCast(rawData.get(i));
        }

        return ret;
    }

    /**
     * Decodes exactly as readChannelValues does, using numberOfSamples as the count.
     */
    private List<Integer> parseSubSamples(byte[] bytes) {

        List<Integer> data = new ArrayList<>();
        int limit = availableSamples(bytes, numberOfSamples, 2);

        for (int i = 0; i < limit; i++) {
            int byteIndex = 26 + (i * 2);
            data.add(
                    (bytes[byteIndex] & 0xff) +
                            ((bytes[byteIndex + 1] << 8) & 0xff00)
            );
        }

        return data;
    }

    private List<Integer> read32BitValues(byte[] bytes, int count){

        List<Integer> data = new ArrayList<>();
        int limit = availableSamples(bytes, count, 4);

        for (int i = 0; i < limit; i++) {

            int byteIndex = 26 + (i * 4);

            // The fourth byte lands in the sign bit, so 0x80000000 and above become negative ints.
            // Any value outside the short range still makes toShortArray throw.
            data.add(
                    (bytes[byteIndex] & 0xff) +
                            ((bytes[byteIndex + 1] << 8) & 0xff00) +
                            ((bytes[byteIndex + 2] << 16) & 0xff0000) +
                            ((bytes[byteIndex + 3] << 24) & 0xff000000)
            );
        }

        return data;
    }

    private byte readAddr(byte[] bytes) {
        return bytes[7];
    }

    private List<Integer> readSignedValues(byte[] bytes, int count) {

        List<Integer> data = new ArrayList<>();
        int limit = availableSamples(bytes, count, 2);

        for (int i = 0; i < limit; i++) {

            int byteIndex = 26 + (i * 2);

            int value = (bytes[byteIndex] & 0xff) +
                    ((bytes[byteIndex + 1] << 8) & 0xff00);

            // A set bit 15 marks a two's complement negative. For 0xFFFE = 65534, (~65534 + 1) &
            // 0xFFFF = 2, giving -2, so results stay within -32768 to 32767.
            boolean negative = ((value >> 15) & 1) == 1;

            if (negative) {
                value = -((~value + 1) & 0xFFFF);
            }

            data.add(value);
        }

        return data;
    }

    private byte readCmd(byte[] bytes) {
        return bytes[6];
    }

    private short readData(byte[] bytes) {
        return (short) ((bytes[8] & 0xff) + (bytes[9] << 8 & 0xFF00));
    }

    private int readId(byte[] bytes) {
        return (bytes[10] & 0xff) + (bytes[11] << 8 & 0xFF00) + (bytes[12] << 16 & 0xFF0000) + (bytes[13] << 24 & 0xFF000000);
    }

    private short readLength(byte[] bytes) {
        return (short) ((bytes[4] & 0xff) + (bytes[5] << 8 & 0xFF00));
    }

    private short readChannels(byte[] bytes) {
        return (short) ((bytes[16] & 0xff) + (bytes[17] << 8 & 0xFF00));
    }

    private short readSamples(byte[] bytes) {
        return (short) ((bytes[14] & 0xff) + (bytes[15] << 8 & 0xFF00));
    }

    private int readReserved(byte[] bytes) {
        return (bytes[22] & 0xff) + (bytes[23] << 8 & 0xFF00) + (bytes[24] << 16 & 0xFF0000) + (bytes[25] << 24 & 0xFF000000);
    }

    private int readSeqNum(byte[] bytes) {
        return (bytes[18] & 0xff) + (bytes[19] << 8 & 0xFF00) + (bytes[20] << 16 & 0xFF0000) + (bytes[21] << 24 & 0xFF000000);
    }

    private boolean hasSyncHeader(byte[] bytes) {
        // The & operator reads all four bytes, and hasMinLength has already ensured those bytes
        // exist.
        return (bytes[0] == (byte) 0xff & bytes[1] == (byte) 0xff & bytes[2] == (byte) 0xff & bytes[3] == (byte) 0xff);
    }

    private boolean hasMinLength(byte[] bytes) {
        return bytes.length >= 10;
    }

    private boolean isAddrType96() {
        return addr == (byte) 0x60;
    }

    private boolean isAddrType48() {
        return addr == (byte) 0x30;
    }

    private boolean isAddrType16() {
        return addr == (byte) 0x10;
    }

    private boolean isLengthZero() {
        return length <= 0;
    }

    private boolean isAddrType64() {
        return addr == (byte) 0x40;
    }

    private boolean isAddrType32() {
        return addr == (byte) 0x20;
    }

    private boolean isAddrType80() {
        return addr == (byte) 0x50;
    }

    private boolean isCmdType16(){
        return cmd == (byte) 0x10;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public short getMaxStreamValue() {
        // Shorts.max needs a non-null, non-empty array, but packetDataArray is null when no
        // samples were decoded.
        return Shorts.max(packetDataArray);
    }

    @Override
    public boolean isReadResponse() {
        // This class returns fixed values for the read, keep-alive and battery checks and for the
        // identity, elapsed-time and battery getters.
        return false;
    }

    @Override
    public String getChipId() {
        return "";
    }

    @Override
    public int getElapsedTime() {
        return 0;
    }

    @Override
    public boolean isEcgResponse(){
        // Samples decoded under other addr values report false here.
        return isCmdType16() && isAddrType16();
    }

    @Override
    public String getVendorId() {
        return "";
    }

    @Override
    public int getPulseRate() {
        // Returns the bytes 8-9 field as a signed short widened to int, so a raw 0xFFFF reads as
        // -1; it is 0 if the packet failed a check before that field.
        return data;
    }

    @Override
    public short getSampleCount() {
        // This is the header's declared count, which can exceed the samples actually decoded when
        // the packet is too short to hold them.
        return numberOfSamples;
    }

    @Override
    public short getBatteryInfo() {
        return 0;
    }

    @Override
    public byte[] toBytes() {
        // Returns the constructor's array itself rather than a copy.
        return rawBytes;
    }

    @Override
    public String getFirmwareVersion() {
        return "";
    }

    @Override
    public short[] getStream() {
        return packetDataArray;
    }

    @Override
    public boolean isKeepAliveResponse() {
        return false;
    }

    @Override
    public boolean isBatteryResponse() {
        return false;
    }

    @Override
    public double[] getScaledStream() {

        // Each sample is multiplied by SensorConstants.voltsPerCount and divided by the gain read
        // from RecorderSettings on every call, so a later gain change alters the result.
        if(rawData == null || rawData.size() == 0) return null;

        double[] ret = new double[rawData.size()];
        for(int i = 0 ; i < ret.length ; i ++ ){
            double rawValue = rawData.get(i);
            double rawMilliVolt = rawValue * SensorConstants.voltsPerCount / (double) RecorderSettings.getGain();
            ret[i] = rawMilliVolt;
        }

        return ret;
    }

    @Override
    public String getProductId() {
        return "";
    }

    @Override
    public short getMinStreamValue() {
        // Shorts.min has the same non-null, non-empty requirement as getMaxStreamValue.
        return Shorts.min(packetDataArray);
    }

    @Override
    public int getSequenceId() {
        // Stays 0 unless the body header was read.
        return seqNum;
    }

    @Override
    public String toString() {
        return "Spatch2Packet{" +
                "deviceTransfertime=" + deviceTransferTime +
                ", length=" + length +
                ", cmd=" + cmd +
                ", addr=" + addr +
                ", data=" + data +
                ", id=" + id +
                ", numberOfChannels=" + numberOfChannels +
                ", numberOfSamples=" + numberOfSamples +
                ", seqNum=" + seqNum +
                ", reserved=" + reserved +
                ", rawData=" + rawData +
                ", rawDataSub=" + rawDataSub +
                ", packetDataArray=" + Arrays.toString(rawBytes) +
                '}';
    }
}
