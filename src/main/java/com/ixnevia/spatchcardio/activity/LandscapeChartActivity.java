/*
 * Shows a live ECG trace in landscape for the Bluetooth patch whose MAC address and device name
 * are kept in Preferences, along with heart rate, Vpp and battery level. Dependencies are injected
 * in the constructor and views are bound in onCreate. onResume clears the chart, registers
 * ecgReceiver on the local broadcast manager and checks the connection; onPause unregisters the
 * receiver and stops the animation. ecgReceiver sends each action to its handler: ECG packets feed
 * LineChartView and the heart-rate text, a disconnect clears the chart and shows the overlay, and
 * Vpp and battery broadcasts update their views or open a dialog. The vppEnable and hrEnable flags
 * from OverallCodes hide their panels, and hrEnable also stops heart-rate updates.
 */
package com.ixnevia.spatchcardio.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.di2.LandscapeChartModule;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.model.EcgChunk;
import com.ixnevia.spatchcardio.presenter.LandscapeChartPresenter;
import com.ixnevia.spatchcardio.renderer.BatteryLevelView;
import com.ixnevia.spatchcardio.renderer.LineChartView;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.view.LandscapeChartView;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

import java.util.Locale;

public class LandscapeChartActivity extends BaseActivity implements LandscapeChartView {
    /**
     * Injection runs in the constructor, so the repository, preferences, feature flags, Bluetooth
     * helper and presenter are all set before onCreate reads featureFlags and bluetoothHelper.
     */
    public LandscapeChartActivity() {
        SpatchApplication.getAppComponent()
                .landscapeChartInjector(new LandscapeChartModule(this))
                .inject(this);
    }

    @BindView(R.id.landscape_view)
    LinearLayout landscapeView;

    @BindView(R.id.landscape_chart_toolbar)
    SPatchToolBar landscapeChartToolbar;

    @BindView(R.id.landscape_chart_toolbar_disconnected)
    SPatchToolBar landscapeChartToolbarDisconnected;

    @BindView(R.id.heart_rate_landscape)
    TextView tvHeartRateLandscape;

    @BindView(R.id.vpp_value)
    TextView tvVppValue;

    @BindView(R.id.chart)
    LineChartView lineChartView;

    @BindView(R.id.img_heart_beat_outer)
    ImageView imgHeartBeatOuter;

    @BindView(R.id.landscape_disconnect)
    FrameLayout landscapeDisconnect;

    @BindView(R.id.landscape_hr_layout)
    LinearLayout landscapeHrLayout;

    @BindView(R.id.landscape_vpp_layout)
    LinearLayout landscapeVppLayout;

    @BindView(R.id.chart_zero_volt)
    LinearLayout chartZeroVolt;

    @BindView(R.id.chart_heart_beat_layout)
    RelativeLayout chartHeartBeatLayout;

    @BindView(R.id.battery_level)
    BatteryLevelView batteryLevelView;

    @Inject
    TestRepository testRepository;

    @Inject
    Preferences preferenceStore;

    @Inject
    OverallCodes featureFlags;

    @Inject
    BluetoothUtils bluetoothHelper;

    @Inject
    LandscapeChartPresenter landscapeChartPresenter;

    private Unbinder unbinder;

    /**
     * Loaded once in onCreate, started on the outer heart image in onResume and cleared in
     * onPause.
     */
    private Animation heartBeatAnimation = null;

    /**
     * Copied from the hrEnable flag in onCreate. When it is false the heart-rate panel is hidden
     * and updateHeartRate ignores every chunk.
     */
    private boolean hrEnabled;

    private String getDeviceName() {
        return preferenceStore.getString("deviceName");
    }

    private String getMacAddress() {
        return preferenceStore.getString("macAddress");
    }

    private static final String TAG = LandscapeChartActivity.class.getSimpleName();

    /**
     * Passed to the enable-Bluetooth prompt and matched again in onActivityResult.
     */
    private static final int REQUEST_BT_ENABLE = 2;

