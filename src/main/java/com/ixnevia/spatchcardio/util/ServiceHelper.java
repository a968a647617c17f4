/*
 * Starts, stops and checks Android services by class, consulting ActivityManager's list of running
 * services so that a running service is not started again and one that is not running is not
 * stopped. A null context or class is logged and ignored.
 */
package com.ixnevia.spatchcardio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ServiceHelper {
    private final String TAG = ServiceHelper.class.getSimpleName();

    /**
     * Linear scan matching the fully qualified class name; Integer.MAX_VALUE leaves the list
     * uncapped. Null when no entry matches.
     */
    private ActivityManager.RunningServiceInfo findRunningService(Context context, Class serviceClass) {
        Log.v(TAG, "Getting Service instance of " + serviceClass.getSimpleName());
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return service;
            }
        }
        return null;
    }

    public void startService(Context context, Class serviceClass, Bundle bundle) {
        // With a null context or class, isServiceRunning logs its own failure and returns false,
        // so the check below then logs a second failure line.
        if (isServiceRunning(context, serviceClass)) {
            return;
        }
        if (context == null || serviceClass == null) {
            Log.e(TAG, "startService fail");
            return;
        }
        Log.d(TAG, "startService : " + serviceClass.getSimpleName());
        Intent intent = new Intent(context, serviceClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startService(intent);
    }

    public boolean isServiceRunning(Context context, Class serviceClass) {
        if (context == null || serviceClass == null) {
            Log.e(TAG, "isServiceRunning fail");
            return false;
        }
        final boolean isRunning = findRunningService(context, serviceClass) != null;
        Log.d(TAG, "isServiceRunning ( " + serviceClass.getSimpleName() + " ): " + (isRunning ? "running" : "not running"));
        return isRunning;
    }

    public void startServiceNoExtras(Context context, Class serviceClass) {
        startService(context, serviceClass, null);
    }

    public void stopService(Context context, Class serviceClass) {
        // Unlike startService, the null check runs first, so only one failure line is logged.
        if (context == null || serviceClass == null) {
            Log.e(TAG, "stopService fail");
            return;
        }
        if (isServiceRunning(context, serviceClass)) {
            Log.d(TAG, "stopService : " + serviceClass.getSimpleName());
            Intent intent = new Intent(context, serviceClass);
            context.stopService(intent);
        }
    }
}
