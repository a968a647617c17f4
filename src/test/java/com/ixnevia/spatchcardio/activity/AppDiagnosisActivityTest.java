/*
 * Checks the diagnosis screen against a recorded-test folder made by SendingSupport. The listing
 * row is read from the RecyclerView after the main looper idles. The result of the save button is
 * awaited by polling for a toast, since the copy completes asynchronously and the Downloads check
 * needs it finished.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.task.SendingSupport;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The diagnosis screen lists the SPatch folder with sizes and saves a copy to Downloads. */
@RunWith(RobolectricTestRunner.class)
public class AppDiagnosisActivityTest {

    @org.junit.Test
    public void listsTheSpatchFolderAndSavesACopy() throws Exception {
        // The table key names the folder; the listed name adds the test's sequence in brackets.
        // For example, key 5 with sequence "12" reads 5(12).
        int key = SendingSupport.recordedTest("12").getTableKey();
        // Writes 1536 zero bytes, so the size column reads 1536 / 1024 = 1.5 KB.
        Files.write(new File(SendingSupport.folder(key), "1700000000000.edf").toPath(), new byte[1536]);

        AppDiagnosisActivity screen = Robolectric.setupActivity(AppDiagnosisActivity.class);
        RecyclerView list = screen.findViewById(R.id.ecg_dir_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("[D]", text(row, R.id.file_type));
        assertEquals(key + "(12)", text(row, R.id.file_name));
        assertEquals("1.5 KB", text(row, R.id.file_size));
        // Files inside the folder are listed in the description, indented and prefixed with a
        // dash.
        assertEquals("  - 1700000000000.edf", text(row, R.id.description));

        screen.findViewById(R.id.button_save_folder).performClick();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        SendingSupport.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals(screen.getString(R.string.diagnosis_ecg_export), ShadowToast.getTextOfLatestToast());
        // Exactly one Cardio_log_ folder in Downloads shows that this single save produced one
        // export.
        File[] copies = downloads.listFiles((dir, name) -> name.startsWith("Cardio_log_"));
        assertEquals(1, copies.length);
        // The copy keeps the key(sequence) folder name and the file's full length.
        assertEquals(1536, new File(copies[0], key + "(12)/1700000000000.edf").length());
    }

    @org.junit.Test
    public void aNonNumericSequenceIsListedAndSavedAsNA() throws Exception {
        // A sequence that is not a number is shown as N/A in its place, and the export still
        // completes.
        int key = SendingSupport.recordedTest("SEQ-11").getTableKey();

        AppDiagnosisActivity screen = Robolectric.setupActivity(AppDiagnosisActivity.class);
        RecyclerView list = screen.findViewById(R.id.ecg_dir_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(key + "(N/A)", text(list.getChildAt(0), R.id.file_name));

        screen.findViewById(R.id.button_save_folder).performClick();
        SendingSupport.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.diagnosis_ecg_export), ShadowToast.getTextOfLatestToast());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
