/*
 * Decodes and builds little-endian packets made of one type byte, a two-byte length and a payload,
 * optionally wrapped in the fixed PREFIX and SUFFIX markers. The byte-array constructor strips the
 * markers, splits off the header and decodes the payload by type into a value such as elapsed
 * time, channel id, sequence id, CRC value, battery value, sample stream or timestamp list. A
 * type-5 container holds several such packets back to back: parsePackets decodes each with the
 * same constructor, and the container copies their decoded values into its own fields. The
 * type-and-payload constructor and toFramedBytes go the other way, producing framed bytes that the
 * decoding constructor can read back.
 */
package com.ixnevia.spatchcardio.bluetooth;

import com.google.common.io.BaseEncoding;
import com.google.common.primitives.Shorts;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.core.RecorderSettings;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.ixnevia.spatchcardio.util.PulseRateCalculator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only type, length and payload are always set. The other fields are filled only for packet types
 * that carry them and otherwise keep Java defaults, so most getters return 0 or null on the wrong
 * type instead of failing.
 */
class SpatchPacket implements SpatchPacketData {

    /**
     * These arrays are shared static instances. The (type, payload) constructor keeps its payload
     * without copying, so a packet built from one of them refers to the same bytes.
     */
    final static byte[] ECG_START_PAYLOAD = new byte[]{0x10, 1, 0, -127};
    final static byte[] ECG_STOP_PAYLOAD = new byte[]{0x10, 1, 0, 0};
    final static byte[] SW_RESET_PAYLOAD = new byte[]{2, 0, 0};
    final static byte[] INFO_REQUEST_PAYLOAD = new byte[]{0, 10, 0};
    /**
     * The decoding constructor removes these markers only when both are present, while
     * toFramedBytes always writes them.
     */
    private static final byte[] PREFIX = new byte[]{0x55, (byte) 0xaa, (byte) 0xff, (byte) 0xff};
    private static final byte[] SUFFIX = new byte[]{0x44, (byte) 0x99, (byte) 0xee, (byte) 0xee};
    private final byte type;
    private final short length;
    private final byte[] payload;
    private short batteryInfo;
    private byte channelId;
    private short crc16;
    private int elapsedTimeFromFwBooting;
    private int sequenceId;
    private short[] stream;
    private double[] scaledStream;
    private List<SpatchPacket> packetList;
    private int[] timestamps;
    /**
     * Set only by a container that holds a type-36 child, and 0 otherwise.
     */
    private int pulseRate = 0;

    /**
     * Here length is payload.length narrowed to short, so getLength turns negative above 32767
     * bytes; for example 40000 gives -25536, while the two header bytes written later still hold
     * its low 16 bits.
     */
    public SpatchPacket(byte type, byte[] payload) {
        this.type = type;
        this.payload = payload;
        this.length = (short) payload.length;
    }