    /**
     * Each of these local broadcast actions is added to the filter in onResume and has its own
     * case in ecgReceiver.
     */
    private static final String ACTION_RECEIVE_ECG_PACKET = "com.ixnevia.spatchcardio.RECEIVE_ECG_PACKET";
    private static final String ACTION_DISCONNECTED = "com.ixnevia.spatchcardio.DISCONNECTED";
    private static final String ACTION_VPP = "com.ixnevia.spatchcardio.VPP";
    private static final String ACTION_BATTERY_LEVEL = "com.ixnevia.spatchcardio.BATTERY_LEVEL";
    private static final String ACTION_BATTERY_LEVEL_LOW = "com.ixnevia.spatchcardio.BATTERY_LEVEL_LOW";


    /**
     * If the patch at the stored MAC address is not connected, this shows the disconnected overlay
     * and swaps in the disconnected toolbar. If it is connected, nothing changes, and any overlay
     * already showing stays until a packet arrives.
     */
    private void checkConnection() {
        if (!bluetoothHelper.isConnectedToAddress(this, getMacAddress())) {
            landscapeDisconnect.setVisibility(View.VISIBLE);
            setupToolbar(landscapeChartToolbarDisconnected);

            // The user is asked to turn Bluetooth on only when the adapter is missing or disabled.
            // With Bluetooth on but the patch unreachable, only the overlay is shown.
            BluetoothAdapter adapter = bluetoothHelper.getBluetoothAdapter(this);
            if (adapter == null || !adapter.isEnabled()) {
                bluetoothHelper.requestEnableBluetooth(LandscapeChartActivity.this, REQUEST_BT_ENABLE);
            }
        }
    }

