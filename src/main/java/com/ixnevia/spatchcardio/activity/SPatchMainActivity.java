/*
 * Runs the main monitoring screen for an ECG patch test. It shows an ECG tab and a diary tab in a
 * pager, and a side drawer with the test times, the organisation name, a pause/resume button and
 * an end-test entry. Ending a test starts at the confirm dialog. A test not yet saved to the
 * server, or a failed server check, is closed on the device only. Otherwise the server status is
 * set to RECORDED first, and finishTestAndStop then stores the end time, clears the device keys,
 * cancels alarms and stops the Bluetooth service. Battery and offline-end events arrive as local
 * broadcasts, which are received only between onResume and onPause.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.adapter.TabFragmentAdapter;
import com.ixnevia.spatchcardio.animation.LoggingAnimationListener;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.core.RecorderSettings;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.di2.MainActivityModule;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.fragment.SPatchDiaryFragment;
import com.ixnevia.spatchcardio.fragment.SPatchECGDataFragment;
import com.ixnevia.spatchcardio.model.Device;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.presenter.MainPresenter;
import com.ixnevia.spatchcardio.renderer.BatteryLevelView;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;
import com.ixnevia.spatchcardio.view.MainView;

import com.orhanobut.logger.Logger;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Registered with the ECG fragment in onResume as both its chart-animation and send-data listener,
 * so the fragment calls back into animateChartView and the other listener methods here.
 */
