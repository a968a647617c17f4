/*
 * Runs the app from its launcher intent under Robolectric and prints each screen it reaches. start
 * sets up the test server with org 7 and test 1011 and then loops. Each pass builds the activity
 * the current intent names, settle runs the main looper until the app starts another activity or
 * comes to rest, and printScreen writes the visible texts and any open dialogs to standard output.
 * The loop ends when settle returns null. The server's recorded calls are printed last, and the
 * finally block restores standard error and shuts the server down.
 */
package com.ixnevia.spatchcardio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnevia.spatchcardio.model.EcgRecorder;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import orgserver.OrgServer;

/**
 * The README's start: runs the app as a phone would, with Robolectric as the phone. It starts the
 * organisation's server stand-in, launches the app's launcher activity, follows each activity the
 * app starts and prints what each screen shows. It does the phone's part only: the app routes itself.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
    /** How long (the phone's clock) a screen is given before it counts as settled. */
    private static final Duration SCREEN_TIME = Duration.ofSeconds(5);

    @Test
    public void start() throws Exception {
        OrgServer server = new OrgServer().start();
        server.addOrg(new Org(7, "CLINIC7", "Heart Clinic", new OrgConfig()), "<p>Heart Clinic privacy policy</p>", "N");
        server.addTest(11, 7, "1011", 1234, "Pat Doe", 24);
        server.addRecorder(new EcgRecorder("S-PATCH3", "01000100", 100));
        System.out.println("Server stand-in on 127.0.0.1:443 (organisation CLINIC7, test 1011)");
        // Kept so that the finally block can restore standard error after the redirection below.
        PrintStream stderr = System.err;
        try {
            // As on a phone, the app's standard error goes to its log (the pom's robolectric.logging file)
            System.setErr(ShadowLog.stream);
            // A phone has its ANDROID_ID before the app starts (the app is created lazily, below)
            Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            Application app = RuntimeEnvironment.getApplication();
            // A snapshot of the threads alive before the app runs. appThreadsIdle skips these, so
            // only threads that the app starts later are checked.
            Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());

            // The launcher taps the app's icon
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (next != null) {
                // The intent's component class is loaded by name; asSubclass throws
                // ClassCastException if that class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs the activity through create, start, postCreate, resume and visible,
                // so the screen is laid out before settle begins.
                Activity screen = Robolectric.buildActivity(type, next).setup().get();
                // The next intent is fetched before printing, so the texts printed are those of
                // the screen after it settled or just as it started its successor.
                next = settle(app, before);
                printScreen(screen);
            }
            System.out.println();
            // The call list covers every request the server answered, across all screens.
            System.out.println("Calls the server stand-in answered: " + server.getCalls());
        } finally {
            // Standard error is restored first, so it is back in place even if shutdown throws.
            System.setErr(stderr);
            server.shutdown();
        }
    }

    /**
     * Runs the phone's main looper, its clock 100 ms a round, until the app starts another activity,
     * or until the screen time has passed and the app's own threads are idle.
     */
    private static Intent settle(Application app, Set<Thread> before) throws InterruptedException {
        // The wait is capped at 60 seconds of wall-clock time; past that, the AssertionError below
        // fails the run.
        long end = System.currentTimeMillis() + 60000;
        // shown counts the looper's clock at 100 ms per round, apart from wall time, which also
        // includes the 20 ms sleeps.
        for (long shown = 0; System.currentTimeMillis() < end; shown += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            // A started activity ends the wait at once, even before the screen time has passed.
            if (started != null) {
                return started;
            }
            // All three conditions must hold at once: 5000 ms of looper time (50 rounds), no new
            // app thread still running, and no pending main-looper task. Otherwise the loop goes
            // on.
            if (shown >= SCREEN_TIME.toMillis() && appThreadsIdle(before) && shadowOf(Looper.getMainLooper()).isIdle()) {
                return null;
            }
            // The sleep gives the app's background threads wall time to run between rounds.
            Thread.sleep(20);
        }
        throw new AssertionError("the app did not settle");
    }

    /** The threads the app started are done or waiting (the server's own threads are the host's). */
    private static boolean appThreadsIdle(Set<Thread> before) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads created after the snapshot, other than the caller and MockWebServer threads,
            // count as busy only while RUNNABLE. Blocked, waiting and sleeping threads count as
            // idle.
            if (!before.contains(thread) && thread != Thread.currentThread()
                    && !thread.getName().startsWith("MockWebServer")
                    && thread.getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return true;
    }

    private static void printScreen(Activity screen) {
        System.out.println();
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        // The isShowing check skips dialogs that were shown and have since been dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   -- dialog");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
    }

    /** The visible texts, top to bottom as laid out in the view tree, and a spinner's selected item. */
    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so nothing below it is printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped but their views are still descended into. TextView subclasses
        // such as Button print under their own class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            System.out.println("   Spinner: " + ((Spinner) view).getSelectedItem());
            // A spinner's children are not walked, so its selected item is printed only once.
            return;
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, which is the order of the view tree, top to
            // bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
