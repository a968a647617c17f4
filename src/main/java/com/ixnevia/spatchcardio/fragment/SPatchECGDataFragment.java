/*
 * Fragment that draws the live ECG chart and heart rate and moves through the screens of one test:
 * recording, device disconnected, paused, sending and send complete. Three local broadcast
 * receivers feed it: Bluetooth and app events, upload progress from SendDataService, and recording
 * or pause status. Sending starts in startSendData, which checks the test through
 * ecgTestCheckCallback, plays a slide animation and then starts SendDataService. Progress
 * broadcasts update the bar, and TEST_UPDATE_FINISH plays the completion animation. The receivers
 * share the paused and deviceConnected flags and the "uploading", "paused", "macAddress" and
 * "deviceName" preference keys, and are registered in onResume and removed in onStop.
 */
package com.ixnevia.spatchcardio.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.activity.LandscapeChartActivity;
import com.ixnevia.spatchcardio.activity.SPatchMainActivity;
import com.ixnevia.spatchcardio.activity.StartConnectActivity;
import com.ixnevia.spatchcardio.activity.customlayout.CustomMask;
import com.ixnevia.spatchcardio.animation.LoggingAnimationListener;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.core.ProgressRequestBody;
import com.ixnevia.spatchcardio.core.RecordingController;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.di2.ECGPresenterModule;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.EcgChunk;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Symptom;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.presenter.TestControlPresenter;
import com.ixnevia.spatchcardio.renderer.LineChartView;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.task.SendDataService;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.GdprMessageKt;
import com.ixnevia.spatchcardio.util.MessageDialogKt;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.view.TestControlView;

import com.orhanobut.logger.Logger;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Main Fragment for Chart View.
 */

public class SPatchECGDataFragment extends Fragment implements TestControlView, ProgressRequestBody.ProgressListener {
    public static final String TAG = SPatchECGDataFragment.class.getSimpleName();
    // Layouts
    @BindViews({
            // showLayout switches among these six containers, so adding a screen means adding its
            // id here as well.
            R.id.ecg_data_layout, R.id.device_disconnect_layout,
            R.id.home_sending_data_layout, R.id.home_send_data_layout,
            R.id.send_complete_layout, R.id.home_sending_paused
    })
    List<ViewGroup> layouts;
    // Views
    @BindView(R.id.layout_ecg_test) ViewGroup layoutEcgTest;
    /**
     * Set up in onCreateView for the device type from the stored device name, fed by showEcgChunk,
     * cleared through clearChart, and removed from its parent in onDestroyView.
     */
    @BindView(R.id.chart) LineChartView lineChartView;
    @BindView(R.id.new_ecg_test) ViewGroup newEcgTest;
    @BindView(R.id.start_new_test_text) TextView startNewTestTextView;
    @BindView(R.id.text_reset_application) TextView resetApplicationTextView;
    @BindView(R.id.masking_view_send) CustomMask maskingViewSend;
    @BindView(R.id.img_ecg_data) ImageView imgEcgData; // AnimationView
    @BindView(R.id.img_progress_for_anim) ViewGroup imgProgressForAnim; // imgEcgData moves to this
    @BindView(R.id.img_sent_for_anim) ViewGroup imgSentForAnim;
    @BindView(R.id.img_send_complete) ImageView imgSendComplete;
    ViewGroup startNewTest;
    @BindView(R.id.img_heart_beat_outer) ImageView imgHeartBeatOuter;
    @BindView(R.id.tv_heart_rate) TextView tvHeartRate;
    @BindView(R.id.real_time_heart_rate) TextView heartRateTextView;
    @BindView(R.id.home_sending_paused) ViewGroup homeSendingPaused;
    @BindView(R.id.layout_heart_rate_display) ViewGroup layoutHeartRateDisplay;
    @Inject OrgRepository orgRepository;
    @BindView(R.id.text_restart_application) TextView restartButton;
    @Inject TestControlPresenter testControlPresenter;
    @Inject
    OverallCodes configStore;
    @Inject
    TestRepository testManager;
    @Inject
    RecordingController recordingController;
    @Inject
    DiaryStore diaryStore;
    @Inject
    NotificationHelper notificationHelper;
    @Inject
    BluetoothUtils bluetoothHelper;
    @Inject
    Preferences prefs;
    @Inject
    UnsentTestRepository unsentTestRepository;
    @Inject
    ServiceHelper serviceController;
    @BindView(R.id.ecg_data_layout)
    ViewGroup ecgDataLayout;
    @BindView(R.id.send_data_button)
    Button sendDataButton;
    @BindView(R.id.send_data_progress_bar)
    ProgressBar sendDataProgressBar;
    @BindView(R.id.send_progress_textview)
    TextView sendProgressTextView;
    /**
     * Looked up in the host activity's layout rather than this fragment's view, and hidden while
     * an upload runs or after a test is received.
     */
    private ViewGroup newDiaryButton;
    @BindView(R.id.home_center_btn)
    Button symptomBtn;
    @BindString(R.string.popup_ok)
    String popupOk;
    /**
     * Read from the "hrEnable" config key (default true) in onCreateView; when false, the heart
     * rate block is gone and showEcgChunk only draws samples.
     */
    private boolean heartRateEnabled;
    /**
     * Set by the host and checked for null before use, so the chart animation after a saved
     * symptom is optional.
     */
    private ChartAnimationListener chartAnimationListener;
    /**
     * Loaded in onViewCreated, started in onResume only when Bluetooth is on, and cleared in
     * onStop.
     */
    private Animation heartBeatAnimation = null;
    private Unbinder butterKnifeUnbinder;
    /**
     * Captured in onAttach and used as the dialog host by the upload receiver's error messages.
     */
    private FragmentActivity activity;
    /**
     * startSendData calls this without a null check when the current test is already sent, so the
     * host must set it before a send can be triggered.
     */
    private SendDataListener sendDataListener;
    /**
     * True after a "pauseStatus" broadcast or when the "paused" preference key exists at onResume,
     * and reset by "recordingStatus". While it is true, connect and disconnect events leave the
     * layout alone, ECG packets are dropped, and getLayoutIdForState picks the paused screen.
     */
    private boolean paused;
    /**
     * handle Animation states
     */
    private final LoggingAnimationListener sendCompleteAnimationListener = new LoggingAnimationListener() {

        // Posted to the image's message queue, so the layout switch and the animation start run
        // together on the UI thread; a fresh animation is loaded on each call.
        private void playSendCompleteAnimation() {
            imgSendComplete.post(() -> {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_send_complete);
                imgSendComplete.setAnimation(anim);
                showLayout(R.id.send_complete_layout);
                imgSendComplete.startAnimation(anim);
            });
        }

