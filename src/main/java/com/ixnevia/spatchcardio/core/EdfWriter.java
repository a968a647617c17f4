/*
 * Writes one-channel EDF recordings into a per-test directory. startRecording names a file from a
 * GMT timestamp, stores the sample rate and start time, opens the stream and writes a header whose
 * record count is -1. writeSamples appends raw shorts and counts them. close rewrites the header
 * in place with a record count derived from that total, then flushes, syncs and closes. isClosed
 * tests whether the stream field is null, which RecordingController uses to decide when to open a
 * new file. Opening, closing and isClosed lock on the instance; writeSamples does not.
 */
package com.ixnevia.spatchcardio.core;

import android.content.Context;
import android.util.Log;

import com.google.common.math.DoubleMath;
import com.ixnevia.spatchcardio.exception.SpatchRuntimeException;
import com.ixnevia.spatchcardio.util.StorageUtils;

import com.orhanobut.logger.Logger;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

import ru.mipt.edf.EDFAnnotationFileHeaderBuilder;
import ru.mipt.edf.EDFHeader;
import ru.mipt.edf.EDFWriter;

public class EdfWriter {
    private static final String TAG = "m";

    private EDFHeader header;
    private File outputFile;
    private FileOutputStream outputStream;
    private int samplesWritten = 0;
    private int sampleRate;
    private Date startDate;
    private File storageDir;
    private boolean patch3;

    /**
     * Banker's rounding to the given decimal places, e.g. 11000/148 = 74.3243… times 1000 is
     * 74324.32, which rounds to 74324, giving 74.324.
     */
    private double roundDecimals (double d, int places) {
        double p = Math.pow(10d, places);
        return DoubleMath.roundToLong(d * p, RoundingMode.HALF_EVEN) / p;
    }

    private File getTestDirectory(Context context, int testKey) {
        // Side effect: storageDir is kept for isStorageWritable and ensureTestDirectory, so those
        // depend on this having run; null is returned when the directory is unavailable.
        storageDir = StorageUtils.getFilesSpatchDir(context);
        if (storageDir == null) {
            Log.e(TAG, "cannot get directory to write.");
            return null;
        }
        File dir = FileUtils.getFile(storageDir, String.valueOf(testKey));
        if(!dir.exists()) dir.mkdir();

        return dir;
    }

    //get format of file name
    private String formatFileName(Calendar timestamp) {
        // Seventeen digits down to milliseconds, formatted in the calendar's own zone, then
        // ".edf".
        SimpleDateFormat filenameFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS",  Locale.getDefault());
        filenameFormat.setCalendar(timestamp);
        return filenameFormat.format(timestamp.getTime()) + ".edf";
    }

    // create header for edf file
    private EDFHeader buildHeader(final int numberOfSamples, boolean truncOnClose, boolean patch3) throws SpatchRuntimeException {
        // The reserved header field is filled with 32 spaces.
        byte[][] reserved = new byte[1][32];
        for (int i = 0; i < 32; i++) reserved[0][i] = (byte)(' ');

        // The physical range is ±11000/gain, e.g. gain 100 maps ±110.0 mV onto digital ±20480.
        // getRecordDuration runs here, so an unsupported rate throws from this call. The start
        // time is shifted by the local zone offset, in minutes times 60000 ms.
        EDFAnnotationFileHeaderBuilder headerBuilder = new EDFAnnotationFileHeaderBuilder()
                .durationOfRecord(getRecordDuration())
                .startOfRecording(new Date(startDate.getTime() + (startDate.getTimezoneOffset() * 60000)))
                .numberOfSamples(new Integer[]{sampleRate})
                .labelsOfChannels(new String[]{"SPatch Data"})
                .physicalMin(new Double[]{roundDecimals(-11000/(double) RecorderSettings.getGain(), 3)}) //for using double value
                .physicalMax(new Double[]{roundDecimals(11000/(double) RecorderSettings.getGain(), 3)}) //for using double value
                .digitalMin(new Integer[]{-20480})
                .digitalMax(new Integer[]{20480})
                .physicalDimensions(new String[]{"mV"})
                .transducerTypes(new String[]{""})
                .prefilterings(new String[]{" "})
                .transducerTypes(new String[]{"AppVer:1.3.1.0"})
                .reserveds(reserved);
        // While recording, the count is -1. At close it is the sample total divided by the
        // per-record count, e.g. 12500 samples at 125 gives 100, and a partial record is dropped
        // by integer division.
        headerBuilder.numberOfRecords(truncOnClose ?
                -1 :
                numberOfSamples / sampleRate);
        headerBuilder.numberOfChannels(1);

        return headerBuilder.build();
    }

