/*
 * Reassembles Bluetooth notification chunks into packets. feed() appends each chunk to a 1024-byte
 * buffer, restarting the buffer when a chunk begins with the sync marker or would fill it. Once an
 * end marker is present, the buffer is cut into packets that each run through an end marker.
 * Packets with a wrong length field or no leading sync marker are dropped, and the rest are queued
 * for pollPacket(). The useV2Protocol flag chooses the markers, the length offset, the expected
 * length and the packet class.
 */
package com.ixnevia.spatchcardio.bluetooth;

import android.util.Log;

import com.google.common.primitives.Bytes;
import com.ixnevia.spatchcardio.util.ErrorMapper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class PacketStreamParser {
    private static final String TAG = "g0";
    private int bufferLength = 0;
    /**
     * Only the first bufferLength bytes are current; the bytes after them are left over from
     * earlier packets.
     */
    private byte[] buffer = new byte[1024];
    private final Queue<SpatchPacketData> packetQueue = new LinkedList<SpatchPacketData>();
    private final boolean useV2Protocol;


    private static final byte[] HEADER_FF = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
    private static final byte[] HEADER_7F = new byte[]{(byte) 0x7f, (byte) 0x7f, (byte) 0x7f, (byte) 0x7f};
    private static final byte[] HEADER_SYNC = new byte[]{(byte) 0x55, (byte) 0xaa, (byte) 0xff, (byte) 0xff};
    private static final byte[] HEADER_V2 = new byte[]{(byte) 0x44, (byte) 0x99, (byte) 0xee, (byte) 0xee};



    /**
     * Formats each byte as two lowercase hex digits plus a space, for the broken-packet log.
     */
    private String toHex(byte[] s){
        StringBuilder hex = new StringBuilder();
        for(byte b : s){
            hex.append(String.format("%02x ", b & 0xff));
        }

        return hex.toString();
    }

    /**
     * Returns the offset just past the first end marker if that marker lies wholly within the
     * first bufferLength bytes, else -1. The whole array is searched, but a match in the stale
     * region is rejected.
     */
    private int indexOfEndMarker(byte[] buf, int bufferLength){
        byte[] endMarker = endMarker();
        if(buf.length < endMarker.length) return -1;

        int index = Bytes.indexOf(buf, endMarker);

        if(index != -1){
            if(index + endMarker.length <= bufferLength ){
                return index + endMarker.length;
            }
        }

        return -1;
    }

    private boolean matchesAt(byte[] buf, byte[] endMarker, int offset){
        for(int i = 0 ; i < endMarker.length ; i++ ){
            if( buf[offset + i] != endMarker[i] ) return false;
        }
        return true;
    }

    private void parseBuffer() {
        byte[] endMarker = endMarker();
        int index;
        int currentOffset = 0;
        int length = bufferLength;
        // Each pass cuts one packet from currentOffset through the next end marker.
        while (currentOffset <= length
                && bufferLength >= endMarker.length) {

            index = currentOffset;
            int i = currentOffset;
            for( ; i < length ; i++){
                if(matchesAt(buffer, endMarker, i)){
                    index = i + endMarker.length;
                    break;
                }
            }
            // no further marker found in the buffer
            if(i == length) break;

            // For example, with currentOffset 0 and a marker at bytes 270 to 273, index is 274, so
            // the packet has 274 bytes and the next scan starts at 274.
            byte[] packetBytes = Arrays.copyOfRange(buffer, currentOffset, index);

            // A broken packet is skipped, but the scan still moves past its end marker.
            if(isBrokenPacket(packetBytes)){
                currentOffset = index;
                continue;
            }

            SpatchPacketData packet = createPacket(packetBytes);

            if (packet != null) {
                packetQueue.add(packet);
            }
            currentOffset = index;
        }
    }

    private boolean isBrokenPacket(byte[] buf){
        short packetlen = readLength(buf);
        if(packetlen != expectedLength(buf)){
            Log.v(TAG, "packet length is wrong. broken packet : " + packetlen);
            Log.v(TAG, toHex(buf));
            return true;
        }
        return startsWithSync(buf) == false ;
    }

    private SpatchPacketData createPacket(byte[] packetBytes){

        SpatchPacketData packet = null;
        try{
            // When useV2Protocol is false, the bytes go to Spatch2Packet, whose header check
            // expects four 0xff bytes, as HEADER_FF does.
            packet = useV2Protocol ? new SpatchPacket(packetBytes) : new Spatch2Packet(packetBytes);
        }
        catch(IllegalArgumentException e){
            Log.v(TAG, "IllegalArgumentException");
            ErrorMapper.ignore(e);
            return null;
        }

        return packet;
    }

    private int expectedLength(byte[] buf){
        // A non-V2 packet must declare exactly 270. A V2 packet must declare its byte count minus
        // 11 (4 + 4 + 1 + 2); for example, a 300-byte V2 packet must declare 289.
        return !useV2Protocol?  270 : buf.length - HEADER_SYNC.length - HEADER_V2.length - 1 - 2 ;
    }

    private byte[] endMarker(){
        return !useV2Protocol? HEADER_7F :HEADER_V2;
    }

    private byte[] syncMarker(){
        return !useV2Protocol? HEADER_FF :HEADER_SYNC;
    }

    /**
     * Reads a little-endian 16-bit length at bytes 4-5, or at bytes 5-6 for V2: 0x0e then 0x01
     * gives 0x010e = 270. The -1 returned for six bytes or fewer can never equal expectedLength
     * for such a packet.
     */
    private short readLength(byte[] buf){

        if(buf.length <= 6 ) return -1;

        short length;
        if(useV2Protocol){
            length =  (short)( (buf[5] & 0xff ) + (buf[6] << 8 & 0xFF00) );
        }
        else{
            length =  (short)( (buf[4] & 0xff ) + (buf[5] << 8 & 0xFF00) );
        }

        return length;

    }

    private boolean startsWithSync(byte[] buf){
        byte[] syncBytes = syncMarker();
        if( buf.length < syncBytes.length ){
            return false;
        }

        // The sync marker must sit at offset 0, not merely appear somewhere in the packet.
        return (Bytes.indexOf(buf, syncBytes) == 0) ;
    }

    public PacketStreamParser(boolean isSpatchV2){
        useV2Protocol = isSpatchV2;
    }

    /**
     * Returns null when no packet is queued.
     */
    public SpatchPacketData pollPacket() {
        return packetQueue.poll();
    }

    public void feed(byte[] packet) {

        // A chunk that opens with the sync marker discards any partial packet, so assembly
        // restarts at offset 0.
        if (startsWithSync(packet)) {
            Log.v(TAG, "buffer start");
            bufferLength = 0;
        }

        // For chunks under 1024 bytes, resetting keeps the copy inside the array, at the cost of
        // the bytes gathered so far.
        if (bufferLength + packet.length >= 1024) {
            Log.v(TAG, "reset buffer index to prevent buffer overflow");
            bufferLength = 0;
        }

        for (int i = 0; i < packet.length; i++) {
            buffer[bufferLength + i] = packet[i];
        }
        bufferLength = bufferLength + packet.length;

        // After parsing, bufferLength returns to 0, so bytes after the last end marker are
        // discarded and the next packet must start in a later chunk.
        if (indexOfEndMarker(buffer, bufferLength) != -1) {
            parseBuffer();
            bufferLength = 0;
        }
    }
}
