/*
 * Writes header bytes from toBytes, then samples low byte first.
 */
package ru.mipt.edf;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the writer of the ru.mipt.edf EDF library (not served): writes an EDF header as
 * ASCII and samples as 16-bit little-endian integers.
 */
public class EDFWriter {

    public static void writeHeader(EDFHeader header, OutputStream out) throws IOException {
        out.write(headerBytes(header));
    }

    public static byte[] headerBytes(EDFHeader header) {
        return header.toBytes();
    }

    public static void writeSamples(short[] samples, OutputStream out) throws IOException {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        out.write(bytes);
    }
}