    private void openAndWriteHeader(boolean patch3) throws IOException, SpatchRuntimeException {
        synchronized (this) {
            // The counter resets and a new stream replaces outputStream before the header is
            // built, so a header failure leaves the new stream open.
            samplesWritten = 0;
            outputStream = new FileOutputStream(outputFile);
            header = buildHeader(sampleRate, true, patch3);
            Logger.d((Object) ("header : " + header.toString()));
            EDFWriter.writeHeader(header, outputStream);
        }
    }

    /**
     * A separate RandomAccessFile overwrites the header bytes at offset 0 while outputStream is
     * still open; close calls this before flushing.
     */
    private void updateHeader(int numberOfSamples) throws Exception {
        Log.d("SPATCH-UPDATEHEADER", "" + numberOfSamples);
        header = buildHeader(numberOfSamples, false, patch3);
        RandomAccessFile file = new RandomAccessFile(outputFile, "rw");
        file.seek(0);
        file.write(EDFWriter.headerBytes(header));
        file.close();
    }

    /**
     * Seconds per data record: 125 and 128 give 0.5, 64 gives 0.25, and any other rate throws.
     */
    private double getRecordDuration() throws SpatchRuntimeException {
        if (125 == sampleRate) {
            return 0.5;
        } else if (64 == sampleRate) {
            return 0.25;
        } else if (128 == sampleRate) {
            return 0.5;
        }
        throw new SpatchRuntimeException("Invalid number of samples");
    }

    Date startRecording(Context context, int testKey, int sampleRate, boolean patch3) throws Exception {
        // A single GMT calendar supplies both the file name and the returned start date; null is
        // returned, and nothing is opened, when no storage directory exists.
        Calendar timestamp = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));

        File dir = getTestDirectory(context, testKey);
        if (dir == null) return null;

        this.outputFile = FileUtils.getFile(dir, formatFileName(timestamp));
        this.sampleRate = sampleRate;
        this.startDate = timestamp.getTime();
        this.patch3 = patch3;
        this.openAndWriteHeader(patch3);

        return this.startDate;
    }

    public void ensureTestDirectory(int testKey) {
        // Recreates the test directory if it was removed during recording; this uses the
        // storageDir stored by getTestDirectory.
        File dir = FileUtils.getFile(storageDir, String.valueOf(testKey));
        if (!dir.exists()) dir.mkdir();
    }

    // Write value to .edf file
    void writeSamples(short[] samples) throws Exception {
        // The count is raised before the write, so close still counts a batch whose write threw.
        samplesWritten += samples.length;
        EDFWriter.writeSamples(samples, outputStream);
    }

    boolean isStorageWritable() {
        return storageDir != null && storageDir.canWrite();
    }

    /**
     * The header is rewritten first, then the data is flushed, fsynced through getFD().sync() and
     * closed. Nulling the field is what isClosed reads. If updateHeader throws, the stream stays
     * open and non-null.
     */
    public void close() throws Exception {
        synchronized (this) {
            this.updateHeader(samplesWritten);
            outputStream.flush();
            outputStream.getFD().sync();
            outputStream.close();
            outputStream = null;
        }
    }

    boolean isClosed() {
        synchronized (this) {
            return outputStream == null;
        }
    }

    /**
     * Not synchronized. The stream field is nulled even when close throws, so isClosed reports
     * true afterwards, while the header keeps the -1 record count written at open.
     */
    public void closeQuietly() {
        try {
            outputStream.close();
            outputStream = null;
        } catch (IOException e) {
            Logger.e(e.getMessage());
            outputStream = null;
        }
    }
}
