/*
 * Launch screen that checks for root, shows the region logo and version, refreshes the stored ECG
 * recorder list, and routes to the next screen after a 1.5 second delay. The delay runs through a
 * static handler that holds the activity weakly. Its message 0 reaches handleSplashMessage, which
 * picks ConfirmOrgActivity, SPatchMainActivity or the start-connect path from the saved org and
 * the current test. The start-connect path opens StartConnectActivity directly when offline.
 * Online, it first asks whether the org uses EMM and, if not, requests permissions and checks the
 * app version. Each screen change also finishes this activity.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.core.PermissionRequester;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.VersionRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.model.AppVersionResponse;
import com.ixnevia.spatchcardio.model.EcgRecorder;
import com.ixnevia.spatchcardio.model.EcgRecorderWrapper;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.StorageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity {

    private final static String logTag = SplashActivity.class.getSimpleName();

    /**
     * Static so onBackPressed can drop the pending message. It holds the handler from the latest
     * startSplashTimer call.
     */
    private static Handler delayHandler;

    /**
     * Returns -1 when no org id is saved; isOrgConfigured treats that value as unset.
     */
    private int getSavedOrgId() {
        return sharedPreferences.getInt("ORG_ID_KEY", -1);
    }

    // Holds the activity weakly so a pending delayed message does not leak it
    private static class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity was already collected when the delay ends, the message is ignored
            // and no screen opens.
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleSplashMessage(msg);
            }
        }
    }

    @Inject
    TestRepository testRepository;

    @Inject
    CommonCodes sharedPreferences;

    @Inject
    CodeStore commonCodeRepository;

    @Inject
    OrgRepository orgRepository;

    @Inject
    Preferences preservedPreferences;

    @Inject
    VersionRepository ecgRecorderRepository;

    @Inject
    NotificationHelper notificationHandler;

    @Inject
    ServiceHelper serviceLauncher;

    @Inject
    DatabaseHelper databaseHelper;

    @Inject
    PermissionRequester permissionHelper;

    @Inject
    DeviceUtils deviceEnvironment;

    ImageView mainLogo;

    TextView versionShow;


    /**
     * Chooses the endpoint from the app name and stores it in the shared static
     * SensorConstants.currentEndpoint, then picks the logo from that value. For example, a name
     * containing the marker gives DOMESTIC and the domestic logo, and any other name gives ABROAD.
     * onCreate skips this on rooted devices.
     */
    private void applyRegionLogo() {
        String appName = getResources().getString(R.string.app_name);
        if (appName.contains("Contoso")) {
            SensorConstants.currentEndpoint = "DOMESTIC";
        } else {
            SensorConstants.currentEndpoint = "ABROAD";
        }

        if ("DOMESTIC".equals(SensorConstants.currentEndpoint)) {
            mainLogo.setImageResource(R.drawable.main_logo_domestic);
        } else {
            mainLogo.setImageResource(R.drawable.main_logo_abroad);
        }
    }

    /**
     * Needs both a saved org record and a saved org id. An org record paired with an id of -1
     * still counts as unconfigured.
     */
    private boolean isOrgConfigured() {
        Org org = orgRepository.getSavedOrg();
        if (org == null) {
            return false;
        }

        int savedOrgId = getSavedOrgId();

        return savedOrgId != -1;
    }

    /**
     * Any status other than NOTSTARTED counts as started, including null, because equals on the
     * literal returns false for null.
     */
    private boolean hasStarted() {
        String statusCode = testRepository.getRecordingStatusCode();
        return !"NOTSTARTED".equals(statusCode);
    }

    /**
     * Removes the four stored device entries. handleSplashMessage calls this only when a test that
     * was never started is discarded.
     */
    private void clearDeviceInfo() {
        preservedPreferences.remove("serialNumber");
        preservedPreferences.remove("macAddress");
        preservedPreferences.remove("deviceName");
        preservedPreferences.remove("firstConnectionFlag");
    }

    /**
     * Online, the fetched list is stored only when non-empty; a null or empty list keeps whatever
     * is already stored and does not fall back to defaults. Offline, or when the fetch fails,
     * ensureDefaultEcgRecorders writes the built-in list only if nothing usable is stored. For
     * example, a first launch offline stores the three built-in entries, and a later offline
     * launch leaves them untouched.
     */
    private void loadEcgRecorders() {
        if (deviceEnvironment.isNetworkConnected(this)) {
            ecgRecorderRepository.fetchEcgRecorders(new ServiceCallback<List<EcgRecorder>>() {
                @Override
                public void onSuccess(List<EcgRecorder> ecgs) {
                    Log.d(logTag, "Received spatch ecg recorders:" + String.valueOf(ecgs != null ? ecgs.size() : 0));
                    if (ecgs != null && ecgs.size() > 0) {
                        EcgRecorderWrapper wrapper = new EcgRecorderWrapper();
                        wrapper.setEcgList(ecgs);
                        // Written asynchronously; the splash routing does not wait for it.
                        sharedPreferences.putObjectAsync("ecgRecorderDevice", wrapper, EcgRecorderWrapper.class);
                    }
                }

                @Override
                public void onError(SpatchError error) {
                    Log.e(logTag, (error != null ? error.getError() : "Failed to get spatch ecg recorder list"));
                    ensureDefaultEcgRecorders(sharedPreferences);
                }
            });
        } else {
            ensureDefaultEcgRecorders(sharedPreferences);
        }
    }

    private void showRootingWarning() {
        // The dialog has only an OK button and cannot be cancelled. OK finishes the activity, and
        // because the splash timer was never started, no next screen opens.
        CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle(getString(R.string.rooting_warning));
        dialog.setContent(getString(R.string.rooting_detected));
        dialog.setNegativeVisibility(View.GONE);
        dialog.setPositiveText(getString(R.string.popup_ok));
        dialog.setButtonListener(new CommonDialog.EmptyButtonListener() {
            @Override
            public void onPositiveClick() {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.showDialog(getSupportFragmentManager());
    }

    private void startSplashTimer() {
        delayHandler = new SplashHandler(this);
        // Message 0 is the only code handleSplashMessage acts on. It arrives 1500 ms later unless
        // onBackPressed removes it first.
        delayHandler.sendEmptyMessageDelayed(0, 1500L);
    }

    // Stores the built-in recorder list when none has been saved yet
    private void ensureDefaultEcgRecorders(CommonCodes sharedPreferences) {
        EcgRecorderWrapper wrapper = sharedPreferences.getObject("ecgRecorderDevice", EcgRecorderWrapper.class);
        // A missing wrapper, a null list and an empty list are all treated alike and replaced. A
        // stored non-empty list is kept.
        if (wrapper == null || wrapper.getEcgList() == null || wrapper.getEcgList().size() == 0) {
            wrapper = new EcgRecorderWrapper();
            List<EcgRecorder> ecgRecorderDevices = new ArrayList<>();
            ecgRecorderDevices.add(new EcgRecorder("S-PATCH2", "01000100", 148));
            ecgRecorderDevices.add(new EcgRecorder("S-PATCH3", "01000100", 100));
            ecgRecorderDevices.add(new EcgRecorder("S-PATCH3", "01010100", 95));
            wrapper.setEcgList(ecgRecorderDevices);
            sharedPreferences.putObjectAsync("ecgRecorderDevice", wrapper, EcgRecorderWrapper.class);
        }
    }

    private void proceedToStartConnect() {
        // This is only reached after isOrgConfigured succeeds, so the saved org id passed on is
        // not -1. Offline, the EMM check and the permission requests are skipped.
        if (deviceEnvironment.isNetworkConnected(this)) {
            int orgId = getSavedOrgId();
            checkEmmUsage(orgId);
        } else {
            Intent intent = new Intent(this, StartConnectActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * No org leads to ConfirmOrgActivity. An org with no test leads to proceedToStartConnect. A
     * started test leads to SPatchMainActivity. A test created but not started is cleared, the
     * Bluetooth service is stopped, and then proceedToStartConnect runs.
     */
    public void handleSplashMessage(Message msg) {
        Intent intent;

        Log.d(logTag, "handleMessage called!");
        switch (msg.what) {
            // Only message 0 is handled; any other code is ignored and leaves this screen showing.
            case 0:
                if (isOrgConfigured()) {
                    if (!testRepository.hasCurrentTest()) {
                        proceedToStartConnect();
                    } else {
                        if (hasStarted()) {
                            // Common codes for the current test's org are refreshed in the
                            // background, and a failure is only logged. SPatchMainActivity opens
                            // at once without waiting for the update.
                            if (StorageUtils.isNetworkConnected(this) && testRepository.getCurrentTest() != null) {
                                int orgId = testRepository.getCurrentTest().getOrgId();
                                commonCodeRepository.updateCodes(orgId, new LoggingServiceCallback() {
                                    @Override
                                    public void onError(SpatchError error) {
                                        Log.e(logTag, "Common Code update failed. but" + " proceed with existing code");
                                    }
                                }, true);
                            }
                            intent = new Intent(this, SPatchMainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // The device entries and the current test are cleared and the
                            // Bluetooth service stopped before the start-connect path runs, so a
                            // created but unstarted test is not carried into the new connection.
                            clearDeviceInfo();
                            testRepository.clearCurrentTest();
                            serviceLauncher.stopService(this, SpatchBluetoothService.class);
                            proceedToStartConnect();
                        }
                    }
                } else {
                    intent = new Intent(this, ConfirmOrgActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    public void checkEmmUsage(int orgId) {

        final SplashActivity splashActivity = this;

        // "Y" means the org uses EMM, which skips permissions and the version check and opens
        // StartConnectActivity. Any other value, including null, takes the permission path. A
        // failed request also opens StartConnectActivity.
        orgRepository.fetchEmmUse(orgId, new ServiceCallback<String>() {
            @Override
            public void onSuccess(String emmAvailable) {
                // Permissions are requested only when the org does not use EMM
                if (!"Y".equals(emmAvailable)) {

                    // On M and later the system reports the permission outcome to
                    // onRequestPermissionsResult, which runs the version check. Before M, the
                    // version check runs from the DialogInterface callback passed to
                    // requestPermissionsOnce.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionHelper.requestPermissions(splashActivity);
                    } else {
                        permissionHelper.requestPermissionsOnce(splashActivity,
                                dialogInterface -> orgRepository.checkAppVersion(splashActivity, appVersionCallback));
                    }
                } else {
                    startActivity(new Intent(splashActivity, StartConnectActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(SpatchError error) {
                Log.e(logTag, "Fail to get emmUse");

                startActivity(new Intent(splashActivity, StartConnectActivity.class));
                finish();
            }
        }, true);
    }


    /**
     * On error, as on a failed EMM check, the app goes on to StartConnectActivity.
     */
    private final ServiceCallback<AppVersionResponse> appVersionCallback = new ServiceCallback<AppVersionResponse>() {
        @Override
        public void onError(SpatchError error) {
            Log.e(logTag, "fail to get appVersionResponse");
            startActivity(new Intent(SplashActivity.this, StartConnectActivity.class));
            SplashActivity.this.finish();
        }

        @Override
        public void onSuccess(AppVersionResponse response) {
            // The response is not examined, so success leads to the same screen as failure.
            startActivity(new Intent(SplashActivity.this, StartConnectActivity.class));
            SplashActivity.this.finish();
        }
    };

    @Override
    public void onBackPressed() {
        // The pending splash message is dropped, so leaving here opens no next screen.
        if (delayHandler != null) {
            delayHandler.removeMessages(0);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first, so every injected field is set before any later step of onCreate
        // uses it.
        SpatchApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Fills mainLogo and versionShow, which the next lines and applyRegionLogo use. It must
        // follow setContentView.
        ButterKnife.bind(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        versionShow.setText("1.3.1.0");

        // A rooted device gets only the warning: no timer, no logo choice and no recorder load, so
        // the splash stays until OK closes it.
        if (deviceEnvironment.isRooted(this)) {
            Log.w(logTag, "phone rooted");
            showRootingWarning();
        } else {
            startSplashTimer();
            applyRegionLogo();
            loadEcgRecorders();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Denied results are negative. For example, results [0, -1] stop the loop at the second
        // entry and the permissions are requested again. An empty array counts as all granted.
        boolean allGranted = true;

        for (int grantResult : grantResults) {
            if (grantResult < 0) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            orgRepository.checkAppVersion(this, appVersionCallback);
        } else {
            // A denial only leads to another request; there is no other route onward from here.
            permissionHelper.requestPermissions(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // For a launch from a notification on versions below 23, the status is shown again with
        // the passed parameters. The flag is then reset on the activity's own intent, so a later
        // onResume does not repeat it.
        boolean launched = intent.getBooleanExtra("launchedFromNotification", false);
        if (launched) {
            NotificationHelper.NotificationType type = (NotificationHelper.NotificationType) intent.getSerializableExtra("notificationStatus");
            String params[] = intent.getStringArrayExtra("notificationParameters");

            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            if (sdkVersion < 23) {
                notificationHandler.showStatusWithPriority(type, false, params);
            }
            getIntent().putExtra("launchedFromNotification", false);
        }
    }
}
