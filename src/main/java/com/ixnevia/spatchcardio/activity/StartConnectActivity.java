/*
 * Runs the start screen, from which the user either connects a device or opens the list of unsent
 * tests, and the left drawer that shows the org name, an unsent-test badge and an online/offline
 * switch. A start or unsent-test tap records its choice in pendingAction and, when a saved org and
 * a network exist, runs the org check in connectToOrg. That check may go through permission
 * requests and an app-version check, and it ends in proceedToDeviceSettings or openUnsentTest
 * according to pendingAction. Every time the drawer opens, the badge, network state and switch are
 * refreshed first. onCreate must bind views before anything touches them.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;

import javax.inject.Inject;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.core.PermissionRequester;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.model.AppVersionResponse;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.StorageUtils;

public class StartConnectActivity extends BaseActivity {

    private final String logTag = StartConnectActivity.class.getSimpleName();

    /**
     * Shared by both tap handlers in setupClickListeners, so the one-second guard covers the start
     * button and the unsent-test menu together.
     */
    public long lastClickTime = 0;

    /**
     * Inflated in onCreate from the drawer's header layout; updateOrgName looks the org label up
     * inside it, so it must exist before that call.
     */
    protected View leftMenuHeaderView;
    /**
     * The view fields down to imgWifiToggle, except networkConnected and orgNameText, are assigned
     * by StartConnectActivity_ViewBinding during ButterKnife.bind.
     */
    LinearLayout menuUnsentTest;
    ImageView unsentTestGreenBadge;
    Button startCenterButton;
    Toolbar toolbar;
    DrawerLayout leftMenuDrawer;
    NavigationView leftMenuView;
    ImageView mainLogo;
    Switch toggleSwitch;
    TextView toggleText;
    ImageView imgWifiToggle;
    /**
     * Set only by refreshNetworkConnected and read by initOfflineToggle; it starts false, so the
     * switch is disabled until the drawer has been opened while online.
     */
    private boolean networkConnected;
    TextView orgNameText;
    @Inject
    OrgRepository orgRepository;
    @Inject
    DeviceUtils networkHelper;
    @Inject
    DiaryStore diaryStore;
    /**
     * Cleared in onCreate each time this activity is created; the offline flag and badge count
     * live in the separate preferences store below.
     */
    @Inject
    Preferences preferenceStore;
    @Inject
    PermissionRequester permissionHelper;
    @Inject
    UnsentTestRepository unsentTestRepository;
    /**
     * Holds the "offline" flag and the "checkedUnsentTestCount" value used for the drawer badge.
     */
    @Inject
    OverallCodes preferences;
    /**
     * Holds "ConnectSpatch", "UnsentTest" or the empty string set in onCreate; the async callbacks
     * read it to pick where to go once the checks pass.
     */
    String pendingAction;


    /**
     * Final step of the permission path. Success routes by pendingAction, and failure stays on
     * this screen with a toast.
     */
    private final ServiceCallback<AppVersionResponse> appVersionCallback = new ServiceCallback<AppVersionResponse>() {
        @Override
        public void onSuccess(AppVersionResponse data) {
            // Only "ConnectSpatch" leads to device settings; "UnsentTest" and the empty string
            // both open the unsent-test list.
            if ("ConnectSpatch".equals(pendingAction)) {
                proceedToDeviceSettings();
            } else {
                openUnsentTest();
            }
        }

        @Override
        public void onError(SpatchError error) {
            // Logs the literal "null" when no error object arrives, so the log call never gets a
            // null message.
            Log.e(logTag, error != null ? error.getError() : "null");
            Toast.makeText(StartConnectActivity.this, R.string.fail_to_connect_service, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Shared end point of the start button's offline path, the EMM shortcut and the version check.
     * It needs free space of at least 300, as reported by getFreeSpaceMb, before it moves on.
     */
    private void proceedToDeviceSettings() {
        // The reset runs before the space check, so it happens even when the dialog below blocks
        // the move to device settings.
        diaryStore.resetDatabase();
        // With a value of 299 the dialog is shown; with 300 the device settings screen opens.
        if (networkHelper.getFreeSpaceMb() < 300) {
            CommonDialog commonDialog = CommonDialog.newInstance();
            commonDialog.setTitle(getString(R.string.not_enough_storage_title));
            commonDialog.setContent(getString(R.string.not_enough_storage_message));
            commonDialog.setNegativeVisibility(View.GONE);
            commonDialog.setPositiveText(getString(R.string.popup_ok));
            // Non-cancelable with only an OK button, so the user must acknowledge it, and the
            // drawer is left as it was.
            commonDialog.setCancelable(false);
            commonDialog.showDialog(getSupportFragmentManager());
        } else {
            startActivity(new Intent(StartConnectActivity.this, DeviceSettingActivity.class));
            // Closing the drawer here means it is shut when the user comes back from device
            // settings.
            closeLeftMenu();
        }
    }

    /**
     * Both handlers use the same rule. With a saved org and a network they run the org check and
     * route afterwards; otherwise they route at once.
     */
    private void setupClickListeners() {
        startCenterButton.setOnClickListener(v -> {
            // elapsedRealtime counts milliseconds, so taps less than a second apart are dropped;
            // for example, a tap accepted at 5000 blocks one at 5600, and the next is accepted at
            // 6100 or later.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }

            // Updated only for an accepted tap, so dropped taps do not extend the one-second
            // window.
            lastClickTime = SystemClock.elapsedRealtime();
            Org savedOrg = orgRepository.getSavedOrg();

            // When offline or with no saved org, this goes straight to device settings with no org,
            // permission or version check.
            if (savedOrg != null && networkHelper.isNetworkConnected(StartConnectActivity.this)) {
                pendingAction = "ConnectSpatch";
                connectToOrg(savedOrg);
            } else {
                proceedToDeviceSettings();
            }
        });


        // Uses the same guard and the same lastClickTime as the start button, so a start tap also
        // blocks this menu for a second.
        menuUnsentTest.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            Org savedOrg = orgRepository.getSavedOrg();
            if (savedOrg != null && networkHelper.isNetworkConnected(StartConnectActivity.this)) {
                // Any value other than "ConnectSpatch" sends the callbacks to openUnsentTest.
                pendingAction = "UnsentTest";
                connectToOrg(savedOrg);
            } else {
                openUnsentTest();
            }
        });
    }

    /**
     * Uses the equals call on the literal, so a null currentEndpoint picks the abroad logo instead
     * of throwing.
     */
    private void updateMainLogo() {
        if ("DOMESTIC".equals(SensorConstants.currentEndpoint)) {
            mainLogo.setImageResource(R.drawable.main_logo_domestic);
        } else {
            mainLogo.setImageResource(R.drawable.main_logo_abroad);
        }
    }

    // init toggle button state
    private void initOfflineToggle() {
        // A missing "offline" entry counts as false, so a first run shows the switch on and
        // "online".
        if (!preferences.getBoolean("offline", false)) {
            toggleSwitch.setChecked(true);
            toggleText.setText(R.string.online);
            imgWifiToggle.setImageResource(R.drawable.ic_wifi_enable);
            // Writes back the value just read, so after this the flag is always stored explicitly.
            preferences.putBoolean("offline", false);
        } else {
            toggleSwitch.setChecked(false);
            toggleText.setText(R.string.offline);
            imgWifiToggle.setImageResource(R.drawable.ic_wifi_disable);
            preferences.putBoolean("offline", true);
        }
        // Depends on refreshNetworkConnected having run first; openLeftMenu keeps that order.
        if (networkConnected) {
            toggleSwitch.setEnabled(true);
            // Installed only while connected, so only user changes made online are stored as the
            // offline choice.
            toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        toggleText.setText(R.string.online);
                        imgWifiToggle.setImageResource(R.drawable.ic_wifi_enable);
                        preferences.putBoolean("offline", false);
                    } else {
                        toggleText.setText(R.string.offline);
                        // This repeats the state the switch already has, so it does not fire
                        // another change.
                        toggleSwitch.setChecked(false);
                        imgWifiToggle.setImageResource(R.drawable.ic_wifi_disable);
                        preferences.putBoolean("offline", true);
                    }
                }
            });
        } else {
            // A listener set while connected must not store this as a choice of offline.
            toggleSwitch.setOnCheckedChangeListener(null);
            toggleSwitch.setChecked(false);
            toggleSwitch.setEnabled(false);
            toggleText.setText(R.string.offline);

            // The stored flag is left unchanged here, so the disabled switch can show offline
            // while the saved choice is still online.
            Log.d(logTag, "initToggleButton: not connected to network");
        }
    }

    /**
     * Shared by the menu tap, the EMM shortcut and the version check; it closes the drawer after
     * starting the list.
     */
    private void openUnsentTest() {
        Intent unsentTestIntent = new Intent(StartConnectActivity.this, UnsentTestActivity.class);
        startActivity(unsentTestIntent);
        closeLeftMenu();
    }

    /**
     * Refreshes state before opening, so the drawer never shows a stale badge or switch.
     */
    private void openLeftMenu() {
        updateUnsentTestBadge();
        // Must come before initOfflineToggle, which decides whether the switch is enabled from
        // this value.
        refreshNetworkConnected();
        initOfflineToggle();
        leftMenuDrawer.openDrawer(GravityCompat.START);
        Logger.d((Object) "Clicked");
    }

    /**
     * Reached only from onCreate after the header is inflated. Without a saved org that has a
     * name, the label keeps its layout text.
     */
    private void updateOrgName() {
        orgNameText = (TextView) leftMenuHeaderView.findViewById(R.id.left_menu_before_connection_org_name);
        // When the MODE_MOCK string resource is "prodUk", a fixed mock org name is shown in place
        // of the saved org.
        if ("prodUk".equals(getResources().getString(R.string.MODE_MOCK))) {
            orgNameText.setText(getString(R.string.mock_org_name));
        } else {
            Org savedOrg = orgRepository.getSavedOrg();
            if (savedOrg != null && savedOrg.getOrgName() != null && orgNameText != null) {
                orgNameText.setText(savedOrg.getOrgName());
            }
        }
    }

    /**
     * Asks the org repository whether the org uses EMM. A "Y" skips both the permission request
     * and the version check; any other answer, null included, goes through them first.
     */
    private void connectToOrg(Org org) {
        StartConnectActivity activity = StartConnectActivity.this;
        orgRepository.fetchEmmUseDefault(org.getOrgId(), new ServiceCallback<String>() {

            @Override
            public void onSuccess(String emmUse) {
                if (!"Y".equals(emmUse)) {
                    // From API 23 this only asks for permissions; the version check then runs from
                    // onRequestPermissionsResult once every result is a grant.
                    if (Build.VERSION.SDK_INT >= 23) {
                        permissionHelper.requestPermissions(activity);
                    } else {
                        // Below API 23 the version check runs from the dialog callback passed to
                        // the helper.
                        permissionHelper.requestPermissionsOnce(activity,
                                (DialogInterface dialog) -> orgRepository.checkAppVersion(activity, appVersionCallback));
                    }
                } else {
                    // Same routing as appVersionCallback, so EMM orgs land where the permission
                    // path would.
                    if ("ConnectSpatch".equals(pendingAction)) {
                        proceedToDeviceSettings();
                    } else {
                        openUnsentTest();
                    }
                }
            }

            @Override
            public void onError(SpatchError error) {
                // Unlike appVersionCallback.onError, nothing is logged here; the user only sees
                // the toast.
                Toast.makeText(StartConnectActivity.this, R.string.fail_to_connect_service, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The back key only closes the drawer, and super is never called, so back does not leave this
     * screen.
     */
    @Override
    public void onBackPressed() {
        closeLeftMenu();
    }

    private void closeLeftMenu() {
        // The false argument closes the drawer without animation, so it is already shut when the
        // next screen or a pause happens.
        leftMenuDrawer.closeDrawer(leftMenuView, false);
    }

    /**
     * Uses StorageUtils for this check, while the tap handlers check the network through the
     * injected DeviceUtils.
     */
    private void refreshNetworkConnected() {
        networkConnected = StorageUtils.isNetworkConnected(StartConnectActivity.this);
    }

    /**
     * Shows the badge whenever the number of unsent tests differs from the count last stored as
     * checked.
     */
    private void updateUnsentTestBadge() {
        // For example, a stored 3 with 5 tests shows the badge, while nothing stored with 0 tests
        // hides it. INVISIBLE keeps the badge's space in the layout.
        if (preferences.getInt("checkedUnsentTestCount", 0) == unsentTestRepository.countTests()) {
            unsentTestGreenBadge.setVisibility(View.INVISIBLE);
        } else {
            unsentTestGreenBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so that every @Inject field is set before any helper below uses
        // it.
        SpatchApplication.getAppComponent().inject(this);
        setContentView(R.layout.activity_start_connect);
        // Must come before inflateHeaderView, because leftMenuView is assigned by the binding.
        ButterKnife.bind(this);
        leftMenuHeaderView = leftMenuView.inflateHeaderView(R.layout.left_menu_header_before_connection);
        updateOrgName();
        setupClickListeners();
        updateMainLogo();
        // Clears any earlier choice, so the callbacks default to the unsent-test route until a tap
        // sets it.
        pendingAction = "";
        preferenceStore.clear();
        // The battery-optimization exemption screen exists from API 23, and it is requested on
        // every creation until the exemption is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        // Closes the drawer before the activity leaves the foreground.
        closeLeftMenu();
        super.onPause();
    }

    /**
     * Reached after the helper's request on API 23 and up. All grants continue to the version
     * check; any denial asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true, so an empty results array counts as granted and goes on to the version
        // check.
        boolean permissionGranted = true;
        for (int result : grantResults) {
            // A denied permission has a negative result code, so one denial is enough to stop the
            // loop.
            if (result < 0) {
                permissionGranted = false;
                break;
            }
        }
        if (permissionGranted) {
            orgRepository.checkAppVersion(StartConnectActivity.this, appVersionCallback);
        } else {
            // The version check waits until a later request comes back with every permission
            // granted.
            permissionHelper.requestPermissions(StartConnectActivity.this);
        }
    }

    /**
     * Wired to the toolbar menu button by StartConnectActivity_ViewBinding; the menu layout below
     * opens the same drawer.
     */
    public void onClickMenuButton(View v) {
        openLeftMenu();
    }

    public void onClickMenuLayout(View v) {
        openLeftMenu();
    }


    /**
     * Also wired by the binding; it closes the drawer after starting the service information
     * screen.
     */
    public void onClickServiceInformationMenu(View v) {
        Intent intent = new Intent(StartConnectActivity.this, ServiceInformationActivity.class);
        startActivity(intent);
        closeLeftMenu();
    }
}
