/*
 * Device and UI helpers for density scaling, locale lookup, free external storage, language tag
 * choice, soft keyboard control, delayed scrolling, and network and root checks. The one piece of
 * state, keyboardVisible, is set by showKeyboard and hideKeyboard on this instance only, so it
 * does not reflect keyboard changes made elsewhere. showKeyboard and scrollToViewWithOffset post
 * their work through a Handler created on the calling thread, which therefore needs a Looper.
 */
package com.ixnevia.spatchcardio.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.scottyab.rootbeer.RootBeer;

import java.util.Locale;

public class DeviceUtils {
    private static final String logTag = "h";
    private boolean keyboardVisible = false;

    /**
     * Multiplies by densityDpi over DENSITY_DEFAULT (160), so 10 at 480 dpi gives 30.
     */
    public static float scaleByDensity(float value, Context context) {
        Resources r = context.getResources();
        return value * ((float) r.getDisplayMetrics().densityDpi /
                DisplayMetrics.DENSITY_DEFAULT);
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * The cast truncates the fractional pixel value instead of rounding it.
     */
    public int dpToPx(Context context, int dp) {
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Block size times available blocks on external storage, floored to whole mebibytes by integer
     * division.
     */
    public long getFreeSpaceMb() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long megs = (fs.getBlockSizeLong() * fs.getAvailableBlocksLong()) / (1024 * 1024);
        Log.d(logTag, "Megs : " + String.valueOf(megs));
        return megs;
    }

    public String getLanguageTag(Context context) {
        Locale locale = DeviceUtils.getLocale(context);
        Locale spanish = new Locale("es", "ES");

        Locale lang = Locale.US;
        // Matches by substring of the locale string, such as "ko_KR"; a locale that matches no
        // branch, e.g. "fr_FR" or "es_MX", falls back to Locale.US, "en_US".
        if (locale.toString().contains(Locale.KOREA.toString())) {
            lang = Locale.KOREA;
        } else if (locale.toString().contains(Locale.SIMPLIFIED_CHINESE.toString())) {
            lang = Locale.SIMPLIFIED_CHINESE;
        } else if (locale.toString().contains(Locale.TRADITIONAL_CHINESE.toString())) {
            lang = Locale.TRADITIONAL_CHINESE;
        } else if (locale.toString().contains(spanish.toString())) {
            return spanish.toString();
        }

        return lang.toString();
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager == null) {
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The flag is cleared whether or not a keyboard was actually showing.
        keyboardVisible = false;
    }

    public void scrollToView(View view, ScrollView scrollView) {
        scrollToViewWithOffset(view, scrollView, 0);
    }

    public void scrollToViewWithOffset(final View view,
                                       final ScrollView scrollView,
                                       final int offset) {
        // Runs 300 ms later, so the view's position is read after the delay, not at call time.
        new Handler().postDelayed(() -> {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int middlePos = location[1] + view.getHeight();

            Log.d(logTag, "about scroll..Getting position : location = "
                    + location[1] + ", height = " + view.getHeight()
                    + ", offset = " + offset
            );

            // Adding and then subtracting the height cancels out, so the scroll target is the
            // view's top screen y plus offset.
            scrollView.smoothScrollTo(0, middlePos - view.getHeight() + offset);
        }, 300);
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network yields false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    public void showKeyboard(View view) {
        // Show the soft keyboard after a short delay.
        new Handler().postDelayed(() -> {
            // The null check runs inside the delayed task, so a null view makes the call a silent
            // no-op.
            if (view == null) {
                return;
            }

            InputMethodManager imm =
                    (InputMethodManager)view.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE
                    );

            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                // The flag turns true only after the 200 ms delay, so isKeyboardVisible read right
                // after showKeyboard still returns the old value.
                keyboardVisible = true;
            }
        }, 200);
    }

    public boolean isRooted(Context context) {
        // Delegates to RootBeer's checks, building a new checker on each call.
        RootBeer rootChecker = new RootBeer(context);
        return rootChecker.isRooted();
    }
}
