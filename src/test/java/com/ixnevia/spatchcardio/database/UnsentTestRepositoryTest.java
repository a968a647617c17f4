package com.ixnevia.spatchcardio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Walks UnsentTestRepository through one test's life on a real database and the app's files
 * folder: a key is reserved, a test named by it is inserted and updated, its folder is made with
 * one EDF file, and the test is found by key and by file path and counted. It is then deleted by
 * key and by path, after which lookups come back empty and the folder is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsentTestRepositoryTest {

    @org.junit.Test
    public void unsentTestIsInsertedFoundByKeyAndFolderCountedAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UnsentTestRepository repository = new UnsentTestRepository(context, new DatabaseHelper(context), new FileStorage(context));

        // As RecordingController does: the new key names the test and its folder.
        int key = repository.insertTestKey();
        // Each call reserves a new key, so a second call must differ from the first.
        assertTrue(repository.insertTestKey() != key);
        // The id is minus the key, which findTestByKey must return as it was stored.
        Test test = new Test(-key);
        test.setTableKey(key);
        test.setFilePath(String.valueOf(key));
        test.setTestSeq("12");
        test.setSerialNumber(4711);
        repository.insertTest(test);
        test.setRecordingEndTime(5000L);
        // The end time is only set after insertion, so reading 5000 back proves updateTest wrote
        // it.
        repository.updateTest(test);
        File folder = new File(context.getFilesDir(), "SPatch/" + key);
        // The folder is SPatch/<key> under the files dir, the one the deletes below must remove.
        assertTrue(folder.mkdirs() && new File(folder, "1.edf").createNewFile());

        Test found = repository.findTestByKey(key);
        assertEquals(-key, found.getId());
        assertEquals(4711, found.getSerialNumber());
        assertEquals(5000L, found.getRecordingEndTime());
        assertEquals("12", repository.findTestByFilePath(String.valueOf(key)).getTestSeq());
        assertEquals(1, repository.countTests());

        // As SPatchMainActivity does when it drops a test.
        repository.delete(key);
        repository.delete(test.getFilePath());
        assertEquals(0, repository.countTests());
        // A missing key yields a test with id 0, while a missing path yields null.
        assertEquals(0, repository.findTestByKey(key).getId());
        assertNull(repository.findTestByFilePath(String.valueOf(key)));
        assertFalse(folder.exists());
    }
}
