/*
 * Lays the header out as one ASCII block: the fixed fields, then each per-signal field once for
 * every channel in turn, each value space-padded or cut to its width; patient and recording texts
 * are fixed placeholders, and only the start date comes from the fields.
 */
package ru.mipt.edf;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the EDF header of the ru.mipt.edf EDF library (not served): the fixed and
 * per-signal fields of an EDF header, written out as space-padded ASCII.
 */
public class EDFHeader {
    double durationOfRecord;
    Date startOfRecording;
    int numberOfRecords;
    int numberOfChannels;
    String[] labels;
    String[] transducerTypes;
    String[] physicalDimensions;
    String[] prefilterings;
    Double[] physicalMin;
    Double[] physicalMax;
    Integer[] digitalMin;
    Integer[] digitalMax;
    Integer[] numberOfSamples;
    byte[][] reserveds;

    byte[] toBytes() {
        StringBuilder sb = new StringBuilder();
        field(sb, "0", 8);
        field(sb, "X X X X", 80);
        field(sb, "Startdate " + format("dd-MMM-yyyy").toUpperCase(Locale.US) + " X X X", 80);
        field(sb, format("dd.MM.yy"), 8);
        field(sb, format("HH.mm.ss"), 8);
        field(sb, String.valueOf(256 * (numberOfChannels + 1)), 8);
        field(sb, "", 44);
        field(sb, String.valueOf(numberOfRecords), 8);
        field(sb, number(durationOfRecord), 8);
        field(sb, String.valueOf(numberOfChannels), 4);
        for (int i = 0; i < numberOfChannels; i++) field(sb, at(labels, i), 16);
        for (int i = 0; i < numberOfChannels; i++) field(sb, at(transducerTypes, i), 80);
        for (int i = 0; i < numberOfChannels; i++) field(sb, at(physicalDimensions, i), 8);
        for (int i = 0; i < numberOfChannels; i++) field(sb, number(physicalMin[i]), 8);
        for (int i = 0; i < numberOfChannels; i++) field(sb, number(physicalMax[i]), 8);
        for (int i = 0; i < numberOfChannels; i++) field(sb, String.valueOf(digitalMin[i]), 8);
        for (int i = 0; i < numberOfChannels; i++) field(sb, String.valueOf(digitalMax[i]), 8);
        for (int i = 0; i < numberOfChannels; i++) field(sb, at(prefilterings, i), 80);
        for (int i = 0; i < numberOfChannels; i++) field(sb, String.valueOf(numberOfSamples[i]), 8);
        for (int i = 0; i < numberOfChannels; i++) {
            byte[] reserved = reserveds != null && i < reserveds.length ? reserveds[i] : new byte[0];
            field(sb, new String(reserved, StandardCharsets.US_ASCII), 32);
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(startOfRecording);
    }

    private static String at(String[] values, int i) {
        return values != null && i < values.length && values[i] != null ? values[i] : "";
    }

    private static String number(double value) {
        return new java.math.BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    private static void field(StringBuilder sb, String value, int width) {
        char[] padded = new char[width];
        Arrays.fill(padded, ' ');
        for (int i = 0; i < Math.min(width, value.length()); i++) padded[i] = value.charAt(i);
        sb.append(padded);
    }

    @Override
    public String toString() {
        return new String(toBytes(), StandardCharsets.US_ASCII);
    }
}
