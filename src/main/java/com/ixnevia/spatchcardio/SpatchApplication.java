/*
 * Sets up process-wide state when the app starts: the device's Android ID, the first install time,
 * a Dagger component reachable through a static getter, and a background logcat process that
 * writes to a file in the app's storage directory. It also keeps a foreground flag. Any activity
 * resume sets the flag, and a screen-off broadcast or a UI-hidden trim-memory callback clears it.
 * onCreate fixes the order: app info first, then the component, then the log capture, then the
 * receiver and the lifecycle callbacks. The current activity is held only as callers of
 * setCurrentActivity pass it in.
 */
package com.ixnevia.spatchcardio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import app.base.support.BaseApplication;

import com.ixnevia.spatchcardio.activity.BaseActivity;
import com.ixnevia.spatchcardio.di.AppComponent;
import com.ixnevia.spatchcardio.di.DaggerAppComponent;
import com.ixnevia.spatchcardio.di2.ContextModule;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.ixnevia.spatchcardio.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class SpatchApplication extends BaseApplication {

    /**
     * Only onActivityResumed has a body, so pausing or stopping an activity leaves the foreground
     * flag unchanged.
     */
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            inForeground = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    };
    protected Context appContext;
    protected String androidId;
    protected long firstInstallTime;
    protected BaseActivity currentActivity;
    /**
     * Becomes true after any resume and stays true until the screen-off receiver or onTrimMemory
     * clears it.
     */
    private boolean inForeground;
    /**
     * Static so that getAppComponent can be called without an instance; it stays null until
     * onCreate has run initAppComponent.
     */
    protected static AppComponent appComponent;

    /**
     * Walks every interface and its addresses in enumeration order and returns the first
     * non-loopback address of the requested family, upper-cased. It returns an empty string when
     * nothing matches or when the enumeration throws.
     */
    private String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list
                    (NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces){
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr: addrs){
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIPv4){
                            if (isIPv4){
                                return sAddr;
                            }
                        }else {
                            if (!isIPv4){
                                // strip the IPv6 zone suffix
                                int delim = sAddr.indexOf('%');
                                // For example, "FE80::1%WLAN0" becomes "FE80::1", and an address
                                // with no '%' is returned unchanged.
                                return delim<0?sAddr:sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception err) {
            // The stack trace is logged at debug level before the error goes to ErrorMapper, and
            // the method then falls through to the empty-string return.
            StringBuilder stringBuilder = new StringBuilder();
            for (StackTraceElement stackTraceElement : err.getStackTrace()) {
                stringBuilder.append(stackTraceElement.toString()).append("\n");
            }
            Log.d("SpatchApplication", stringBuilder.toString());
            ErrorMapper.ignore(err);
        }
        return "";
    }

    /**
     * <p>Uses {@link android.os.Process#myPid()} to get the ID of the current process and checks whether its name is
     * {@code <package-name>:remote}.
     *
     * @param context {@link Context}
     * @return true if the current process name is {@code <package-name>:remote}
     */
    private boolean isRemoteProcess(Context context) {
        // Android names a process "<package>:remote" when it is started for a component declared
        // with the private process name ":remote".
        final String preferredProcessName = getPackageName() + ":remote";

        Context appContext = context.getApplicationContext();
        long pid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; in that case, or when the list is empty, the
        // process is treated as not remote.
        if (runningAppProcessInfoList != null && !runningAppProcessInfoList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
                if (appProcess.pid == pid && preferredProcessName.equals(appProcess.processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the same array when it has at least two elements and starts with "logcat". A null,
     * shorter or other command is replaced by {"logcat", "-C"}. With the fixed array that
     * startLogcatToFile passes in, the input itself comes back.
     */
    private String[] normalizeLogcatCommand(String[] command) {
        if (command != null && command.length > 1) {
            if (command[0].equals("logcat")) {
                return command;
            }
            return new String[]{"logcat", "-C"};
        }
        return new String[]{"logcat", "-C"};
    }

    private void startLogcatToFile(Context context) {
        /*
         * Logcat capture is not applied in the remote process.
         */
        if (!isRemoteProcess(this)) {
            Log.d("SpatchApplication", "logcatToFile is called");
            Process logcatProcess = null;
            Runtime runtime = Runtime.getRuntime();
            try {
                final String preLogcatCommand[] = {"logcat", "-C"};
                final String logcatCommand[] = normalizeLogcatCommand(preLogcatCommand);
                logcatProcess = runtime.exec(logcatCommand);

                // When no directory is available, no file capture starts, but the first process is
                // still destroyed below.
                final File spatchDir = StorageUtils.getFilesSpatchDir(context);
                if (spatchDir != null) {
                    Log.d("SpatchApplication", "##starting to log to file");
                    // Writes to logcat.txt with timestamps, keeping every tag at debug level and
                    // above, rotating the file at 25000 KB and keeping one rotated file. This
                    // process is not stored or destroyed, so it keeps running after the method
                    // returns.
                    final String command[] = {"logcat", "-f",
                            spatchDir.getAbsolutePath() + "/" + "logcat.txt",
                            "-v",
                            "time",
                            "*:d",
                            "-r",
                            "25000",
                            "-n",
                            "1"};
                    runtime.exec(command);
                }
                // Nothing reads the first process's output, so it is not left running.
                logcatProcess.destroy();
            } catch (IOException e) {
                // runtime.exec can throw before logcatProcess is assigned, which is why it may
                // still be null here.
                if (logcatProcess != null) {
                    logcatProcess.destroy();
                }
                Log.e("SpatchApplication", e.getMessage());
            }
        }
    }


    private void initHook() {
    }

    /**
     * A failed package lookup yields 0 rather than an exception, so 0 means the install time is
     * unknown.
     */
    private long loadInstallTime() {
        long installTS = 0;
        try {
            installTS = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorMapper.ignore(e);
        }
        return installTS;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Builds the component with a ContextModule wrapping the Application and replaces the static
     * field; onCreate is the only caller here.
     */
    private void initAppComponent() {
        final DaggerAppComponent.AppComponentBuilder builder = DaggerAppComponent.builder();
        builder.contextModule(new ContextModule(this));
        appComponent = builder.build();
    }

    /**
     * Runs on every configuration change as well as at creation, so the Android ID and install
     * time are read again each time.
     */
    private void initAppInfo() {
        appContext = getApplicationContext();
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        getIpAddress(true);
        // Has to come after the appContext assignment, because loadInstallTime reads appContext.
        firstInstallTime = loadInstallTime();
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    /**
     * The reference is kept until it is replaced; nothing in this class clears it.
     */
    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public BaseActivity getCurrentActivity() {
        return this.currentActivity;
    }

    public String getAndroidId() {
        return this.androidId;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initAppInfo();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAppInfo();
        initAppComponent();
        initHook();
        startLogcatToFile(this);
        final IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        // Screen-off broadcasts reach only receivers registered in code, so this receiver is
        // registered here and stays registered for the life of the process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inForeground = false;
            }
        }, screenOffFilter);
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the UI-hidden level clears the flag; every level, including that one, is still
        // passed on to the superclass.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            inForeground = false;
        }
        super.onTrimMemory(level);
    }
}