        // Runs when the sent-image slide started on TEST_UPDATE_FINISH ends. Progress resets to 0
        // first so the bar does not read 100% when the send layout is shown again, then the
        // completion screen plays and the upload notification is removed.
        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            setSendProgress(0);
            playSendCompleteAnimation();
            notificationHelper.cancelNotification();
        }
    };

    /**
     * Attached to the imgEcgData slide in ecgTestCheckCallback, so SendDataService only starts,
     * and the sending layout only appears, once that animation has finished.
     */
    private final LoggingAnimationListener sendAnimationEndListener = new LoggingAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            showLayout(R.id.home_sending_data_layout);
            serviceController.startServiceNoExtras(getContext(), SendDataService.class);
        }
    };

    /**
     * Each upload error dialog uses this, so pressing OK restores the send layout and re-enables
     * the send button.
     */
    private final CommonDialog.EmptyButtonListener errorDialogListener = new CommonDialog.EmptyButtonListener() {
        @Override
        public void onPositiveClick() {
            returnToSendDataLayout();
        }
    };

    // Broadcast BroadcastReceivers
    /**
     * handle upload status event with BroadcastReceiver
     */
    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        // Handles the actions in SendDataService.uploadActionFilter; actions with no case here are
        // ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.ixnevia.spatchcardio.CREATE_ZIP_FAIL":
                    Log.e(TAG, "Zip file is null");
                    showZipNotFoundDialog();
                    break;
                case "com.ixnevia.spatchcardio.UPLOAD_START":
                    Log.d(TAG, "SendDataService.UPLOAD_START");
                    break;
                case "com.ixnevia.spatchcardio.UPLOAD_PROGRESS":
                    // A missing extra counts as 0%.
                    int progress = intent.getIntExtra("progress", 0);
                    setSendProgress(progress);
                    break;
                case "com.ixnevia.spatchcardio.UPLOAD_FINISH":
                    Log.d(TAG, "SendDataService.UPLOAD_FINISH");
                    // FINISH only fills the bar; the completion screen waits for
                    // TEST_UPDATE_FINISH.
                    setSendProgress(100);
                    break;
                case "com.ixnevia.spatchcardio.UPLOAD_ERROR":
                    Log.d(TAG, "SendDataService.UPLOAD_ERROR");
                    MessageDialogKt.showMessageWithListener(activity, context.getResources().getString(R.string.default_error_message), errorDialogListener);
                    break;
                case "com.ixnevia.spatchcardio.UPLOAD_NETWORK_ERROR":
                    Log.d(TAG, "SendDataService.UPLOAD_NETWORK_ERROR");
                    MessageDialogKt.showMessageWithListener(activity, context.getResources().getString(R.string.fail_to_connect_service), errorDialogListener);
                    break;
                case "com.ixnevia.spatchcardio.SEND_DIARY_SUCCESS":
                    Log.d(TAG, "SendDataService.SEND_DIARY_SUCCESS");
                    break;
                case "com.ixnevia.spatchcardio.SEND_DIARY_FAIL":
                    Log.d(TAG, "SendDataService.SEND_DIARY_FAIL");
                    MessageDialogKt.showMessageWithListener(activity, context.getResources().getString(R.string.default_error_message), errorDialogListener);
                    break;
                case "com.ixnevia.spatchcardio.TEST_UPDATE_FINISH":
                    Log.d(TAG, "SendDataService.TEST_UPDATE_FINISH");
                    // Slides the sent image; sendCompleteAnimationListener then switches to the
                    // completion layout when the slide ends.
                    Animation sendCompleteAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_send_data_slide_left);
                    sendCompleteAnimation.setAnimationListener(sendCompleteAnimationListener);
                    imgSentForAnim.startAnimation(sendCompleteAnimation);
                    // Re-enables the button that startSendData disabled.
                    sendDataButton.setClickable(true);
                    break;
                case "com.ixnevia.spatchcardio.TEST_UPDATE_ERROR":
                    Log.d(TAG, "SendDataService.TEST_UPDATE_ERROR");
                    MessageDialogKt.showMessageWithListener(activity, context.getResources().getString(R.string.default_error_message), errorDialogListener);
                    break;
            }
        }
    };

    // Gdpr Logic which deletes data
    private final CommonDialog.ButtonListener gdprDialogListener = new CommonDialog.ButtonListener() {

        // Confirming the GDPR warning deletes the current test's stored row and file, clears the
        // session and goes back to the connect screen.
        @Override
        public void onPositiveClick() {
            deleteAllAndGetOut(true);
        }

        @Override
        public void onNegativeClick() {
            // ignored
        }
    };

    /**
     * callback for handle test(ecg_test) request.
     */
    private final ServiceCallback<Test> ecgTestCheckCallback = new ServiceCallback<Test>() {
        // On any error the send layout comes back with the button enabled, so the user can retry.
        @Override
        public void onError(SpatchError error) {
            Log.d(TAG, "fail checkEcgTest");
            returnToSendDataLayout();
        }

        // A test with a GDPR type stops the upload and shows a warning; otherwise two slide
        // animations start and the upload waits for the first one to end. A null result shows the
        // no-test dialog.
        @Override
        public void onSuccess(Test result) {
            if (result != null) {
                Log.d(TAG, "success checkEcgTest, testId : " + result.getId());
                if (GdprMessageKt.isGdprType(result.getGdprType())) {
                    MessageDialogKt.showMessageWithListener(getActivity(), GdprMessageKt.getGdprWarning(getActivity(), result.getGdprType(), testManager.hasCurrentTest()), gdprDialogListener);
                } else {
                    Animation sendDataAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_send_data_slide_left);
                    imgEcgData.startAnimation(sendDataAnimation);
                    playSendAnimation();
                    // The listener is attached after startAnimation, which still works because
                    // animation callbacks fire on later drawing passes of the same UI thread.
                    sendDataAnimation.setAnimationListener(sendAnimationEndListener);
                }
            } else {
                showNoEcgTestDialog();
            }
        }
    };
    /**
     * Updated by CONNECTED and DISCONNECTED and recomputed from the stored MAC address on
     * "recordingStatus".
     */
    private boolean deviceConnected = false;
    /**
     * Handles the actions in SpatchBluetoothService.createAppEventFilter: connection changes, a
     * remote upload start, Bluetooth being off, incoming ECG packets and test close.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.ixnevia.spatchcardio.CONNECTED":
                    Log.d(TAG, ":CONNECTED");
                    deviceConnected = true;
                    // While paused, only the flag changes and the paused screen stays.
                    if (!paused) showLayout(R.id.ecg_data_layout);
                    else
                        break;
                    break;
                case "com.ixnevia.spatchcardio.DISCONNECTED":
                    Log.d(TAG, ":DISCONNECTED");
                    deviceConnected = false;
                    // The disconnect screen only appears during recording and when not paused; in
                    // other states only the flag is updated.
                    if ("RECORDING".equals(testManager.getRecordingStatusCode())) {
                        if (!paused) showLayout(R.id.device_disconnect_layout);
                        else
                            break;
                        break;
                    }
                    break;
                case "com.ixnevia.spatchcardio.START_UPLOAD":
                    Log.d(TAG, ":START_UPLOAD");
                    // Runs the same path as tapping the send button.
                    onClickSendDataButton();
                    break;
                case "com.ixnevia.spatchcardio.BLUETOOTH_DISABLED":
                    Log.d(TAG, ":BLUETOOTH_DISABLED");
                    showLayout(R.id.device_disconnect_layout);
                    BluetoothAdapter btAdapter = bluetoothHelper.getBluetoothAdapter(getActivity());
                    if (btAdapter == null || !btAdapter.isEnabled()) {
                        // Request code 2 goes back to the host activity's result handling.
                        bluetoothHelper.requestEnableBluetooth(getActivity(), 2);
                        break;
                    }
                    break;
                case "com.ixnevia.spatchcardio.RECEIVE_ECG_PACKET":
                    // Packets are drawn only while recording and not paused; others are dropped,
                    // not queued.
                    if ("RECORDING".equals(testManager.getRecordingStatusCode()) && !paused) {
                        EcgChunk ecgChunk = intent.getParcelableExtra("ecgChunk");
                        if (ecgChunk != null) {
                            showEcgChunk(ecgChunk);
                        }
                        break;
                    } else
                        break;
                // Shows the send screen with the mask over it, and asks the main activity to
                // disable test close when that is the host.
                case "com.ixnevia.spatchcardio.TEST_CLOSED":
                    showLayout(R.id.home_send_data_layout);
                    setMaskingVisibility(View.VISIBLE);
                    if (getActivity() instanceof SPatchMainActivity) {
                        ((SPatchMainActivity)getActivity()).disableTestClose();
                    }
                    break;
            }
        }
    };
    /**
     * Receives the two actions in createStatusFilter, which this fragment also sends through
     * broadcastStatus.
     */
    private final BroadcastReceiver recordingStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            switch (action) {
                // Resuming recording asks for Bluetooth if it is off, clears the chart, rechecks
                // the device link and picks the layout with uploading false. paused is cleared
                // first so getLayoutIdForState does not pick the paused screen.
                case "recordingStatus":
                    Log.d(TAG, "BroadcastReceived : RECORDING");
                    BluetoothAdapter adapter = bluetoothHelper.getBluetoothAdapter(getActivity());
                    if (adapter == null || !adapter.isEnabled()) {
                        bluetoothHelper.requestEnableBluetooth(getActivity(), 2);
                    }
                    // 1. update recording status  2. update connection status
                    paused = false;
                    testControlPresenter.clearChart();
                    deviceConnected = isDeviceConnected(getMacAddress());
                    showLayout(getLayoutIdForState(testManager.getRecordingStatusCode(), deviceConnected, false));
                    break;
                case "pauseStatus":
                    Log.d(TAG, "BroadcastReceived : PAUSE");
                    paused = true;
                    // Posted so the switch is queued after layout work already pending on that
                    // view.
                    homeSendingPaused.post(() -> showLayout(R.id.home_sending_paused));
                    break;
                case "finishStatus":
                    Log.d(TAG, "BroadcastReceived : FINISH");
                    break;
            }
        }
    };

    public SPatchECGDataFragment() {
        // Injection runs in the constructor, so injected fields such as prefs are usable in
        // onCreate, before any view exists. The module receives this fragment as the TestControlView.
        SpatchApplication.getAppComponent().ecgDataInjector(new ECGPresenterModule(this)).inject(this);
    }

    public static SPatchECGDataFragment newInstance() {
        return new SPatchECGDataFragment();
    }

    @Override
    public void onAttach(Context context) {
        this.activity = getActivity();
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newly created fragment starts with no upload flag, so onResume reads isUploading as
        // false unless the key is stored again in between.
        if (prefs.contains("uploading")) {
            prefs.remove("uploading");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered before the Bluetooth check, so they stay active even on the
        // early return. onStop removes them; those left from a pause without a stop are removed
        // first, so none is registered twice.
        unregisterReceivers();
        registerReceivers();
        // Only the key's presence matters, not its value.
        paused = prefs.contains("paused");
        testControlPresenter.clearChart();
        // With Bluetooth off, the disconnect screen is shown and enabling is requested. The
        // heartbeat animation and the restore of the test state are skipped until a later resume
        // finds the adapter on.
        BluetoothAdapter adapter = bluetoothHelper.getBluetoothAdapter(getActivity());
        if (adapter == null || !adapter.isEnabled()) {
            showLayout(R.id.device_disconnect_layout);
            bluetoothHelper.requestEnableBluetooth(getActivity(), 2);
            return;
        }
        if (imgHeartBeatOuter != null && heartBeatAnimation != null) {
            imgHeartBeatOuter.startAnimation(heartBeatAnimation);
        }
        // Rebuilds the screen from the stored recording status, the live device link and the
        // "uploading" key, then restarts whatever that status needs.
        if (testManager != null && testManager.hasCurrentTest()) {
            boolean isConnected = isDeviceConnected(getMacAddress());
            boolean isUploading = isUploading();
            String recordingStatus = testManager.getRecordingStatusCode();
            showLayout(getLayoutIdForState(recordingStatus, isConnected, isUploading));
            
            if ("RECORDING".equals(recordingStatus)) {
                // The Bluetooth service is started again so packets keep coming while recording.
                serviceController.startServiceNoExtras(getContext(), SpatchBluetoothService.class);
            } else if ("RECORDED".equals(recordingStatus)) {
                Log.d(TAG, "isUploading: " + isUploading);
                Log.d(TAG, "isRunningsendDataService : " + serviceController.isServiceRunning(getContext(), SendDataService.class));
                
                // An upload in progress replays the progress animation and hides the diary button.
                // Otherwise the send layout is reset so the user can send again.
                if (isUploading) {
                    newDiaryButton.post(() -> newDiaryButton.setVisibility(View.GONE));
                    playSendAnimation();
                } else { //recoded state but sending progress was stopped.
                    returnToSendDataLayout();
                }
                // In the RECORDED state the mask stays over the send screen whether or not an
                // upload runs.
                setMaskingVisibility(View.VISIBLE);
            } else if ("RECEIVED".equals(recordingStatus)) {
                newDiaryButton.post(() -> newDiaryButton.setVisibility(View.GONE));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the heartbeat, which onResume starts again.
        imgHeartBeatOuter.clearAnimation();
        unregisterReceivers();
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) lineChartView.getParent()).removeAllViews();
        butterKnifeUnbinder.unbind();
        if (maskingViewSend != null) {
            setMaskingVisibility(View.GONE);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_ecgdata, container, false);
        butterKnifeUnbinder = ButterKnife.bind(this, view);
        
        newDiaryButton = ButterKnife.findById(getActivity(), R.id.new_diary_button);
        // Underlines the three text links, keeping their other paint flags.
        startNewTestTextView.setPaintFlags(startNewTestTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resetApplicationTextView.setPaintFlags(resetApplicationTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        restartButton.setPaintFlags(restartButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Starts the progress bar at 0, shown as "00%".
        setSendProgress(0);
        
        if (null != lineChartView) {
            // The chart mode follows whether the stored device name counts as an S-Patch 3 name
            // for bluetoothHelper.
            lineChartView.setSpatch3(bluetoothHelper.isSpatch3Name(getDeviceName()));
        }
        
        heartRateEnabled = configStore.getBoolean("hrEnable", true);
        layoutHeartRateDisplay.setVisibility(heartRateEnabled ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        heartBeatAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_heart_beat);
    }

    /**
     * Upload progress reported through ProgressRequestBody is shown on the same bar as the
     * broadcast progress.
     */
    @Override
    public void onProgress(int percentage) {
        setSendProgress(percentage);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onComplete() {
        setSendProgress(100);
    }

    /**
     * The status code becomes the broadcast action, so "recordingStatus" and "pauseStatus" return
     * to recordingStatusReceiver while it is registered.
     */
    @Override
    public void broadcastStatus(String statusCode) {
        Log.d(TAG, "broadcastRecordingStatus() : " + statusCode);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(statusCode));
    }

    @Override
    public void clearChart() {
        // Skipped once the views are unbound.
        if (lineChartView != null) lineChartView.clearSamples();
    }

    // Listeners

    public void setChartAnimationListener(ChartAnimationListener chartAnimationListener) {
        this.chartAnimationListener = chartAnimationListener;
    }

    public void setSendDataListener(SendDataListener sendDataListener) {
        this.sendDataListener = sendDataListener;
    }

    // Simple Listeners

    public void setMaskingVisibility(int viewVisibility) {
        // A no-op once the views are unbound.
        if (maskingViewSend != null) {
            maskingViewSend.setVisibility(viewVisibility);
        }
    }

    /**
     * Makes the layout whose id matches visible and the others gone, each change posted to its
     * view's queue; an id not in the list hides all six. No-op when the views are unbound.
     */
    public void showLayout(int layoutId) {
        if (layouts != null)
            ButterKnife.apply(layouts, (v, index) ->
                    v.post(() -> v.setVisibility((v.getId() == layoutId) ? View.VISIBLE : View.GONE)));
    }

    /**
     * Same reset as returnToSendDataLayout without the layout switch, and run at once on the
     * calling thread instead of being posted.
     */
    public void resetSendButton() {
        imgEcgData.setVisibility(View.VISIBLE);
        imgProgressForAnim.setVisibility(View.GONE);
        setSendProgress(0);
        newDiaryButton.setVisibility(View.VISIBLE);
        sendDataButton.setClickable(true);
    }

    // Business Logic.
    public void startSendData() {
        // Does nothing without a current test. A test that is already sent goes to
        // sendDataListener. Otherwise the button is disabled, so repeat taps do nothing until a
        // success or error path enables it again.
        Log.d(TAG, "SEND button selected. Job start.");
        if (testManager.hasCurrentTest()) {
            if (testManager.isUnsavedTest()) sendDataListener.onAlreadySent();
            else {
                sendDataButton.setClickable(false);

                newDiaryButton.setVisibility(View.GONE);
                // The result goes to ecgTestCheckCallback, which chooses between the GDPR warning,
                // the no-test dialog and the upload.
                testManager.checkEcgTest(testManager.getCurrentTest().getId(), ecgTestCheckCallback);
            }
        }
    }

    public interface SendDataListener {
        void onAlreadySent();
    }

    public interface ChartAnimationListener {
        /**
         * Receives the chart view after a symptom is saved.
         */
        void animateChartView(View child);
    }

    // Click Listeners
    @OnClick(R.id.chart)
    public void onChartClick() {
        // go to Landscape Chart
        if (configStore.getBoolean("landscapeEnable", true)) {
            // The chart is cleared before the landscape chart opens.
            testControlPresenter.clearChart();
            // Only opened when the "landscapeEnable" config key is true or missing.
            startActivity(new Intent(getActivity(), LandscapeChartActivity.class));
        }
    }

    @OnClick(R.id.new_ecg_test)
    public void onClickNewEcgTestButton(View button) {
        // Reset Application
        resetApplication(button);
    }

    @OnClick(R.id.send_data_button)
    public void onClickSendDataButton() {
        // Also reached from the START_UPLOAD broadcast.
        startSendData();
    }

    @OnClick(R.id.start_new_test)
    public void onClickStartNewTestButton(View button) {
        // Reset Application
        resetApplication(button);
    }

    @OnClick(R.id.home_center_btn)
    public void onClickSymptomButton() {
        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
        // The 300 ms vibration fires even with no current test; the symptom is only saved when a
        // test exists.
        if (testManager.hasCurrentTest()) saveSymptom(testManager.getCurrentTest().getId());
    }

    @OnClick(R.id.text_restart_application)
    public void onRestartButtonClick() {
        // Restart handling is left entirely to the presenter.
        testControlPresenter.onRestartButtonClick();
    }

    // PRIVATE Methods

    /**
     * Returns proper Layout Id for ViewDisplay.
     *
     * @param recordingStatus
     * @param deviceConnected
     * @return layoutId
     */
    private int getLayoutIdForState(String recordingStatus, boolean deviceConnected, boolean isUploading) {
        // Reads the paused field, not a parameter. Example: "RECORDING" with paused false and
        // deviceConnected false gives device_disconnect_layout. Paused takes priority over the
        // connection. An unknown or null status falls back to the ECG screen.
        int layoutId = R.id.ecg_data_layout;
        if ("RECORDING".equals(recordingStatus)) {
            if (paused) {
                layoutId = R.id.home_sending_paused;
            } else if (!deviceConnected) {
                layoutId = R.id.device_disconnect_layout;
            }

            /*
             * if paused, always display home_sending_paused layout.
             */
        } else if ("RECORDED".equals(recordingStatus)) {
            // Example: "RECORDED" with isUploading true gives the sending screen; false gives the
            // send button screen.
            layoutId = isUploading ? R.id.home_sending_data_layout : R.id.home_send_data_layout;
        } else if ("RECEIVED".equals(recordingStatus)) {
            layoutId = R.id.send_complete_layout;
        }
        return layoutId;
    }

    private void showEcgChunk(EcgChunk ecgChunk) {
        if (lineChartView == null) return;

        // Samples are drawn whether or not the heart rate is enabled.
        lineChartView.addSamples(ecgChunk.getEcgSignals());

        int hr = ecgChunk.getHeartRate();
        if (heartRateEnabled) {
            // A rate of zero or less clears the value and hides the label.
            if (hr <= 0) {
                heartRateTextView.setText(" ");
                tvHeartRate.setVisibility(View.INVISIBLE);
            } else {
                // Rates under 100 get one leading 0 in the heart_rate_value_empty color, so 72
                // shows as 072 and 120 shows as 120.
                if (hr < 100) {
                    tvHeartRate.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(Integer.toString(0));
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.heart_rate_value_empty)), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    heartRateTextView.setText((Spanned) TextUtils.concat(ssb, "" + hr));
                } else {
                    tvHeartRate.setVisibility(View.VISIBLE);
                    heartRateTextView.setText(String.valueOf(hr));
                }
            }
        }
    }


    /**
     * Clear application in Background.
     */
    private void resetApplication(View button) {
        // Only runs when a button view is given. It clears the cache and preferences but leaves
        // the notification, then opens the connect screen in a new task and finishes the host.
        Logger.d(TAG, "delete all and reset application.");
        if (button != null) {
            clearSession(false);
            returnToStartConnect();
            getActivity().finish();
        }
    }

    private boolean isDeviceConnected(final String mac) {
        // Builds the remote device from the stored MAC address before asking whether it is
        // connected.
        return bluetoothHelper.isDeviceConnected(getContext(), bluetoothHelper.getRemoteDevice(getContext(), mac));
    }

    private void saveSymptom(int testId) {
        // Records a diary entry with zero length at the current time, holding one symptom of type
        // "NS".
        long symptomTime = DateTime.now().getMillis();
        ArrayList<Symptom> symptoms = new ArrayList<>();
        symptoms.add(Symptom.make().setSymptomType("NS"));
        Diary diary = Diary.make().setStartTime(symptomTime).setEndTime(symptomTime).setSymptoms(symptoms);
        diaryStore.insertDiary(testId, diary, symptomSaveCallback);
    }

    private final ServiceCallback<Long> symptomSaveCallback = new LoggingServiceCallback<Long>() {

        @Override
        public void onSuccess(Long result) {
            // On a successful save the chart is animated when a listener is set, and a short toast
            // confirms it.
            if (chartAnimationListener != null && lineChartView != null) {
                chartAnimationListener.animateChartView(lineChartView);
            }
            Toast.makeText(getContext(), R.string.symptom_saved, Toast.LENGTH_SHORT)
                    .show();
        }

    };

    /**
     * sets Send Progress
     *
     * @param progress (in %)
     */
    private void setSendProgress(int progress) {
        // Skipped when the views are unbound. The format pads to two digits: 5 shows as "05%" and
        // 100 as "100%".
        if (sendDataProgressBar != null) {
            sendDataProgressBar.setProgress(progress);
            String displayProgress = String.format(Locale.getDefault(), "%02d%%", progress);
            sendProgressTextView.setText(displayProgress);
        }
    }

    private String getDeviceName() {
        return prefs.getString("deviceName");
    }

    // clear session cache and sharedPrefs, optionally cancel the notification.
    private void clearSession(boolean cancelNotification) {
        // prefs.clear removes every key, including the MAC address, device name and the paused and
        // uploading flags, so the next screen starts with no stored device.
        SessionCache.reset();
        prefs.clear();
        if (cancelNotification) notificationHelper.cancelNotification();
    }

    /**
     * Only pause and recording status reach recordingStatusReceiver, since these are the only two
     * actions added.
     */
    private IntentFilter createStatusFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("pauseStatus");
        filter.addAction("recordingStatus");
        return filter;
    }

    /**
     * When deleteTestData is true, the current test's stored row and data file are removed first,
     * so a current test must exist. The session is then cleared, with its notification, before
     * leaving.
     */
    private void deleteAllAndGetOut(boolean deleteTestData) { // Reset Application
        Log.d(TAG, "deleteAllAndGetOut");
        if (deleteTestData) {
            unsentTestRepository.deleteTest(testManager.getCurrentTest().getTableKey());
            unsentTestRepository.removeFile(testManager.getCurrentTest().getFilePath());
        }
        clearSession(true);
        returnToStartConnect();
    }

    private String getMacAddress() {
        return prefs.getString("macAddress");
    }

    private boolean isUploading() {
        return prefs.contains("uploading");
    }

    /**
     * The flags clear the back stack, so back cannot return to this screen; the host is also
     * finished.
     */
    private void returnToStartConnect() {
        Intent startConnectIntent = new Intent(getActivity(), StartConnectActivity.class);
        startConnectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startConnectIntent);
        getActivity().finish();
    }

    /**
     * Each receiver gets its own filter; all three use the local broadcast manager, so only
     * broadcasts from inside the app arrive.
     */
    private void registerReceivers() {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.registerReceiver(bluetoothReceiver, SpatchBluetoothService.createAppEventFilter());
        manager.registerReceiver(uploadReceiver, SendDataService.uploadActionFilter());
        manager.registerReceiver(recordingStatusReceiver, createStatusFilter());
    }


    /**
     * Safe to call when nothing is registered; onResume calls it before registering again.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bluetoothReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recordingStatusReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
    }

    /**
     * Restores the send layout first. The dialog cannot be cancelled and has only OK, which
     * dismisses it and clears the session without deleting the test data.
     */
    private void showNoEcgTestDialog() {
        returnToSendDataLayout();
        CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle(getResources().getString(R.string.is_not_exist_ecgtest_title));
        dialog.setContent(getResources().getString(R.string.is_not_exist_ecgtest, getResources().getString(R.string.ok_to_reset_application)));
        dialog.setPositiveText(getResources().getString(R.string.popup_ok));
        dialog.setCancelable(false);
        dialog.setNegativeVisibility(View.GONE);
        dialog.show(getFragmentManager(), CommonDialog.TAG);
        dialog.setButtonListener(new CommonDialog.EmptyButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                deleteAllAndGetOut(false);
            }
        });
    }

    /**
     * Shown when the upload service reports that the zip could not be created. Like the no-test
     * dialog, OK clears the session without deleting the test data.
     */
    private void showZipNotFoundDialog() {
        returnToSendDataLayout();
        Log.d(TAG, "showZipFileNotFoundDialog : after returnToSendDataLayout");
        CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle(null);
        dialog.setContent(getString(R.string.no_data_to_send, getString(R.string.ok_to_reset_application)));
        dialog.setPositiveText(getString(R.string.popup_ok));
        dialog.setNegativeVisibility(View.GONE);
        dialog.show(getFragmentManager(), CommonDialog.TAG);
        dialog.setCancelable(false);
        dialog.setTitleVisibility(View.GONE);
        dialog.setButtonListener(new CommonDialog.EmptyButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                deleteAllAndGetOut(false);
            }
        });
    }

    /**
     * Returns early once the views are unbound. The changes are posted to the button's queue, so
     * they run on the UI thread after the current work.
     */
    private void returnToSendDataLayout() {
        if (sendDataButton == null) return;
        sendDataButton.post(() -> {
            showLayout(R.id.home_send_data_layout);
            imgEcgData.setVisibility(View.VISIBLE);
            imgProgressForAnim.setVisibility(View.GONE);
            setSendProgress(0);
            newDiaryButton.setVisibility(View.VISIBLE);
            sendDataButton.setClickable(true);
        });
    }

    /**
     * Shows the progress container and slides it in; ecgTestCheckCallback and onResume call this
     * during an upload.
     */
    private void playSendAnimation() {
        Animation moveLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_send_data_slide_left2);
        imgProgressForAnim.setVisibility(View.VISIBLE);
        imgProgressForAnim.startAnimation(moveLeftAnimation);
    }
}