    /**
     * A null chunk, or hrEnabled being false, leaves the text untouched. A rate of zero or below
     * shows "---".
     */
    private void updateHeartRate(EcgChunk ecgChunk) {
        if (ecgChunk != null && hrEnabled) {
            int hrValue = ecgChunk.getHeartRate();
            if (hrValue <= 0) {
                tvHeartRateLandscape.setText("---");
            } else {
                // For 72 this gives "072" with the zero in the empty-value colour, so the width
                // matches three-digit rates such as 105, which take the plain branch. A
                // single-digit rate such as 8 gets only one zero: "08".
                if (hrValue < 100) {
                    // pad two-digit rates with a dimmed leading zero
                    SpannableStringBuilder blank = new SpannableStringBuilder("0");
                    blank.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.heart_rate_value_empty)),
                            0, blank.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    String rateStr = "" + hrValue;
                    Spanned span = (Spanned) TextUtils.concat(blank, rateStr);

                    tvHeartRateLandscape.setText(span);
                } else {
                    tvHeartRateLandscape.setText(String.valueOf(hrValue));
                }
            }
            // Logs 60/hr divided by 0.2. For 75 bpm that is 0.8 / 0.2 = 4.0.
            Log.d(TAG, "" + (60 / (float) hrValue) / 0.2);
        }
    }

    /**
     * Makes the given toolbar the action bar, with an up arrow and no title, and its navigation
     * click finishes the activity. checkConnection and onActivityResult call this again to swap
     * between the normal and disconnected toolbars.
     */
    private void setupToolbar(SPatchToolBar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            toolbar.styleNavigationButton();
        }
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private final BroadcastReceiver ecgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_RECEIVE_ECG_PACKET:
                    // An arriving packet hides the disconnected overlay before the samples are
                    // drawn. The null check skips this once the views are unbound.
                    if (landscapeDisconnect != null && landscapeDisconnect.getVisibility() == View.VISIBLE) {
                        landscapeDisconnect.setVisibility(View.GONE);
                    }
                    EcgChunk ecgChunk = intent.getParcelableExtra("ecgChunk");
                    if (ecgChunk != null)
                        showEcgChunk(ecgChunk);
                    break;
                case ACTION_DISCONNECTED:
                    // Clears the chart before checkConnection, which then shows the overlay.
                    landscapeChartPresenter.clearChart();
                    checkConnection();
                    break;
                case ACTION_VPP:
                    if (intent.hasExtra("vpp")) {
                        // Without the extra, the text is left unchanged. A value of -1 shows
                        // "---"; any other value shows four decimals in the device locale, so
                        // 1.23456 becomes 1.2346 with that locale's decimal separator.
                        double vpp = intent.getDoubleExtra("vpp", -1.0f);
                        if (tvVppValue != null)
                            tvVppValue.setText(vpp == -1 ? "---" : String.format(Locale.getDefault(), "%.4f", vpp));
                    }
                    break;
                case ACTION_BATTERY_LEVEL:
                    if (batteryLevelView != null) {
                        // The level arrives as a double and is rounded to the nearest int, so 57.6
                        // shows as 58; a missing extra gives 0.
                        double batteryLevel = intent.getDoubleExtra("batteryLevel", 0);
                        batteryLevelView.setLevel((int) Math.round(batteryLevel));
                    }
                    break;
                case ACTION_BATTERY_LEVEL_LOW:
                    // Here the level is read as an int extra, not as a double as in the case
                    // above. Each such broadcast opens a new dialog.
                    int batteryLevel = intent.getIntExtra("batteryLevel", 0);
                    Log.d(LandscapeChartActivity.TAG, "BATTERY LEVEL IS LOW : " + batteryLevel);
                    showLowBatteryDialog(batteryLevel);
                    break;
            }
        }
    };

    /**
     * Returns early once views are unbound. Otherwise it appends the chunk's samples to the chart
     * before updating the heart rate.
     */
    private void showEcgChunk(EcgChunk ecgChunk) {
        if (lineChartView == null)
            return;
        lineChartView.addSamples(ecgChunk.getEcgSignals());
        updateHeartRate(ecgChunk);
    }

    private void showLowBatteryDialog(int batteryLevel) {
        // The dialog cannot be cancelled and has only an OK button, with the level inserted into
        // the content string. The listener is attached after show, and it only dismisses the
        // dialog.
        final CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle(getResources().getString(R.string.spatch_low_battery_dialog_title));
        dialog.setContent(getResources().getString(R.string.spatch_battery_low_dialog_content, String.valueOf(batteryLevel)));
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
     * LandscapeChartView hook: empties the chart.
     */
    @Override
    public void clearChart() {
        // The null check skips clearing once the views are unbound.
        if (lineChartView != null) {
            lineChartView.clearSamples();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Only the enable-Bluetooth request is handled. If the user declines, the normal toolbar
        // is put back and the overlay is left as it is.
        switch (requestCode) {
            case REQUEST_BT_ENABLE:
                if (resultCode == RESULT_CANCELED) {
                    setupToolbar(landscapeChartToolbar);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Instead of the default back handling, finishing waits for the next global layout pass of
        // the root view.
        landscapeView.getViewTreeObserver().addOnGlobalLayoutListener(this::finish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_chart);

        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout. The returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        heartBeatAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_heart_beat);

        setupToolbar(landscapeChartToolbar);

        // Both flags default to true when absent, so each panel shows unless its flag turns it
        // off.
        boolean isVppEnabled = featureFlags.getBoolean("vppEnable", true);
        landscapeVppLayout.setVisibility(isVppEnabled ? View.VISIBLE : View.GONE);

        hrEnabled = featureFlags.getBoolean("hrEnable", true);
        landscapeHrLayout.setVisibility(hrEnabled ? View.VISIBLE : View.GONE);

        if (lineChartView != null) {
            // The chart is told whether the stored device name counts as a Spatch3 name and that
            // it draws in landscape.
            lineChartView.setSpatch3(bluetoothHelper.isSpatch3Name(getDeviceName()));
            lineChartView.setLandscape(true);
        }

        // Locks the screen to landscape, either way round by the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) lineChartView.getParent()).removeAllViews();
        // The chart's parent must be emptied before this call, because unbind sets lineChartView
        // to null.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imgHeartBeatOuter.clearAnimation();
        // This pairs with the registration in onResume, so the receiver gets no broadcasts while
        // the activity is paused.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(ecgReceiver);
        // From API 27 (O_MR1) up, the orientation request switches to portrait while paused and
        // back to landscape in onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the presenter to clear the chart on every resume, before the receiver starts
        // delivering new packets.
        landscapeChartPresenter.clearChart();

        if (imgHeartBeatOuter != null && heartBeatAnimation != null)
            imgHeartBeatOuter.startAnimation(heartBeatAnimation);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RECEIVE_ECG_PACKET);
        filter.addAction(ACTION_DISCONNECTED);
        filter.addAction(ACTION_VPP);
        filter.addAction(ACTION_BATTERY_LEVEL);
        filter.addAction(ACTION_BATTERY_LEVEL_LOW);

        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(ecgReceiver, filter);
        // The connection is checked after the receiver is registered, so a later disconnect or
        // packet broadcast can still change the overlay.
        checkConnection();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
