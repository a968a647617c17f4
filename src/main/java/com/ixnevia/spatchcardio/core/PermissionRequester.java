/*
 * Asks for coarse location and external storage write permission. requestPermissions shows an
 * explanation dialog before the system request when either permission is missing on API 23 (M) or
 * later. requestPermissionsOnce shows the explanation only until the agreedPermission preference
 * is set.
 */
package com.ixnevia.spatchcardio.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.util.OverallCodes;

public class PermissionRequester {

    private final OverallCodes preferences;

    public PermissionRequester(final OverallCodes preferences) {
        this.preferences = preferences;
    }

    private AlertDialog.Builder buildPermissionDialog(Context context,
                                                      DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.permission_title));
        builder.setMessage(context.getResources().getString(R.string.permission_content));
        // The OK button has no listener, so it only dismisses; any dismiss listener runs on every
        // dismissal.
        builder.setPositiveButton(context.getResources().getString(R.string.popup_ok), null);
        if (onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);
        }
        return builder;
    }

    public void requestPermissions(Context context) {
        // Below M nothing is requested. context must be an Activity for the casts. Request code 1
        // is used on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                AlertDialog.Builder builder = buildPermissionDialog(context, null);
                // The system request starts only after the explanation dialog is dismissed.
                builder.setOnDismissListener(dialog -> ((Activity) context).
                        requestPermissions(new String[]{
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1));
                builder.show();
            } else {
                ((Activity) context).requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    public void requestPermissionsOnce(Context context,
                                       DialogInterface.OnDismissListener onDismissListener) {
        // The flag is stored right after show, before the user dismisses. Later calls invoke the
        // listener at once with a null dialog, so onDismissListener must be non-null there and
        // must accept null.
        boolean agreedPermission = preferences.getBoolean("agreedPermission", false);
        if (!agreedPermission) {
            AlertDialog.Builder builder = buildPermissionDialog(context, onDismissListener);
            builder.show();
            preferences.putBoolean("agreedPermission", true);
        } else {
            onDismissListener.onDismiss(null);
        }
    }
}