public class SPatchMainActivity extends BaseActivity
        implements MainView, SPatchECGDataFragment.ChartAnimationListener, SPatchECGDataFragment.SendDataListener {
    /**
     * Texts for the end-test confirmation dialog opened from the drawer.
     */
    @BindString(R.string.close_test_confirm_title) String closeTestConfirmTitle;
    @BindString(R.string.close_test_confirm_message) String closeTestConfirmMessage;
    @BindString(R.string.popup_end) String popupEnd;
    @BindString(R.string.popup_cancel) String popupCancel;
    @BindColor(R.color.selected_tab_title) @ColorInt int selectedTabTitle;
    @BindColor(R.color.main_title_color) @ColorInt int mainTitleColor;
    /**
     * Label colours for the drawer's end-test entry, switched between enabled and disabled
     * depending on whether a test is recording.
     */
    @BindColor(R.color.close_test_enabled) @ColorInt int closeTestEnabled;
    @BindColor(R.color.close_test_disabled) @ColorInt int closeTestDisabled;
    /**
     * Injected in the constructor, so these are usable before onCreate, unlike the ButterKnife
     * views below.
     */
    @Inject Preferences preferenceStore;
    @Inject OverallCodes settingsStore;
    @Inject MainPresenter mainPresenter;
    @Inject TestRepository testManager;
    @Inject UnsentTestRepository testStorage;
    @Inject OrgRepository orgProvider;
    @Inject DiaryStore diaryStore;
    @Inject DeviceUtils screenMetrics;
    @Inject TimeFormatter dateFormatter;
    @Inject ServiceHelper serviceManager;
    @Inject NotificationHelper notificationHelper;
    @Inject AlarmScheduler alarmScheduler;
    /**
     * Bound by ButterKnife in onCreate and released in onDestroy, so they must not be touched
     * before binding or after unbinding.
     */
    @BindView(R.id.home_toolbar) Toolbar toolbar;
    @BindView(R.id.drawer_layout) DrawerLayout leftMenuDrawer;
    @BindView(R.id.left_menu_view) NavigationView leftMenuView;
    @BindView(R.id.main_logo) ImageView mainLogo;
    @BindView(R.id.img_menu_test_close) ImageView imgMenuTestClose;
    @BindView(R.id.iv_app_wifi_status) ImageView imgWifiToggle;
    @BindView(R.id.layout_end_test) LinearLayout layoutEndTest;
    @BindView(R.id.home_tabs) TabLayout mTabLayout;
    @BindView(R.id.home_viewpager) ViewPager mViewPager;
    @BindView(R.id.img_new_diary_circle) ImageView imgNewDiaryCircle;
    @BindView(R.id.new_diary_button) ViewGroup newDiaryButton;
    @BindView(R.id.img_screen_shot) ImageView screenShot;
    @BindView(R.id.battery_level)BatteryLevelView batteryLevelView;
    @BindView(R.id.menu_test_close) TextView menuCloseTest;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Either recovered from the saved state in onCreate or newly created there. Pager index 0
     * holds the ECG fragment and index 1 the diary fragment.
     */
    private SPatchECGDataFragment ecgDataFragment;
    private SPatchDiaryFragment diaryFragment;
    /**
     * Shared by every text measurement and reset at the start of each one, so no earlier settings
     * carry over.
     */
    private Paint textPaint;
    private Unbinder unbinder;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Handles the positive button of the end-test dialog and does nothing unless a current test
     * exists and its status is RECORDING. A test still flagged as unsaved is ended locally at
     * once. Any other test is first checked on the server, and testFetchCallback decides what
     * happens next.
     */
    private final CommonDialog.EmptyButtonListener dialogConfirmListener = new CommonDialog.EmptyButtonListener() {
        @Override
        public void onPositiveClick() {
            if (testManager.hasCurrentTest() && testManager.getRecordingStatusCode().equals("RECORDING")) {
                if (testManager.isUnsavedTest()) {
                    Log.d("SpatchMainActivity", "off-line mode test ended");
                    endTestOffline();
                } else {
                    Log.d("SpatchMainActivity", "normal mode test ended");
                    testManager.checkEcgTest(testManager.getCurrentTest().getId(), testFetchCallback);
                }
            }
        }
    };
    /**
     * Result of the server check on the current test. A failed request falls back to a local end.
     * A found test is set to RECORDED on the server, and testCloseCallback then finishes it on the
     * device. A null result means the server has no such test, so the reset dialog is shown. On
     * success the end-test alarm is removed in all cases.
     */
    private final ServiceCallback<Test> testFetchCallback = new ServiceCallback<Test>() {
        @Override
        public void onError(SpatchError error) {
            Log.d("SpatchMainActivity", "fail checkEcgTest");
            endTestOffline();
        }

        @Override
        public void onSuccess(Test result) {
            if (result != null) {
                if (testManager.hasCurrentTest()) {
                    final Test currentTest = testManager.getCurrentTest();
                    testManager.setTestRecordingStatus(currentTest.getId(), "RECORDED", testCloseCallback);
                }
            } else {
                showNoTestDialog();
            }
            alarmScheduler.unregisterEndTestAlarm(getApplicationContext());
        }
    };
    /**
     * Ends the new-diary animation chain. The circle badge stays visible only when the diary tab
     * (index 1) is not showing, because there the new entry is already on screen.
     */
    private final LoggingAnimationListener screenShotEndListener = new LoggingAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            if (mViewPager.getCurrentItem() != 1) {
                imgNewDiaryCircle.setVisibility(View.VISIBLE);
            }
        }
    };
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The diary list reloads each time its tab is selected, so entries added elsewhere
            // appear.
            if (position == 1) {
                ((SPatchDiaryFragment) pagerAdapter.getItem(position)).loadDiaries();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the tab indicator snaps to the selected tab with no partial
            // offset left.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mTabLayout.setScrollPosition(mTabLayout.getSelectedTabPosition(), 0, true);
            }
        }
    };

    /**
     * Handles the two battery actions from the Bluetooth service's filter, and other actions are
     * ignored. A normal reading arrives as a double and is rounded for the view, e.g. 47.5 becomes
     * 48. A low reading arrives as an int and opens a dialog. A missing extra counts as 0.
     */
    private final BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.ixnevia.spatchcardio.BATTERY_LEVEL":
                    double batteryLevel = intent.getDoubleExtra("batteryLevel", 0);
                    Log.d("SpatchMainActivity", "BATTERY_LEVEL : " + batteryLevel);
                    // The view is checked for null because a broadcast may be handled while the
                    // views are unbound.
                    if (batteryLevelView != null){
                        batteryLevelView.setLevel((int)Math.round(batteryLevel));
                    }
                    break;

                case "com.ixnevia.spatchcardio.BATTERY_LEVEL_LOW":
                    int low = intent.getIntExtra("batteryLevel", 0);
                    Log.d("SpatchMainActivity", "BATTERY LEVEL IS LOW : " + low);
                    showLowBatteryDialog(low);
                    break;

            }
        }
    };

    /**
     * Injection runs here, at construction, so the presenter and repositories exist before any
     * lifecycle callback.
     */
    public SPatchMainActivity() {
        SpatchApplication.getAppComponent().spatchMainInjector(new MainActivityModule(this)).inject(this);
    }

    /**
     * Wipes all stored preferences, not only the device keys, together with the session cache and
     * the ongoing notification.
     */
    private void clearSessionData() {
        SessionCache.reset();
        preferenceStore.clear();
        notificationHelper.cancelNotification();
    }

    /**
     * Removes only the four paired-device keys and keeps the other preferences, unlike
     * clearSessionData.
     */
    private void clearDeviceKeys() {
        preferenceStore.remove("serialNumber");
        preferenceStore.remove("macAddress");
        preferenceStore.remove("deviceName");
        preferenceStore.remove("firstConnectionFlag");
    }

    /**
     * Ends the test without the server: the status is set to RECORDED locally, the device-side
     * shutdown runs, and the end-test alarm is removed.
     */
    private void endTestOffline() {
        Log.d("SpatchMainActivity", "end test without network connection");
        testManager.updateRecordingStatus("RECORDED");
        finishTestAndStop();
        alarmScheduler.unregisterEndTestAlarm(getApplicationContext());
    }

    private void restartToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // Clearing the task means Back from the splash screen cannot return to this stale screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Fires when broadcastStatus sends this action, but only while the screen is resumed and the
     * receiver is registered.
     */
    private final BroadcastReceiver offlineEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("endTestServiceInOffLineMode")) {
                Log.d("SpatchMainActivity", "local broadcast receiver : offline mode test automatically ended.");
                endTestOffline();
            }
        }
    };

    /**
     * Any endpoint value other than DOMESTIC, including null, gets the abroad logo.
     */
    private void updateMainLogo() {
        if ("DOMESTIC".equals(SensorConstants.currentEndpoint)) {
            mainLogo.setImageResource(R.drawable.main_logo_domestic);
        } else {
            mainLogo.setImageResource(R.drawable.main_logo_abroad);
        }
    }

    /**
     * Each time the drawer opens, the end-test entry's visibility and enabled state, the pause
     * button and the organisation name are recomputed from current state, so the drawer never
     * shows stale values.
     */
    private void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, leftMenuDrawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // The setting defaults to true, so the end-test entry is shown unless it is
                // explicitly turned off.
                if (!settingsStore.getBoolean("testCloseEnable", true)) {
                    layoutEndTest.setVisibility(View.GONE);
                } else {
                    layoutEndTest.setVisibility(View.VISIBLE);
                }

                // When not recording, the entry is dimmed to alpha 85 of 255 and disabled, and the
                // pause button is hidden through the finish state. When recording, the presenter's
                // current status decides between pause and resume.
                if (!testManager.getRecordingStatusCode().equals("RECORDING")) {
                    imgMenuTestClose.setImageAlpha(85);
                    menuCloseTest.setTextColor(closeTestDisabled);
                    layoutEndTest.setEnabled(false);
                    changeStatus("finishStatus");
                } else {
                    changeStatus(mainPresenter.getStatus());
                    imgMenuTestClose.setImageAlpha(255);
                    menuCloseTest.setTextColor(closeTestEnabled);
                    layoutEndTest.setEnabled(true);
                }

                updateOrgName();

            }
        };
        leftMenuDrawer.removeDrawerListener(drawerToggle);
        leftMenuDrawer.addDrawerListener(drawerToggle);
    }

    /**
     * The order of the two lists fixes the tab indexes. Other code relies on index 0 being ECG and
     * index 1 being the diary, through getItem, getTabAt and the page-selected check.
     */
    private void setupViewPager() {
        final List<String> mTitles = new ArrayList<>();
        mTitles.add(getResources().getString(R.string.my_ecg));
        mTitles.add(getResources().getString(R.string.diary));
        final List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(ecgDataFragment);
        mFragments.add(diaryFragment);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(pagerAdapter);
        // Creates the tabs from the adapter's page titles, so the adapter must be set first.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabTextColors(mainTitleColor, selectedTabTitle);
        mTabLayout.setSelectedTabIndicatorColor(mainTitleColor);
        mViewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Paired with unregisterReceivers in onPause. Broadcasts sent while the screen is paused are
     * not delivered here.
     */
    private void registerReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(batteryLevelReceiver, SpatchBluetoothService.createAppEventFilter());
        IntentFilter intentFilter = new IntentFilter("endTestServiceInOffLineMode");
        localBroadcastManager.registerReceiver(offlineEndReceiver, intentFilter);
    }

    /**
     * The status is rebroadcast locally as an action; if it is "endTestServiceInOffLineMode" and this
     * screen is resumed, offlineEndReceiver ends the test.
     */
    @Override
    public void broadcastStatus(String status) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(new Intent(status));
    }

    private AppCompatTextView pauseTextView;
    ImageView pauseIcon;
    LinearLayout pauseButton;

    /**
     * Rebuilds the text as a new spannable from the plain string, underlined across its full
     * length. Empty text is left alone.
     */
    private void underlinePauseText() {
        if (pauseTextView.getText().length() <= 0) {
            return;
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(pauseTextView.getText().toString());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        stringBuilder.setSpan(underlineSpan, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pauseTextView.setText(stringBuilder);
    }

    TextView orgNameView;
    Org currentOrg;

    /**
     * In the mock build mode, a fixed organisation name is shown. Otherwise the saved
     * organisation's name is shown. With no saved organisation, the current text is left
     * unchanged.
     */
    private void updateOrgName() {
        if ("prodUk".equals(getResources().getString(R.string.MODE_MOCK))) {
            orgNameView.setText(getString(R.string.mock_org_name));
        } else if (currentOrg != null) {
            orgNameView.setText(currentOrg.getOrgName());
        }
    }

    /**
     * Maps a status string to the pause button's look. "recordingStatus" offers pause and
     * "pauseStatus" offers resume. Any other value, such as "finishStatus", hides the button with
     * INVISIBLE, which keeps its layout space.
     */
    @Override
    public void changeStatus(String status) {
        switch (status) {
            case "recordingStatus": {
                pauseButton.setVisibility(View.VISIBLE);
                pauseButton.setBackgroundResource(R.drawable.bg_btn_pause_test);
                pauseIcon.setImageResource(R.drawable.ic_pause);
                pauseTextView.setText(R.string.pause_test);
                break;
            }
            case "pauseStatus": {
                pauseButton.setVisibility(View.VISIBLE);
                pauseButton.setBackgroundResource(R.drawable.bg_btn_restart_test);
                pauseIcon.setImageResource(R.drawable.ic_resume);
                pauseTextView.setText(R.string.restart_test);
                break;
            }
            default: {
                pauseButton.setBackgroundResource(R.drawable.bg_btn_finish_test);
                pauseButton.setVisibility(View.INVISIBLE);
                pauseIcon.setImageResource(R.drawable.ic_pause);
                pauseTextView.setText(R.string.pause_test);
            }
        }
        // Must come after setText, because setting a resource string replaces any earlier
        // underline span.
        underlinePauseText();
    }

    /**
     * Lets the presenter switch between paused and recording. If the diary tab is showing, its
     * list is reloaded so it reflects the change.
     */
    private final View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            mainPresenter.togglePause();
            if (mViewPager.getCurrentItem() == 1) {
                diaryFragment.loadDiaries();
            }
        }
    };

    /**
     * Positions the new-diary circle next to the diary tab title. The title's pixel width is
     * measured at 17 dp and turned into a right margin by computeNewDiaryMargin.
     */
    private void updateNewDiaryCircleMargin() {
        final CharSequence title = pagerAdapter.getPageTitle(1);
        final Rect bounds = measureTextBounds(title.toString(), 17);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                .LayoutParams) imgNewDiaryCircle.getLayoutParams();
        layoutParams.rightMargin = computeNewDiaryMargin(bounds);
        imgNewDiaryCircle.setLayoutParams(layoutParams);
    }

    /**
     * Fills the drawer header's start and end times using the date format from settings plus the
     * time format. With no current test, the previous texts stay.
     */
    private void updateTestTimes() {
        if (testManager.hasCurrentTest()) {
            final Test currentTest = testManager.getCurrentTest();
            final TextView startTimeView = ButterKnife.findById(leftMenuHeaderView, R.id.test_start_time);
            final TextView endTimeView = ButterKnife.findById(leftMenuHeaderView, R.id.test_end_time);
            final String inputFormat = settingsStore.getString("dateDisplay");
            final String outputFormat = dateFormatter.appendTimeFormat(inputFormat, this);
            startTimeView.setText(dateFormatter.formatDate(currentTest.getRecordingStartTime(), outputFormat));
            endTimeView.setText(dateFormatter.formatDate(currentTest.getRecordingEndTime(), outputFormat));
        }
    }

    /**
     * Puts the ECG tab back to its send-data layout with the mask shown, which is the look after a
     * test ends.
     */
    private void resetEcgView() {
        final SPatchECGDataFragment fragment = (SPatchECGDataFragment) pagerAdapter.getItem(0);
        fragment.showLayout(R.id.home_send_data_layout);
        fragment.setMaskingVisibility(View.VISIBLE);
    }

    /**
     * Not cancelable and has only an OK button. OK resets the app without deleting stored test
     * data, because the flag passed is false.
     */
    private void showNoTestDialog() {
        final CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle(getResources().getString(R.string.is_not_exist_ecgtest_title));
        dialog.setContent(getResources().getString(R.string.is_not_exist_ecgtest,
                getResources().getString(R.string.ok_to_reset_application)));
        dialog.setPositiveText(getResources().getString(R.string.popup_ok));
        dialog.setCancelable(false);
        dialog.setNegativeVisibility(View.GONE);
        dialog.show(getSupportFragmentManager(), CommonDialog.TAG);
        dialog.setButtonListener(new CommonDialog.EmptyButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                deleteAllAndRestart(false);
            }
        });
    }

    /**
     * Inserts the reported level into the message. The dialog is not cancelable and OK only
     * dismisses it.
     */
    private void showLowBatteryDialog(int level) {
        final CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle(getResources().getString(R.string.spatch_low_battery_dialog_title));
        dialog.setContent(getResources().getString(R.string.spatch_battery_low_dialog_content,
                String.valueOf(level)));
        dialog.setPositiveText(getResources().getString(R.string.popup_ok));
        dialog.setCancelable(false);
        dialog.setNegativeVisibility(View.GONE);
        dialog.show(getSupportFragmentManager(), CommonDialog.TAG);
        dialog.setButtonListener(new CommonDialog.EmptyButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * When asked, it first deletes the current test's stored entry by its table key and by its
     * file path. It then removes all alarms, stops the Bluetooth service, wipes the session and
     * preferences, and relaunches the splash screen as a new task.
     */
    private void deleteAllAndRestart(boolean deleteTestData) {
        Log.d("SpatchMainActivity", "deleteAllAndGetOut");
        if (deleteTestData) {
            testStorage.delete(testManager.getCurrentTest().getTableKey());
            testStorage.delete(testManager.getCurrentTest().getFilePath());
        }
        alarmScheduler.unregisterEndTestAlarm(getApplicationContext());
        alarmScheduler.cancelAllAlarms(getApplicationContext());
        serviceManager.stopService(this, SpatchBluetoothService.class);
        clearSessionData();
        restartToSplash();
    }

    /**
     * Success and error both finish the test on the device, so a failed server status update does
     * not leave the test running locally.
     */
    private final LoggingServiceCallback<Test> testCloseCallback = new LoggingServiceCallback<Test>() {
        @Override
        public void onSuccess(Test result) {
            Logger.d("CLOSE Button selected. BLE should not be connected.");
            finishTestAndStop();
        }

        @Override
        public void onError(SpatchError error) {
            Log.e("ERROR", error.toString());
            finishTestAndStop();
        }
    };

    /**
     * Resets the ECG fragment's send button and calls its startSendData. It is skipped when no
     * fragment exists.
     */
    private void stopEcgFragment() {
        if (ecgDataFragment != null) {
            ecgDataFragment.resetSendButton();
            ecgDataFragment.startSendData();
        }
    }

    /**
     * Local shutdown sequence: the pause flag is dropped, the UI moves to the finished state, the
     * drawer closes, and the ECG view resets. The end time and test are then persisted, the
     * paired-device keys are removed, all alarms are cancelled, and the Bluetooth service is
     * stopped.
     */
    private void finishTestAndStop() {
        preferenceStore.remove("paused");
        changeStatus("finishStatus");
        updateTestTimes();
        leftMenuDrawer.closeDrawer(leftMenuView);
        resetEcgView();
        saveRecordingEndTime();
        saveCurrentTest();
        clearDeviceKeys();
        alarmScheduler.cancelAllAlarms(getApplicationContext());
        serviceManager.stopService(this, SpatchBluetoothService.class);
    }

    /**
     * Counterpart of registerReceivers. Both receivers are removed together.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(batteryLevelReceiver);
        localBroadcastManager.unregisterReceiver(offlineEndReceiver);
    }

    // Stamps the current test with its end time and shows the test-close notification.
    private void saveRecordingEndTime() {
        // Read once, so the notification text and the stored end time carry the same instant.
        final long endTime = DateTime.now().getMillis();
        // The notification is posted to this thread's handler and so runs after the current call
        // sequence returns.
        new Handler().post(() -> {
            final String formattedTime = dateFormatter.formatDate(endTime, TimeFormatter.getDefaultFormat(this));
            notificationHelper.showStatus(NotificationHelper.NotificationType.TEST_CLOSE, new String[]{formattedTime});
        });
        final Test test = testManager.getCurrentTest();
        test.setRecordingEndTime(endTime);
        // A device end time already set (non-zero) is kept, and only a missing one takes the app's
        // time.
        if (test.getRecordingEndDeviceTime() == 0L) {
            test.setRecordingEndDeviceTime(endTime);
        }
        testManager.setCurrentTest(test);
        testStorage.updateTest(test);
    }

    private void saveCurrentTest() {
        testStorage.updateTest(testManager.getCurrentTest());
    }

    /**
     * Saves the test's status and times. On success, the ECG fragment's send flow is triggered.
     * Errors are left to the logging callback's own handling.
     */
    private void submitTest() {
        final Test test = testManager.getCurrentTest();
        testManager.saveRecordingStatusAndTime(test, new LoggingServiceCallback<Test>() {
            @Override public void onSuccess(Test result) {
                stopEcgFragment();
            }
        });
    }


    protected View leftMenuHeaderView;

    /**
     * First step of the chain for a test sent through the sequence screen. It sets the status to
     * RECORDED on the server, then calls submitTest, whose success reaches stopEcgFragment.
     */
    private void markTestRecorded() {
        final int id = testManager.getCurrentTest().getId();
        testManager.setTestRecordingStatus(id, "RECORDED", new LoggingServiceCallback<Test>() {
            @Override public void onSuccess(Test result) {
                submitTest();
            }
        });
    }

    /**
     * Half the tab strip width, minus the title width, halved again, minus 17 dp. Example: a width
     * of 1080 gives a midpoint of 540, a 100 px title gives (540 − 100) / 2 = 220, and if dpToPx
     * returns 51 the margin is 169 px.
     */
    private int computeNewDiaryMargin(Rect textMetrics) {
        final int midpoint = mTabLayout.getWidth() / 2;
        final int interval = (midpoint - textMetrics.width()) / 2;
        return interval - screenMetrics.dpToPx(this, 17);
    }

    /**
     * Measures the unscaled bounds of the text in the default typeface at the given size, after
     * converting that size with dpToPx. Only the width of the result is used here.
     */
    private Rect measureTextBounds(String text, int textSizeDp) {
        textPaint.reset();
        final Rect bounds = new Rect();
        textPaint.setTypeface(Typeface.DEFAULT);
        final float sizeInDecimalPixels = screenMetrics.dpToPx(this, textSizeDp);
        textPaint.setTextSize(sizeInDecimalPixels);
        final int textLength = text == null ? 0 : text.length();
        textPaint.getTextBounds(text, 0, textLength, bounds);
        return bounds;
    }

    /**
     * Merges the test returned by the sequence screen into the current one. The diary entries are
     * moved from the returned test's id to the current id before setId overwrites that id. The
     * returned test then takes the current id, sequence and patient, is stored, and becomes the
     * current test.
     */
    private void applyOffLineTest(Test test){
        Test currentTest = testManager.getCurrentTest();
        diaryStore.updateTestId(test.getId(),currentTest.getId());
        test.setId(currentTest.getId());
        test.setTestSeq(currentTest.getTestSeq());
        test.setPatientId(currentTest.getPatientId());
        testStorage.updateTest(test);
        testManager.setCurrentTest(test);
    }

    /**
     * Takes a snapshot of the chart, shows it over the screen and plays the add-diary animation.
     * Its end listener then starts the circle animation, giving a two-stage chain.
     */
    @Override
    public void animateChartView(View v) {
        updateNewDiaryCircleMargin();
        v.setDrawingCacheEnabled(true);
        // Copied because disabling the drawing cache right after releases the cached bitmap.
        final Bitmap cache = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        screenShot.setImageBitmap(cache);
        screenShot.setVisibility(View.VISIBLE);
        final Animation screenShotAnim = AnimationUtils.loadAnimation(this, R.anim.anim_add_diary);
        screenShot.setAnimation(screenShotAnim);
        screenShotAnim.setAnimationListener(screenShotStartListener);
    }

    /**
     * Second stage: the snapshot is hidden and the new-diary circle animation starts, and
     * screenShotEndListener finishes the chain.
     */
    private final LoggingAnimationListener screenShotStartListener = new LoggingAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            screenShot.setVisibility(View.GONE);
            final Animation newDiaryCircle = AnimationUtils.loadAnimation(SPatchMainActivity.this, R.anim.anim_new_diary_circle);
            newDiaryCircle.setAnimationListener(SPatchMainActivity.this.screenShotEndListener);
            imgNewDiaryCircle.setAnimation(newDiaryCircle);
        }
    };

    @Override
    public void closeDrawer() {
        leftMenuDrawer.closeDrawer(leftMenuView);
    }

    /**
     * Opens the test-sequence screen with the current test, a device built from its serial number
     * and its custom sequence. The returned test is applied in onActivityResult under this request
     * code.
     */
    @Override
    public void onAlreadySent() {
        final Intent intent = new Intent(this, TestSequenceActivity.class);
        final Test currentTest= testManager.getCurrentTest();
        final Device device = new Device(currentTest.getSerialNumber());
        intent.putExtra("currentOffLineModeTest",currentTest);
        intent.putExtra("currentlySelectedDevice",device);
        intent.putExtra("TestSequence",currentTest.getCustomTestSeq());
        startActivityForResult(intent, 214);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Result code 2 selects the diary tab whatever the request was. -111 means the sequence
     * request was cancelled and is only logged. Other results for the sequence request read the
     * returned test, merge it and start the recorded/submit chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult request code : "+requestCode+" result code : "+resultCode);
        if (resultCode == 2) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }
        }else if(resultCode == -111){
            Log.d("SpatchMainActivity","test seq request canceled");
        }else if(requestCode == 214){
            final Test retTest = data.getParcelableExtra("currentOffLineModeTest");
            applyOffLineTest(retTest);
            markTestRecorded();
        }
    }

    /**
     * Back only closes an open drawer. super is not called, so with the drawer closed the press
     * does nothing and the screen stays.
     */
    @Override
    public void onBackPressed() {
        if (leftMenuDrawer.isDrawerOpen(leftMenuView)) {
            leftMenuDrawer.closeDrawer(leftMenuView);
        }
    }

    /**
     * Long press shows the recorder model and gain. Returning true consumes the event.
     */
    @OnLongClick(R.id.battery_level)
    public boolean onClickBatteryIcon() {
        String str = "ECG Recorder: " + RecorderSettings.getRecorderModel() + "\nGain Value: " + RecorderSettings.getGain();
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        return true;
    }

    @OnClick(R.id.home_menu_button)
    public void onClickMenuButton(View view) {
        leftMenuDrawer.openDrawer(Gravity.START);
    }

    @OnClick(R.id.home_menu_layout)
    public void onClickMenuLayout(View view) {
        leftMenuDrawer.openDrawer(Gravity.START);
    }

    /**
     * Closes the drawer and switches to the ECG tab at index 0.
     */
    @OnClick(R.id.menu_my_ecg)
    public void onClickMyEcgMenu(View view) {
        leftMenuDrawer.closeDrawer(leftMenuView);
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Started with request 2. A result code of 2 from it brings the diary tab forward in
     * onActivityResult.
     */
    @OnClick(R.id.new_diary_button)
    public void onClickNewDiaryButton(View view) {
        startActivityForResult(new Intent(this, AddDiaryActivity.class), 2);
        overridePendingTransition(R.anim.slide_up_info, R.anim.exit_info);
    }

    @OnClick(R.id.menu_service_information)
    public void onClickServiceInformationMenu(View view) {
        startActivity(new Intent(this, ServiceInformationActivity.class));
        // Closed without animation, since the new screen is already covering this one.
        leftMenuDrawer.closeDrawer(leftMenuView, false);
    }

    /**
     * Not cancelable, so the user must choose. The positive button goes to dialogConfirmListener.
     */
    @OnClick(R.id.layout_end_test)
    public void onClickTestClose(View view) {
        final CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle(closeTestConfirmTitle);
        dialog.setContent(closeTestConfirmMessage);
        dialog.setPositiveText(popupEnd);
        dialog.setNegativeText(popupCancel);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), CommonDialog.TAG);
        dialog.setButtonListener(dialogConfirmListener);
    }

    /**
     * Read once in onCreate and used only to choose the Wi-Fi icon.
     */
    private boolean isOfflineMode;

    /**
     * The order matters. The fragments must exist before setupViewPager, ButterKnife must bind
     * before the header is inflated, and the header views must be found before changeStatus uses
     * them. A test still recording gets its end-test alarm registered again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOfflineMode = settingsStore.getBoolean("offline", false);
        textPaint = new Paint();
        // Reuses the fragment instances the FragmentManager recreated, so the adapter does not add
        // duplicate copies after a restore.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SPatchECGDataFragment.TAG)) {
                ecgDataFragment = (SPatchECGDataFragment) getSupportFragmentManager().getFragment(savedInstanceState, SPatchECGDataFragment.TAG);
            }
            if (savedInstanceState.containsKey(SPatchDiaryFragment.TAG)) {
                diaryFragment = (SPatchDiaryFragment) getSupportFragmentManager().getFragment(savedInstanceState, SPatchDiaryFragment.TAG);
            }
        }
        if (ecgDataFragment == null) {
            ecgDataFragment = SPatchECGDataFragment.newInstance();
        }
        if (diaryFragment == null) {
            diaryFragment = SPatchDiaryFragment.newInstance();
        }
        setContentView(R.layout.activity_spatch_main);
        unbinder = ButterKnife.bind(this);
        leftMenuHeaderView = leftMenuView.inflateHeaderView(R.layout.left_menu_header);
        orgNameView = ButterKnife.findById(leftMenuHeaderView, R.id.text_org_name);
        pauseButton = ButterKnife.findById(leftMenuHeaderView, R.id.pause_button);
        pauseIcon = ButterKnife.findById(leftMenuHeaderView, R.id.pause_icon);
        pauseTextView = ButterKnife.findById(leftMenuHeaderView, R.id.pause_text);

        if (isOfflineMode) {
            imgWifiToggle.setImageResource(R.drawable.ic_wifi_disable);
        } else {
            imgWifiToggle.setImageResource(R.drawable.ic_wifi_enable);
        }

        changeStatus(mainPresenter.getStatus());

        pauseButton.setOnClickListener(pauseClickListener);

        setupViewPager();
        setupDrawerToggle();
        updateMainLogo();
        updateTestTimes();


        currentOrg = orgProvider.getSavedOrg();
        updateOrgName();

        // Re-registers the end alarm at the test's stored end time on every creation while
        // recording.
        if (testManager.hasCurrentTest() && "RECORDING".equals(testManager.getRecordingStatusCode())) {
            final Test test = testManager.getCurrentTest();
            alarmScheduler.registerEndTestAlarm(getApplicationContext(),test.getRecordingEndTime());
        }
    }

    public ImageView getNewDiaryCircle(){
        return imgNewDiaryCircle;
    }

    /**
     * Same disabled look as the drawer's not-recording branch. The next drawer open recomputes it
     * from the recording status.
     */
    public void disableTestClose() {
        imgMenuTestClose.setImageAlpha(85);
        menuCloseTest.setTextColor(closeTestDisabled);
        layoutEndTest.setEnabled(false);
        changeStatus("finishStatus");
    }

    @Override
    protected void onDestroy() {
        // Views are released here, so callbacks arriving after this point must not touch the bound
        // views.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes the drawer and stops the receivers, matching the registration in onResume.
        super.onPause();
        if (leftMenuDrawer != null) {
            leftMenuDrawer.closeDrawer(leftMenuView);
        }
        unregisterReceivers();
    }

    @Override
    protected void onResume() {
        // Re-attaches this screen as the ECG fragment's listeners, creating the fragment if
        // needed. It then refreshes the test times and new-diary button and registers the
        // receivers.
        super.onResume();
        Log.d("SpatchMainActivity", "onResume!");
        if (ecgDataFragment == null) {
            ecgDataFragment = SPatchECGDataFragment.newInstance();
        }
        ecgDataFragment.setChartAnimationListener(this);
        ecgDataFragment.setSendDataListener(this);

        updateTestTimes();
        updateNewDiaryVisibility();
        registerReceivers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("SpatchMainActivity", "onSaveInstanceState: ");
        final FragmentManager fm = getSupportFragmentManager();
        // putFragment accepts only fragments currently held by the manager, so fragments not yet
        // added are skipped.
        if (ecgDataFragment != null && ecgDataFragment.isAdded()) {
            fm.putFragment(outState, SPatchECGDataFragment.TAG, ecgDataFragment);
        }
        if (diaryFragment != null && diaryFragment.isAdded()) {
            fm.putFragment(outState, SPatchDiaryFragment.TAG, diaryFragment);
        }
    }

    /**
     * The new-diary button is hidden only for the RECEIVED status and shown for any other value,
     * including null.
     */
    protected void updateNewDiaryVisibility() {
        newDiaryButton.setVisibility(
                "RECEIVED".equals(testManager.getRecordingStatusCode())
                        ? View.GONE
                        : View.VISIBLE);
    }
}
