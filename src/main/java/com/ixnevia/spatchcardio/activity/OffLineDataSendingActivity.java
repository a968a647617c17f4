/*
 * Sends ECG data that was recorded offline and reports its progress. onCreate reads the "_id"
 * extra as the unsent-test key, moves diary entries to the current server test when the unsent
 * record's id is negative, and asks the test repository to check the server test. If the check
 * succeeds and the GDPR type is neither "D" nor "S", it saves a missing recording status and then
 * starts SendDataService, whose progress and outcome arrive as local broadcasts handled by the
 * receiver. A finished update plays a slide animation, deletes the unsent record and, two seconds
 * later, sets result 211 and finishes. Broadcast failures go through finishWithMessage, which
 * clears state, unregisters the receiver and shows a message. Back presses are ignored until
 * showDialog has run.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.activity.customlayout.CustomMask;
import com.ixnevia.spatchcardio.animation.LoggingAnimationListener;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.exception.SpatchException;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.task.SendDataService;
import com.ixnevia.spatchcardio.util.MessageDialogKt;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

/**
 * 오프라인 상태에서 측정한 ECG 데이터 발송.
 */
public final class OffLineDataSendingActivity extends BaseActivity
{
    /**
     * Filled by the instance initializer below, which injects this object at construction, so
     * these are ready before onCreate runs.
     */
    @Inject public TokenRepository dataService;
    @Inject public TestRepository testService;
    @Inject public UnsentTestRepository unsentTestService;
    @Inject public DiaryStore diaryService;
    @Inject public FileStorage fileStorageHelper;
    @Inject public ServiceHelper serviceUtil;
    @Inject public Preferences sharedPreferencesUtils;
    @Inject public NotificationHelper notificationUtils;

    /**
     * Returned by getTag, which the anonymous receiver and callbacks use for logging.
     */
    private final String logTag = OffLineDataSendingActivity.class.getSimpleName();

    /**
     * Self reference returned by getActivity, so anonymous classes can pass this activity as a
     * Context.
     */
    private final OffLineDataSendingActivity activity = this;

    /**
     * 다이얼로그가 표시된 뒤에만 뒤로가기를 허용한다.
     */
    private boolean backPressAllowed;

    /**
     * Key of the unsent test record, read from the "_id" extra in onCreate; stays -1 when the
     * extra is absent. The receiver deletes this record once the server update finishes.
     */
    private int testId;

    // region Broadcast Receiver
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Actions arrive only for the filter from SendDataService.uploadActionFilter; an
            // intent with no action is ignored.
            String action = intent.getAction();

            if (action == null) {
                return;
            }

