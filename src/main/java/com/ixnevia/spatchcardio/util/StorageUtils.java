/*
 * Resolves a "SPatch" subdirectory under the app's external cache or internal files directory,
 * creating it on first use, and repeats the active-network check also found in DeviceUtils.
 */
package com.ixnevia.spatchcardio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class StorageUtils {
    private static final String logTag = "e";

    public static File getExternalCacheSpatchDir(Context context) {
        File external = context.getExternalCacheDir();
        return ensureSpatchDir(external);
    }

    private static File ensureSpatchDir(File base) {
        // getExternalCacheDir gives null when external storage is unavailable, which yields null
        // here too.
        if (base == null || !base.canRead()) {
            return null;
        }

        File spatch = FileUtils.getFile(base, "SPatch");

        // An existing entry is returned as is, without the write check applied to a new one.
        if (spatch.exists()) {
            return spatch;
        }

        // The mkdir result is not read; the writability check decides success, so a directory that
        // could not be made gives null.
        spatch.mkdir();
        if (!spatch.canWrite()) {
            return null;
        }
        Log.v(logTag, spatch.toString());
        return spatch;
    }

    public static File getFilesSpatchDir(Context context) {
        File local = context.getFilesDir();
        return ensureSpatchDir(local);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
            activeNetwork.isConnected();
    }
}
