package com.ixnevia.spatchcardio.core;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.util.StorageUtils;

import h.a.a.a.a_2;
import h.a.a.a.b_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Resolves file names under two roots: the app's internal "SPatch" directory and the external
 * cache spatch directory.
 */
public final class FileStorage {
    private static final String LOG_TAG;
    private final Context appContext;

    private final String getAppStorageRoot() {
        return StorageUtils.getExternalCacheSpatchDir(appContext) + "/";
    }

    /**
     * Copies from the internal SPatch directory to the external cache root; the ".zip" sibling of
     * the source is deleted only after the copy.
     */
    public final void copyFile(String srcFileName, String destFileName) {
        File srcFile = a_2.a(this.getSpatchDir(), b_2.a(srcFileName));
        File destFile = a_2.a(getAppStorageRoot(), b_2.a(destFileName));
        File zipFile = a_2.a(this.getSpatchDir(), b_2.a(srcFileName) + ".zip");
        Log.d(LOG_TAG, "src file exist =" + srcFile.exists());
        Log.d(LOG_TAG, "dest file exist =" + destFile.exists());
        Log.d(LOG_TAG, "zip file exist =" + zipFile.exists());
        try {
            // keeps the checked catch below legal
            if (false) {
                throw (IOException) null;
            }
            f.n.k.a(srcFile, destFile, false, null, 6, null);
            // Reached only when the copy did not throw, so a failed copy leaves the zip in place.
            zipFile.delete();
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        Log.d(LOG_TAG, "dest file path =" + StorageUtils.getExternalCacheSpatchDir(this.appContext) + "/" + srcFileName);
        Log.d(LOG_TAG, "dest file exist =" + destFile.exists());
    }

    /**
     * Rebuilds the directory named by testId from srcName. The existing target is handled before
     * the source is checked, so it is acted on even when false is returned.
     */
    public final boolean copyDirectory(String srcName, int testId) {
        try {
            // keeps the checked catch below legal
            if (false) {
                throw (FileNotFoundException) null;
            }
            File sourceFile = a_2.a(this.getSpatchDir(), b_2.a(srcName));
            File destFile = a_2.a(this.getSpatchDir(), b_2.a(String.valueOf(testId)));
            if (destFile.exists()) {
                f.n.k.d(destFile);
            }
            if (sourceFile.isDirectory()) {
                f.n.k.a(sourceFile, destFile, true, null, 4, null);
                return true;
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

    /**
     * Default-argument bridge: bit 2 of mask means subDirPath was omitted, and the empty value
     * skips the subdirectory step.
     */
    public static boolean deleteDirectory$default(FileStorage storage, String filePath, String subDirPath, int mask, Object marker) {
        if ((mask & 2) != 0) {
            subDirPath = "";
        }

        return storage.deleteDirectory(filePath, subDirPath);
    }

    /**
     * Both paths are appended to the SPatch directory, which already ends in a separator. A
     * non-empty subDirPath that is not a directory returns false before filePath is touched; true
     * only when filePath is a directory.
     */
    public final boolean deleteDirectory(String filePath, String subDirPath) {
        try {
            // keeps the checked catch below legal
            if (false) {
                throw (FileNotFoundException) null;
            }
            if (!Strings.isNullOrEmpty(subDirPath)) {
                File file = new File(this.getSpatchDir() + subDirPath);
                if (file.isDirectory()) {
                    f.n.k.d(file);
                } else {
                    return false;
                }
            }
            File directory = a_2.a(this.getSpatchDir() + filePath);
            if (directory.isDirectory()) {
                f.n.k.d(directory);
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
        // Ends with a separator so callers can append relative names directly.
        return appContext.getFilesDir().toString() + File.separator + "SPatch" + File.separator;
    }

    static {
        new FileStorage.Companion(null);
        LOG_TAG = FileStorage.class.getSimpleName();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(f.o.b.b_2 constructorMarker) {
            this();
        }
    }
}
