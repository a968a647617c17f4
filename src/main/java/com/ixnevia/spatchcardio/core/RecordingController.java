/*
 * Connects incoming sample batches to EdfWriter and the test records. On the first batch after the
 * writer is closed, it gives the current test a table key if needed, opens a file in that test's
 * directory and records the device start time; later batches only ensure the directory and append.
 * writeSamples returns 0 after a write attempt, 1 when storage is not writable, closing any open
 * file, and 3 for null or empty input.
 */
package com.ixnevia.spatchcardio.core;

import android.content.Context;
import android.util.Log;

import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.orhanobut.logger.Logger;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RecordingController {

    private static final String TAG;
    private final Context context;
    private final EdfWriter edfWriter;

    private final TestRepository testService;
    private final UnsentTestRepository unsentTestService;
    private boolean patch3;

    private void openOutputFile(int sample) {
        // The batch length arrives as the sample rate, so only lengths 64, 125 or 128 pass header
        // building; other lengths throw there and are logged below.
        Log.d(TAG, "openFileOutputStream ( " + sample + ", " + (patch3 ? "S-PATCH3" : "S-PATCH2") + " )");
        if(!testService.hasCurrentTest()) {
            Log.d(TAG, "test doesn't exists. return.");
            return;
        }

        // Runs before getCurrentTest so the file goes into the directory named by the assigned
        // table key.
        insertUnsentTest();
        Test test = testService.getCurrentTest();
        try {
            Date firstSampleDate = edfWriter.startRecording(context,
                    test.getTableKey(), sample, patch3);
            // The device start time is set only while it is still 0 and a file was opened, and is
            // then saved to both repositories.
            if (test.getRecordingStartDeviceTime() == 0 && firstSampleDate != null) {
                test.setRecordingStartDeviceTime(firstSampleDate.getTime());
                testService.saveCurrentTest(test);
                unsentTestService.insertTest(test);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            ErrorMapper.ignore(e);
        }
    }

    private final boolean canWriteStorage() {
        return this.edfWriter.isStorageWritable();
    }

    private final void insertUnsentTest() {
        Test test = testService.getCurrentTest();

        // A table key of 0 means none assigned yet. The temporary id becomes both key and file
        // path; unsaved tests also get its negation as id and sequence, e.g. 7 gives id -7 and
        // testSeq "-7".
        if (test.getTableKey() != 0) {
            Log.d(TAG, "unsent test already inserted.");
        } else {
            // temporary test ID
            int temporaryTestId = unsentTestService.insertTestKey();
            test.setTableKey(temporaryTestId);
            test.setFilePath(String.valueOf(temporaryTestId));

            if(testService.isUnsavedTest()) {
                test.setId(-1 * temporaryTestId);
                test.setTestSeq(String.valueOf(-1 * temporaryTestId));
            }

            testService.saveCurrentTest(test);
        }
    }

    public final int writeSamples(short[] samples) {
        if( samples != null && samples.length != 0 ) {
            if (edfWriter.isClosed()) {
                this.openOutputFile(samples.length);
            } else {
                Test test = this.testService.getCurrentTest();
                int key = test.getTableKey();
                edfWriter.ensureTestDirectory(key);
            }

            // Checked after opening, since the writer stores its storage directory only when it
            // first resolves it. 0 is returned even if the write itself threw.
            if(this.canWriteStorage()) {
                try {
                    edfWriter.writeSamples(samples);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                    ErrorMapper.ignore(e);
                }
                return 0;
            } else {
                Log.d(TAG, "cannot access external storage");
                if( !edfWriter.isClosed() ) {
                    this.closeFileStream();
                }
                return 1;
            }
        } else {
            return 3;
        }
    }

    // stop recording data and close testKey out file
    public final void closeFileStream() {
        Log.d(TAG, "Close file stream.");
        // If close throws, closeQuietly still nulls the stream, so the next batch opens a fresh
        // file.
        if(!edfWriter.isClosed()) {
            try {
                edfWriter.close();
            } catch (Exception e) {
                Logger.e(e.getMessage());
                ErrorMapper.ignore(e);
                edfWriter.closeQuietly();
            }
        } else {
            Log.d(TAG, "edf writer already closed.");
        }
    }

    public final void setPatch3(boolean patch3) {
        // This flag is passed to the writer and picks the model name in the log.
        this.patch3 = patch3;
    }

    public RecordingController(Context context, EdfWriter edfWriter,
                               TestRepository testService, UnsentTestRepository unsentTestService) {
        super();
        this.context = context;
        this.edfWriter = edfWriter;
        this.testService = testService;
        this.unsentTestService = unsentTestService;
    }

    static {
        new RecordingController.Companion(null);
        // TAG becomes "RecordingController".
        TAG = RecordingController.class.getSimpleName();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