    /**
     * Also used for every nested packet inside a type-5 container. Each nested packet therefore
     * goes through the same framing check, header read and type switch, and each call looks up the
     * PulseRateCalculator again.
     */
    public SpatchPacket(byte[] value) {
        final PulseRateCalculator pulseRateCalculator
                = SpatchApplication.getAppComponent().getPulseRateCalculator();
        // Layout: 1 byte message type, 2 byte little-endian payload length, then the payload.
        // A framed packet is wrapped in PREFIX ... SUFFIX, which is stripped first.
        final byte[] innerValue = startsWithPrefix(value) ? stripFraming(value) : value;
        // Null input or fewer than the 3 header bytes yields an empty packet of type 0 and length
        // 0. The final fields must all be set before this early return.
        if (innerValue == null || innerValue.length < 3) {
            type = 0;
            length = 0;
            payload = new byte[0];
            return;
        }
        type = readType(innerValue);
        length = readLength(innerValue);
        // copyPayload pads with zeros when the declared length runs past the input, so
        // payload.length always equals max(0, length).
        payload = copyPayload(innerValue, length);

        // There is no default branch. Other types, such as 10, keep only their payload, which the
        // id and version getters read on demand.
        switch (type) {
            case 1:
                // A payload that is too short leaves the field at 0 instead of throwing, here and
                // in the other single-value cases.
                if (hasBytes(payload, 4)) {
                    elapsedTimeFromFwBooting = readInt(payload);
                }
                break;
            case 5:
                // parsePackets fills and returns this same list. It comes back empty when any
                // nested header is inconsistent, and then none of the fields below are set.
                packetList = new ArrayList<>();
                packetList = parsePackets(payload, packetList);
                if (!packetList.isEmpty()) {
                    // Children are applied in order, so when two children share a type the later
                    // one wins.
                    for (SpatchPacket packet : packetList) {
                        final byte type = packet.getType();
                        switch (type) {
                            case 0x11:
                                stream = packet.getStreamRaw();
                                scaledStream = packet.getScaledStream();
                                break;
                            case 0x22:
                                channelId = packet.getChannelId();
                                break;
                            case 0x23:
                                sequenceId = packet.getSequenceIdValue();
                                break;
                            case 0x31:
                                crc16 = packet.getCrc16();
                                break;
                            case 0x24:
                                // The timestamps come from the child's own type-36 decoding, which
                                // may give an empty array. The child's private field is reachable
                                // because both objects are SpatchPacket.
                                pulseRate = pulseRateCalculator.update(
                                        packet.timestamps, 256);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 17:
                // The payload is exactly the declared length, so a length of 256 gives 128
                // samples, and an odd length drops the last byte.
                stream = readShortArray(payload, length);
                scaledStream = scaleStream();
                break;
            case 34:
                if (hasBytes(payload, 1)) {
                    channelId = readByte(payload);
                }
                break;
            case 35:
                if (hasBytes(payload, 4)) {
                    sequenceId = readIntLittleEndian(payload);
                }
                break;
            case 49:
                if (hasBytes(payload, 2)) {
                    crc16 = readShort(payload);
                }
                break;
            case 64:
                if (hasBytes(payload, 2)) {
                    // Read as 16 bits but held in a short, so raw values from 0x8000 upward come
                    // back negative; for example bytes 0x00 0x90 give 0x9000, held as -28672.
                    batteryInfo = readUnsignedShort(payload);
                }
                break;
            case 36:
                // Stores into timestamps instead of returning a value; a container reads them
                // through this packet's field.
                readIntArray(payload);
                break;
        }
    }

    private boolean hasBytes(final byte[] source, final int count) {
        return source != null && source.length >= count;
    }

    /**
     * Writes the low byte first, matching readLength, so 0x0104 becomes {0x04, 0x01}.
     */
    private byte[] shortToBytes(short value) {
        byte[] targets = new byte[2];
        targets[0] = (byte) value;
        value >>= 8;

        targets[1] = (byte) value;

        return targets;
    }

    private short readUnsignedShort(final byte[] source) {
        return (short) ((source[0] & 0xFF)
                + ((source[1] << 8) & 0xFF00));
    }

    /**
     * Renders length bytes starting at offset as lowercase hex, last byte first: payload bytes
     * 0x34 0x12 at the offset give "1234". A range outside the array yields an empty string rather
     * than an exception.
     */
    private String readReversedHex(final byte[] source,
                                   final int offset, final int length) {
        final StringBuffer reversedMsg = new StringBuffer();
        if (source == null || offset < 0 || length < 0 || offset + length > source.length) {
            return reversedMsg.toString();
        }
        for (int i = length - 1; i >= 0; i--) {
            reversedMsg.append(BaseEncoding.base16().lowerCase()
                    .encode(source, offset + i, 1));
        }
        return reversedMsg.toString();
    }

    /**
     * Each step decodes the front bytes, then skips the 3-byte header plus the declared length.
     * Example: {0x22,0x01,0x00,0x07, 0x23,0x04,0x00,a,b,c,d} gives a 4-byte skip, then a 7-byte
     * skip, and ends with two packets.
     */
    private List<SpatchPacket> parsePackets(byte[] value, List<SpatchPacket> packets) {
        byte[] remaining = value;
        while (remaining != null && remaining.length > 0) {
            final SpatchPacket parentPacket = new SpatchPacket(remaining);
            final int skip = parentPacket.getLength() + 3;
            // A negative length, or a packet claiming more bytes than remain, discards everything
            // parsed so far, so a container is decoded fully or not at all. One or two trailing
            // bytes also land here, because the skip is at least 3.
            if (parentPacket.getLength() < 0 || skip > remaining.length) {
                packets.clear();
                return packets;
            }
            // Each accepted step removes at least 3 bytes, so the loop always ends.
            remaining = Arrays.copyOfRange(remaining, skip, remaining.length);
            packets.add(parentPacket);
        }
        return packets;
    }

    private boolean endsWithSuffix(byte[] value) {
        if (value == null || value.length < SUFFIX.length) return false;
        for (int i = 0; i < SUFFIX.length; i++) {
            boolean notEndsWithSuffix = SUFFIX[i] != value[value.length - SUFFIX.length + i];
            if (notEndsWithSuffix) return false;
        }
        return true;
    }

    private byte[] copyPayload(byte[] value, short length) {
        final int beginIndex = 3;
        return Arrays.copyOfRange(value, beginIndex, Math.max(0, (int) length) + beginIndex);
    }

    @Override
    public boolean isEcgResponse() {
        return type == 5;
    }

    @Override
    public String getVendorId() {
        return readReversedHex(payload, 4, 2);
    }

    @Override
    public boolean isReadResponse() {
        return type == 10;
    }

    @Override
    public String getFirmwareVersion() {
        return readReversedHex(payload, 10, 4);
    }

    @Override
    public boolean isBatteryResponse() {
        return type == 64;
    }

    @Override
    public String getChipId() {
        return readReversedHex(payload, 8, 2);
    }

    @Override
    public boolean isKeepAliveResponse() {
        return type == 1;
    }

    @Override
    public String getProductId() {
        return readReversedHex(payload, 6, 2);
    }

    private void readIntArray(byte[] value) {
        // Each entry occupies 8 bytes; only its low 4 bytes are read
        final int length4Every = 8;
        // Leftover bytes are dropped: a 20-byte payload yields 2 timestamps, taken from offsets 0
        // and 8.
        final int length = value.length / length4Every;
        timestamps = new int[length];
        for (int byteIndex = 0; byteIndex < length; byteIndex++) {
            final int i = byteIndex * length4Every;
            timestamps[byteIndex] = (value[i] & 0xFF)
                    + ((value[1 + i] << 8) & 0xFF00)
                    + ((value[2 + i] << 16) & 0xFF0000)
                    + ((value[3 + i] << 24) & 0xFF000000);
        }
    }

    private byte readByte(final byte[] source) {
        // The 0xFF mask is undone by the byte cast, so the result is simply the first byte,
        // signed.
        return (byte) (source[0] & 0xFF);
    }

    private short readShort(final byte[] source) {
        return (short) ((source[0] & 0xFF)
                + ((source[1] << 8) & 0xFF00));
    }

    private int readInt(final byte[] source) {
        return (source[0] & 0xFF)
                + ((source[1] << 8) & 0xFF00)
                + ((source[2] << 16) & 0xFF0000)
                + ((source[3] << 24) & 0xFF000000);
    }

    private short[] readShortArray(final byte[] source, short length) {
        final int length4Short = 2;
        // The count is clamped to the bytes actually present, so a declared length larger than the
        // array cannot read past its end.
        final int count = Math.max(0, Math.min((int) length, source.length)) / length4Short;
        short[] shortArray = new short[count];
        for (int byteIndex = 0; byteIndex < count; byteIndex++) {
            final int i = byteIndex * length4Short;
            shortArray[byteIndex] = (short) ((source[i] & 0xFF)
                    + ((source[1 + i] << 8) & 0xFF00));
        }
        return shortArray;
    }

    private short readLength(final byte[] source) {
        // For example, header bytes {0x11, 0x04, 0x00} give length 4.
        return (short) ((source[1] & 0xFF)
                + ((source[2] << 8) & 0xFF00));
    }

    private int readIntLittleEndian(byte[] value) {
        return (value[0] & 0xFF)
                + ((value[1] << 8) & 0xFF00)
                + ((value[2] << 16) & 0xFF0000)
                + ((value[3] << 24) & 0xFF000000);
    }

    private byte readType(final byte[] source) {
        return source[0];
    }

    private boolean startsWithPrefix(byte[] value) {
        if (value == null || value.length < PREFIX.length) return false;
        for (int i = 0; i < PREFIX.length; i++)
            if (PREFIX[i] != value[i]) return false;
        return true;
    }

    private byte[] stripFraming(byte[] value) {
        // An 8-byte value made only of the two markers becomes an empty array, which the
        // constructor then treats as too short. A value with PREFIX but no SUFFIX is returned
        // unchanged, so its first marker byte is read as the type.
        if (value == null || value.length < PREFIX.length + SUFFIX.length) return value;
        final boolean framed = startsWithPrefix(value) && endsWithSuffix(value);
        return framed ? Arrays.copyOfRange(value, PREFIX.length, value.length - SUFFIX.length) : value;
    }

    private double[] scaleStream() {
        if (stream == null || stream.length == 0) return null;
        double[] scaled = new double[stream.length];
        for (int i = 0; i < scaled.length; i++) {
            // Each raw sample is multiplied by SensorConstants.voltsPerCount and divided by the
            // gain read at that moment. A gain of 0 gives infinite or NaN values rather than an
            // exception.
            double millivoltsPerCount = SensorConstants.voltsPerCount;
            double gain = RecorderSettings.getGain();
            scaled[i] = stream[i] * millivoltsPerCount / gain;
        }
        return scaled;
    }

    @Override
    public short getMaxStreamValue() {
        // Guava's Shorts.max throws on a null or empty array, so this and getMinStreamValue only
        // work for packets that carried samples.
        return Shorts.max(stream);
    }

    @Override
    public short getSampleCount() {
        // Always 128, however many samples the stream holds.
        return 128;
    }

    @Override
    public int getPulseRate() {
        return pulseRate;
    }

    @Override
    public short[] getStream() {
        return stream;
    }

    @Override
    public short getMinStreamValue() {
        return Shorts.min(stream);
    }

    @Override
    public short getBatteryInfo() {
        return batteryInfo;
    }

    @Override
    public double[] getScaledStream() {
        return scaledStream;
    }

    @Override
    public int getSequenceId() {
        return getSequenceIdValue();
    }

    @Override
    public int getElapsedTime() {
        return elapsedTimeFromFwBooting;
    }

    @Override
    public byte[] toBytes() {
        return toFramedBytes();
    }

    public short getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "Spatch3Packet{" +
                "type=" + type +
                ", length=" + length +
                ", payload=" + Arrays.toString(payload) +
                ", batteryInfo=" + batteryInfo +
                ", channelId=" + channelId +
                ", crc16=" + crc16 +
                ", elapsedTimeFromFwBooting=" + elapsedTimeFromFwBooting +
                ", sequenceId=" + sequenceId +
                ", stream=" + Arrays.toString(stream) +
                ", packetList=" + packetList +
                '}';
    }

    /**
     * Writes PREFIX, type, two length bytes low first, payload and SUFFIX, so an empty payload
     * gives 11 bytes. The catch is needed only because OutputStream.write(byte[]) declares
     * IOException.
     */
    public byte[] toFramedBytes() {
        final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        try {
            byteOutput.write(PREFIX);
            byteOutput.write(type);
            byteOutput.write(shortToBytes(length));
            byteOutput.write(payload);
            byteOutput.write(SUFFIX);
            byteOutput.close();
        } catch (IOException e) {
            ErrorMapper.ignore(e);
        }
        return byteOutput.toByteArray();
    }

    public int getSequenceIdValue() {
        return sequenceId;
    }

    public short[] getStreamRaw() {
        return stream;
    }

    public byte getType() {
        return type;
    }

    public byte getChannelId() {
        return channelId;
    }

    public short getCrc16() {
        return crc16;
    }
}
