package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** J16: the diagnosis screen lists the SPatch folder with sizes and saves a copy to Downloads. */
@RunWith(RobolectricTestRunner.class)
public class AppDiagnosisActivityTest {

    @org.junit.Test
    public void listsTheSpatchFolderAndSavesACopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnsentTestRepository unsentTests = new UnsentTestRepository(app, new DatabaseHelper(app), new FileStorage(app));
        int key = unsentTests.insertTestKey();
        Test test = new Test(-key);
        test.setTableKey(key);
        test.setFilePath(String.valueOf(key));
        test.setTestSeq("12");
        unsentTests.insertTest(test);
        File folder = new File(app.getFilesDir(), "SPatch/" + key);
        assertTrue(folder.mkdirs());
        try (FileOutputStream edf = new FileOutputStream(new File(folder, "1700000000000.edf"))) {
            edf.write(new byte[1536]);
        }

        AppDiagnosisActivity screen = Robolectric.setupActivity(AppDiagnosisActivity.class);
        RecyclerView list = screen.findViewById(R.id.ecg_dir_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("[D]", text(row, R.id.file_type));
        assertEquals(key + "(12)", text(row, R.id.file_name));
        assertEquals("1.5 KB", text(row, R.id.file_size));
        assertEquals("  - 1700000000000.edf", text(row, R.id.description));

        screen.findViewById(R.id.button_save_folder).performClick();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals(screen.getString(R.string.diagnosis_ecg_export), ShadowToast.getTextOfLatestToast());
        File[] copies = downloads.listFiles((dir, name) -> name.startsWith("Cardio_log_"));
        assertEquals(1, copies.length);
        assertEquals(1536, new File(copies[0], key + "(12)/1700000000000.edf").length());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