            switch (action) {
                // Diary success is only logged; the upload continues and its later broadcasts
                // drive the screen.
                case "com.ixnevia.spatchcardio.SEND_DIARY_SUCCESS":
                    Log.d(getTag(), "SendDataService.SEND_DIARY_SUCCESS");
                    break;
                case "com.ixnevia.spatchcardio.SEND_DIARY_FAIL":
                    Log.d(getTag(), "SendDataService.SEND_DIARY_FAIL");
                    finishWithMessage(getResources().getString(R.string.default_error_message));
                    break;
                // Final success signal: reveals the mask, starts the slide-left animation whose
                // end runs animationListener, removes the unsent record, then schedules the
                // result.
                case "com.ixnevia.spatchcardio.TEST_UPDATE_FINISH":
                    Log.d(getTag(), "SendDataService.TEST_UPDATE_FINISH");

                    // 애니메이션 동작 진입
                    CustomMask maskingView = (CustomMask)findCachedView(R.id.masking_view_send);
                    maskingView.setVisibility(View.VISIBLE);

                    final Animation slideLeftAnimation = AnimationUtils.loadAnimation(context,
                                                                                          R.anim.anim_send_data_slide_left);

                    slideLeftAnimation.setAnimationListener(animationListener);
                    ((RelativeLayout)findCachedView(R.id.img_sent_for_anim)).startAnimation(slideLeftAnimation);

                    // 미전송 테스트 데이터 제거.
                    unsentTestService.deleteTest(getTestId());

                    //send Complete
                    final FrameLayout statusLayout = (FrameLayout)findCachedView(R.id.status_layout);
                    // The 2000 ms delay lets the slide and completion animations play before
                    // finishing. The received intent goes back as result data with code 211, and
                    // false means only session, preferences and notification are cleared, not
                    // stored files.
                    statusLayout.postDelayed(new Runnable() {
                        public void run()
                        {
                            OffLineDataSendingActivity.this.setResult(211, intent);
                            deleteAllAndFinish(false);
                        }
                    }, 2000);

                    Log.d(getTag(), "SendDataServic.DONE!!");
                    break;

                case "com.ixnevia.spatchcardio.UPLOAD_START":
                    Log.d(getTag(), "SendDataService.UPLOAD_START");
                    break;
                case "com.ixnevia.spatchcardio.UPLOAD_PROGRESS":
                    // Percent from the service, 0 when the extra is missing; for example 7 shows
                    // as "07%".
                    int progress = intent.getIntExtra("progress", 0);
                    updateProgress(progress);
                    break;
                case "com.ixnevia.spatchcardio.UPLOAD_FINISH":
                    Log.d(getTag(), "SendDataService.UPLOAD_FINISH");
                    // Forces the bar to full, even when the last progress broadcast was below 100.
                    updateProgress(100);
                    break;
                // Each error action ends the screen through finishWithMessage; only the message
                // differs by action.
                case "com.ixnevia.spatchcardio.UPLOAD_ERROR":
                    Log.d(getTag(), "SendDataService.UPLOAD_ERROR");
                    finishWithMessage(getResources().getString(R.string.default_error_message));
                    break;
                case "com.ixnevia.spatchcardio.UPLOAD_NETWORK_ERROR":
                    Log.d(getTag(), "SendDataService.UPLOAD_NETWORK_ERROR");
                    finishWithMessage(getResources().getString(R.string.fail_to_connect_service));
                    break;
                case "com.ixnevia.spatchcardio.CREATE_ZIP_FAIL":
                    Log.e(getTag(), "Zip file is null");
                    finishWithMessage(getResources().getString(R.string.ecg_data_corrupted));
                    break;
                case "com.ixnevia.spatchcardio.TEST_UPDATE_ERROR":
                    Log.d(getTag(), "SendDataService.TEST_UPDATE_ERROR");
                    finishWithMessage(getResources().getString(R.string.default_error_message));
                    break;
            }
        }
    };

    /**
     * Runs when the slide-left animation ends: resets the bar to 0, shows the completion layout
     * and cancels the upload notification.
     */
    private final LoggingAnimationListener animationListener = new LoggingAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            super.onAnimationEnd(animation);
            updateProgress(0);

            showCompleteAnimation();

            getNotificationUtils().cancelNotification();
        }

        private void showCompleteAnimation()
        {
            // Posting queues the layout swap and completion animation on the UI thread after the
            // current animation callback returns.
            findCachedView(R.id.img_send_complete).post(new Runnable() {
                public void run()
                {
                    final Animation sendCompleteAnimation = AnimationUtils.loadAnimation(getActivity(),
                                                                                      R.anim.anim_send_complete);

                    ((ImageView)findCachedView(R.id.img_send_complete)).setAnimation(sendCompleteAnimation);
                    ((RelativeLayout)findCachedView(R.id.send_complete_layout)).setVisibility(View.VISIBLE);
                    ((RelativeLayout)findCachedView(R.id.home_sending_data_layout)).setVisibility(View.GONE);
                    ((ImageView)findCachedView(R.id.img_send_complete)).startAnimation(sendCompleteAnimation);
                }
            });
        }
    };
    // endregion

    private final CommonDialog.EmptyButtonListener dismissListener = new CommonDialog.EmptyButtonListener() {
        // Only finishes; finish also unregisters the receiver. Used after finishWithMessage and by
        // the retry dialog.
        @Override
        public void onPositiveClick()
        {
            finish();
        }
    };

    /**
     * Receives the result of checkEcgTest started from startSending; success decides between a
     * GDPR warning, a status save, or starting the upload.
     */
    private final ServiceCallback<Test> checkTestCallback = new ServiceCallback<Test>() {
        @Override
        public void onError(SpatchError e)
        {
            // Maps the exception class name in e to a message; when e is null the no-enrolled-test
            // text stays. SpatchException and SocketTimeoutException both give the
            // connection-failure text, and any unlisted name gives the default error. OK clears
            // state and finishes without deleting data.
            Log.d(getTag(), "failed checkEcgTest");
            String errorMessage = getResources().getString(R.string.no_enrolled_test_message);

            if (e != null) {
                if (SpatchException.class.getSimpleName().equals(e.getException()) ||
                    SocketTimeoutException.class.getSimpleName().equals(e.getException())) {
                    errorMessage = getResources().getString(R.string.fail_to_connect_service);
                }
                else if ("InvalidAuthException".equals(e.getException())) {
                    errorMessage = getResources().getString(R.string.no_enrolled_test_message);
                }
                else if ("AlreadyTakenTestException".equals(e.getException())) {
                    errorMessage = getResources().getString(R.string.already_taken_test_message);
                }
                else if ("AlreadyCompletedTestException".equals(e.getException())) {
                    errorMessage = getResources().getString(R.string.already_completed_test_message);
                }
                else {
                    errorMessage = getResources().getString(R.string.default_error_message);
                }
            }
            showDialog(errorMessage, new CommonDialog.ButtonListener() {
                @Override
                public void onPositiveClick()
                {
                    deleteAllAndFinish(false);
                }

                @Override
                public void onNegativeClick()
                {
                }
            });
        }

        @Override
        public void onSuccess(Test test)
        {
            // A null test means the server returned no matching test, handled by the not-exist
            // dialog.
            if (test != null) {

                Log.d(logTag, "success checkEcgTest, testId : " + test.getId());

                // Shared by both GDPR warnings: OK deletes the unsent record and its file before
                // finishing, since those branches never start the upload.
                CommonDialog.ButtonListener listener = new CommonDialog.ButtonListener() {
                    // Delete Test Info
                    @Override
                    public void onPositiveClick()
                    {
                        deleteAllAndFinish(true);
                    }

                    @Override
                    public void onNegativeClick()
                    {

                    }
                };

                //GDPR_TYPE: "D", "S"
                if ("D".equals(test.getGdprType())) {
                    String message = getString(R.string.gdpr_warning_for_deleted);
                    showDialog(message, listener);
                }
                else if ("S".equals(test.getGdprType())) {
                    String message = getString(R.string.gdpr_warning_for_aborted);
                    showDialog(message, listener);
                }
                else {
                    //send Files
                    findCachedView(R.id.send_complete_layout).setVisibility(View.GONE);
                    // Shows the sending layout with its progress bar in place of the completion
                    // layout.
                    findCachedView(R.id.home_sending_data_layout).setVisibility(View.VISIBLE);

                    // When the server test has no recording status, the cached current test's
                    // status code is set to RECORDED and saved first; the upload starts only after
                    // that save succeeds.
                    if (test.getRecordingStatus() == null) {
                        // 테스트 상태를 변경한다.
                        Test currentTest = testService.getCurrentTest();
                        Code recordingCode = currentTest.getRecordingStatus();
                        recordingCode.setCodeValue("RECORDED");

                        testService.saveRecordingStatusAndTime(currentTest, new ServiceCallback<Test>() {
                            @Override
                            public void onError(SpatchError e)
                            {
                                // Empty recording status or time shows the retry dialog, which
                                // finishes without clearing state. Network-type exception names
                                // give the connection message; other names, and an error with no
                                // exception name, give the default message.
                                Log.e(getTag(), "failed to change status.");

                                String errorMessage;
                                if (e != null && e.getException() != null) {
                                    if ("emptyRecordingStatus".equals(e.getErrorCode()) ||
                                        "emptyRecordingTime".equals(e.getErrorCode())) {
                                        // 녹음 상태나 시간이 비어 있으면 전송 실패 다이얼로그를 띄운다.
                                        showIncorrectTestDialog();
                                    }
                                    else {
                                        switch (e.getException()) {
                                            case "SocketTimeoutException":
                                            case "ConnectException":
                                            case "SocketException":
                                            case "NetworkException":
                                                errorMessage = getResources().getString(R.string.fail_to_connect_service);
                                                break;
                                            default:
                                                errorMessage = getResources().getString(R.string.default_error_message);
                                                break;
                                        }
                                        finishWithMessage(errorMessage);
                                    }
                                }
                                else {
                                    errorMessage = getResources().getString(R.string.default_error_message);
                                    finishWithMessage(errorMessage);
                                }
                            }

                            // The upload runs in SendDataService; its progress returns through the
                            // receiver registered in onStart.
                            @Override
                            public void onSuccess(Test test)
                            {
                                //send Files
                                serviceUtil.startServiceNoExtras(getActivity(), SendDataService.class);
                            }
                        });
                    }
                    else {
                        serviceUtil.startServiceNoExtras(getActivity(), SendDataService.class);
                    }
                }
            }
            else {
                showTestNotExistDialog();
            }
        }
    };

    /**
     * Raw map from view id to View, created lazily by findCachedView.
     */
    private HashMap viewCache;

    {
        // Injection runs here at construction, before onCreate; testId -1 means no key has been
        // read yet.
        SpatchApplication.getAppComponent().inject(this);
        testId = -1;
    }

    /**
     * Sets the completion label and hides the new-test link ahead of time; they appear when the
     * completion layout becomes visible.
     */
    private void showCompletedText()
    {
        TextView completeText = (TextView)findCachedView(R.id.textViewTestComplete);
        completeText.setText(R.string.sending_ecg_data_completed);
        LinearLayout newEcgTest = (LinearLayout)findCachedView(R.id.new_ecg_test);
        newEcgTest.setVisibility(View.GONE);
    }

    /**
     * Clears the session cache, every stored preference and the notification; the unsent record
     * and its file are left alone.
     */
    private void deleteAll()
    {
        Log.d(logTag, "deleteAll");

        // Session Cache 초기화
        SessionCache.reset();

        // Preferences 정리
        sharedPreferencesUtils.clear();

        // Notification 정리
        notificationUtils.cancelNotification();
    }

    public final String getTag()
    {
        return logTag;
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent within this process reach the
     * receiver.
     */
    private void registerBroadcastReceivers()
    {
        Log.d(logTag, "registerBroadcastReceivers");

        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, SendDataService.uploadActionFilter());
    }

    /**
     * The navigation button leaves the screen at any time, clearing state but keeping unsent data.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar)findCachedView(R.id.data_sending_toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_sending_ecg_data));
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view)
                {
                    deleteAllAndFinish(false);
                }
            });
        }
    }

    /**
     * Back is swallowed until showDialog sets the flag, so the screen cannot be left mid-upload
     * with the back key.
     */
    @Override
    public void onBackPressed()
    {
        if (backPressAllowed) {
            super.onBackPressed();
        }
    }

    /**
     * The flag is set before the dialog opens, so once any message is shown, back can leave the
     * screen.
     */
    private void showDialog(String message, CommonDialog.ButtonListener buttonListener)
    {
        backPressAllowed = true;

        MessageDialogKt.showMessageWithListener(this, message, buttonListener);
    }

    /**
     * Non-cancelable single-button dialog; OK runs dismissListener, which finishes without calling
     * deleteAll.
     */
    private void showIncorrectTestDialog()
    {
        Log.d(logTag, "showIncorrectTestDialog");

        CommonDialog commonDialog = CommonDialog.newInstance();
        commonDialog.setTitle(getResources().getString(R.string.title_fail_to_send_data));

        commonDialog.setContent(getResources().getString(R.string.description_fail_to_send_data_retry));
        commonDialog.setPositiveText(getResources().getString(R.string.popup_ok));
        commonDialog.setNegativeVisibility(View.GONE);
        commonDialog.show(getSupportFragmentManager(), CommonDialog.TAG);

        commonDialog.setCancelable(false);
        commonDialog.setButtonListener(dismissListener);
    }

    /**
     * The message is formatted with an empty argument. OK dismisses the dialog, clears state and
     * finishes, keeping unsent data.
     */
    private void showTestNotExistDialog()
    {
        Log.d(logTag, "showTestNotExistDialog");

        CommonDialog commonDialog = CommonDialog.newInstance();
        commonDialog.setTitle(getResources().getString(R.string.is_not_exist_ecgtest_title));
        commonDialog.setContent(getResources().getString(R.string.is_not_exist_ecgtest, ""));
        commonDialog.setPositiveText(getResources().getString(R.string.popup_ok));

        commonDialog.setCancelable(false);
        commonDialog.setNegativeVisibility(View.GONE);
        commonDialog.show(getSupportFragmentManager(), CommonDialog.TAG);

        commonDialog.setButtonListener(new CommonDialog.EmptyButtonListener() {
            @Override
            public void onPositiveClick()
            {
                commonDialog.dismiss();
                deleteAllAndFinish(false);
            }
        });
    }

    /**
     * State is cleared and the receiver removed before the dialog opens, so later broadcasts from
     * the service cannot start animations or more dialogs while the message is up.
     */
    private void finishWithMessage(String message)
    {
        deleteAll();
        unregisterBroadcastReceivers();
        showDialog(message, dismissListener);
    }

    /**
     * With deleteData true, the unsent record keyed by the current test's table key and the file
     * at its path are removed first; the current test is read twice, so it must be set.
     */
    private void deleteAllAndFinish(boolean deleteData)
    {
        Log.d(logTag, "deleteAllAndFinish");

        if (deleteData) {
            // 미전송 테스트 데이터를 삭제한다.
            unsentTestService.deleteTest(testService.getCurrentTest().getTableKey());

            unsentTestService.removeFile(testService.getCurrentTest().getFilePath());
        }

        deleteAll();

        finish();
    }

    private void updateProgress(int progress)
    {
        // Skips the update when the layout has no progress bar. "%02d%%" pads to two digits: 5
        // gives "05%", 100 gives "100%".
        if ((ProgressBar)findCachedView(R.id.send_data_progress_bar) != null) {
            ((ProgressBar)findCachedView(R.id.send_data_progress_bar)).setProgress(progress);

            String progressStr = String.format(Locale.getDefault(), "%02d%%", progress);
            ((TextView)findCachedView(R.id.send_progress_textview)).setText(progressStr);
        }
    }

    private void unregisterBroadcastReceivers()
    {
        Log.d(logTag, "unregisterBroadcastReceivers");

        // Called from finishWithMessage, finish, onStart and onDestroy, so it can run when nothing
        // is registered; LocalBroadcastManager ignores an unknown receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Shows the message with a null listener, unlike the other dialogs.
     */
    private void showErrorDialog(String errorMessage)
    {
        showDialog(errorMessage, null);
    }

    /**
     * Takes the server test id, not the unsent key. Ids of 0 or below never reach the server; the
     * user sees the test-info-not-valid message.
     */
    private void startSending(int testId)
    {
        Log.d(logTag, "SEND button selected. Job start.");

        if (testId > 0) {
            testService.checkEcgTest(testId, checkTestCallback);
        }
        else {
            Log.e(logTag, "testId is not valid");
            String errorMessage = getResources().getString(R.string.test_info_not_valid);
            showErrorDialog(errorMessage);
        }
    }

    @Override
    protected void onStart()
    {
        // Registration happens on every start, so a finished-then-restarted lifecycle still
        // listens.
        super.onStart();

        // It stays registered while stopped, so a return from the background must not add it twice.
        unregisterBroadcastReceivers();
        registerBroadcastReceivers();
    }

    @Override
    protected void onDestroy()
    {
        // A screen recreated without finish drops its receiver here.
        unregisterBroadcastReceivers();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findCachedView call, since lookups made earlier would
        // be cached.
        setContentView(R.layout.activity_offline_data_sending);

        showCompletedText();
        setupToolbar();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The unsent-test key; -1 when the extra is missing.
        testId = extras.getInt("_id", -1);

        Test serverTestInfo = testService.getCurrentTest();
        Test unsentTestInfo = unsentTestService.findTestByKey(testId);

        // Diary에 TestInfo 설정
        if (unsentTestInfo.getId() < 0) {
            // When the unsent record's id is negative, diary entries stored under that id are
            // updated to the server test's id.
            diaryService.updateTestId(unsentTestInfo.getId(), serverTestInfo.getId());
        }

        Log.d(logTag, "## sending data");
        // The check uses the server test's id; the upload itself starts only from
        // checkTestCallback.
        startSending(serverTestInfo.getId());
    }

    public final OffLineDataSendingActivity getActivity()
    {
        return this.activity;
    }

    public final NotificationHelper getNotificationUtils()
    {
        return this.notificationUtils;
    }

    public final ServiceHelper getServiceUtil()
    {
        return this.serviceUtil;
    }

    public final int getTestId()
    {
        return this.testId;
    }

    public final TestRepository getTestService()
    {
        return this.testService;
    }

    public final UnsentTestRepository getUnsentTestService()
    {
        return this.unsentTestService;
    }

    /**
     * Looks each id up with findViewById once, then reuses the View. A null lookup is stored too,
     * but the next get returns null, so that id is looked up again.
     */
    public View findCachedView(int id)
    {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Unregistering here stops broadcasts from reaching a screen that is finishing, whichever path
     * called finish.
     */
    @Override
    public void finish()
    {
        unregisterBroadcastReceivers();
        super.finish();
    }
}
