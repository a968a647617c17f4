/*
 * Writes the message as a debug line to the Android log under the given tag.
 */
package app.util.log;

import android.util.Log;

/**
 * Stand-in for the logging helper of the unserved library {@code app.util.log}: only the call the
 * app makes, a debug line under the caller's tag.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
