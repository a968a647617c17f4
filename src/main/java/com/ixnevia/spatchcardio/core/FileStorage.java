/*
 * File helpers rooted at the app's internal files directory under "SPatch/". copyFile copies one
 * file out to the external cache SPatch directory and then removes its ".zip" sibling.
 * copyDirectory duplicates a directory under a test-id name, and deleteDirectory removes
 * directories by path. Failures are logged under the class's simple name and reported only as a
 * false return or not at all.
 */
package com.ixnevia.spatchcardio.core;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.util.StorageUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import kotlin.io.FilesKt;
import kotlin.io.OnErrorAction;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FileStorage {
    private static final String LOG_TAG;
    private final Context appContext;

    private final String getAppStorageRoot() {
        return StorageUtils.getExternalCacheSpatchDir(appContext) + "/";
    }

    /**
     * Passes null, so the destination name equals the source name.
     */
    public final void copyFile(String srcFileName) {
        copyFile(srcFileName, null);
    }

    /**
     * Copies from the internal SPatch directory to the external cache root; the ".zip" sibling of
     * the source is deleted only after the copy. A null destFileName means the source name.
     */
    public final void copyFile(String srcFileName, String destFileName) {
        if (destFileName == null) {
            destFileName = srcFileName;
        }
        // FilenameUtils.getName strips any directory part, so "a/b/c.edf" resolves to "c.edf" in
        // each directory.
        File srcFile = FileUtils.getFile(this.getSpatchDir(), FilenameUtils.getName(srcFileName));
        File destFile = FileUtils.getFile(getAppStorageRoot(), FilenameUtils.getName(destFileName));
        File zipFile = FileUtils.getFile(this.getSpatchDir(), FilenameUtils.getName(srcFileName) + ".zip");
        Log.d(LOG_TAG, "src file exist =" + srcFile.exists());
        Log.d(LOG_TAG, "dest file exist =" + destFile.exists());
        Log.d(LOG_TAG, "zip file exist =" + zipFile.exists());
        try {
            // With overwrite false, an existing destination or any copy error makes the handler
            // terminate and the call return false. That becomes a logged IOException, and the
            // ".zip" is left in place.
            if (!FilesKt.copyRecursively(srcFile, destFile, false, (file, e) -> OnErrorAction.TERMINATE)) {
                throw new IOException("cannot copy " + srcFile + " to " + destFile);
            }
            zipFile.delete();
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        // The logged path uses the raw srcFileName, not the destination name.
        Log.d(LOG_TAG, "dest file path =" + StorageUtils.getExternalCacheSpatchDir(this.appContext) + "/" + srcFileName);
        Log.d(LOG_TAG, "dest file exist =" + destFile.exists());
    }

    public final boolean copyDirectory(String srcName, int testId) {
        try {
            // keeps the checked catch below legal
            if (false) {
                throw (FileNotFoundException) null;
            }
            // The target SPatch/<testId> is deleted before the source is checked, so a source that
            // is not a directory still loses any existing target and returns false.
            File sourceFile = FileUtils.getFile(this.getSpatchDir(), FilenameUtils.getName(srcName));
            File destFile = FileUtils.getFile(this.getSpatchDir(), FilenameUtils.getName(String.valueOf(testId)));
            if (destFile.exists()) {
                FilesKt.deleteRecursively(destFile);
            }
            if (sourceFile.isDirectory()) {
                // Overwrite true; the result of copyRecursively is returned as is.
                return FilesKt.copyRecursively(sourceFile, destFile, true, (file, e) -> OnErrorAction.TERMINATE);
            } else {
                return false;
            }
        } catch (FileNotFoundException ee) {
            Log.e(LOG_TAG, ee.getMessage());
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return false;
    }

    public static boolean deleteDirectory$default(FileStorage storage, String filePath, String subDirPath, int mask, Object marker) {
        // Bit 2 of mask replaces subDirPath with "", e.g. mask 2 calls deleteDirectory(filePath,
        // ""); marker is not read.
        if ((mask & 2) != 0) {
            subDirPath = "";
        }

        return storage.deleteDirectory(filePath, subDirPath);
    }

    public final boolean deleteDirectory(String filePath, String subDirPath) {
        try {
            // keeps the checked catch below legal
            if (false) {
                throw (FileNotFoundException) null;
            }
            // Paths are appended straight to the SPatch string, which already ends in a separator,
            // so "12" gives ".../SPatch/12". A non-empty subDirPath that is not a directory
            // returns false before filePath is touched.
            if (!Strings.isNullOrEmpty(subDirPath)) {
                File file = new File(this.getSpatchDir() + subDirPath);
                if (file.isDirectory()) {
                    FilesKt.deleteRecursively(file);
                } else {
                    return false;
                }
            }
            File directory = FileUtils.getFile(this.getSpatchDir() + filePath);
            // Returns true whenever filePath names a directory; the result of deleteRecursively is
            // not checked.
            if (directory.isDirectory()) {
                FilesKt.deleteRecursively(directory);
                return true;
            }
        } catch (FileNotFoundException ee) {
            Log.e(LOG_TAG, ee.getMessage());
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return false;
    }

    public FileStorage(Context context) {
        super();
        this.appContext = context;
    }

    private final String getSpatchDir() {
        // Rebuilt on every call from getFilesDir, always with a trailing separator.
        return appContext.getFilesDir().toString() + File.separator + "SPatch" + File.separator;
    }

    static {
        new FileStorage.Companion(null);
        // LOG_TAG becomes "FileStorage".
        LOG_TAG = FileStorage.class.getSimpleName();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
