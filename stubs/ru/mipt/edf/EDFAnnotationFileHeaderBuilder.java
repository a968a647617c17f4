/*
 * Fills a single EDFHeader in place: each setter stores its argument as given, and build hands
 * back that same object, so setters called afterwards still change it.
 */
package ru.mipt.edf;

import java.util.Date;

/**
 * Stand-in for the header builder of the ru.mipt.edf EDF library (not served): collects the header
 * fields the app sets and builds an EDFHeader.
 */
public class EDFAnnotationFileHeaderBuilder {
    private final EDFHeader header = new EDFHeader();

    public EDFAnnotationFileHeaderBuilder durationOfRecord(double seconds) {
        header.durationOfRecord = seconds;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder startOfRecording(Date start) {
        header.startOfRecording = start;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder numberOfSamples(Integer[] values) {
        header.numberOfSamples = values;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder labelsOfChannels(String[] values) {
        header.labels = values;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder transducerTypes(String[] values) {
        header.transducerTypes = values;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder physicalDimensions(String[] values) {
        header.physicalDimensions = values;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder prefilterings(String[] values) {
        header.prefilterings = values;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder physicalMin(Double[] values) {
        header.physicalMin = values;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder physicalMax(Double[] values) {
        header.physicalMax = values;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder digitalMin(Integer[] values) {
        header.digitalMin = values;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder digitalMax(Integer[] values) {
        header.digitalMax = values;
        return this;
    }

    public EDFAnnotationFileHeaderBuilder reserveds(byte[][] values) {
        header.reserveds = values;
        return this;
    }

    public void numberOfRecords(int count) {
        header.numberOfRecords = count;
    }

    public void numberOfChannels(int count) {
        header.numberOfChannels = count;
    }

    public EDFHeader build() {
        return header;
    }
}
