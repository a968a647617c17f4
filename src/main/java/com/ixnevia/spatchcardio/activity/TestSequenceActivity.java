/*
 * Collects a test sequence for the selected device, checks it with the server and then opens the
 * device connection dialog, or hands off to TestTimeActivity for an offline recording. The confirm
 * button calls submitTestSequence, which requests a token through TokenManager and then calls
 * startDeviceConnection. That method's checkEcgTestWithSequence result leads either to a GDPR
 * warning or to DeviceConnectionDialogFragment, and failures pass through classifyError into
 * showErrorDialog. backEnabled and setInputEnabled block back navigation and input while a request
 * is running. Results go back to the caller as code 112 or 113 with the chosen test, device and
 * device list, or as -111 after back or a send failure.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.exception.SpatchException;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.fragment.CommonDialog.ButtonListener;
import com.ixnevia.spatchcardio.fragment.CommonDialog.EmptyButtonListener;
import com.ixnevia.spatchcardio.fragment.DeviceConnectionDialogFragment;
import com.ixnevia.spatchcardio.fragment.DeviceConnectionDialogFragment.ConnectionDialogListener;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.model.Device;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.task.TokenReleaseService;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.GdprMessageKt;
import com.ixnevia.spatchcardio.util.MessageDialogKt;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements ConnectionDialogListener; onTestSelected and onCancelled further down are its
 * callbacks.
 */
public class TestSequenceActivity extends BaseActivity implements ConnectionDialogListener{
    /**
     * Categories that classifyError derives from a SpatchError's exception name; showErrorDialog
     * picks the dialog text and buttons from them.
     */
    public enum TestErrorKind {
        NOT_ERROR, CONNECTION_FAIL, INVALID_AUTH,
        ALREADY_TAKEN_TEST, ALREADY_COMPLETED_TEST,
        OTHERS  // it is unknown error.
    }

    private final String TAG = TestSequenceActivity.class.getSimpleName();
    /**
     * Trimmed input text from the last submit. It is used in the token request, the test check,
     * the connection dialog, the extras for TestTimeActivity and the relayed result.
     */
    private String testSequence = "";
    SPatchToolBar toolbar;
    EditText testSeqEditText;
    TextView confirmButton;
    String noEnrolledTestMessage;
    String alreadyTakenTestMessage;
    String alreadyCompletedTestMessage;
    String serverConnectionErrorTitle;
    String serverConnectionErrorMessage;
    /**
     * tokenRequester sends the token request; the repositories supply the saved org, the test
     * check, the current test and the unsent-test updates.
     */
    @Inject TokenManager tokenRequester;
    @Inject DeviceUtils keyboardHelper;
    @Inject OrgRepository orgRepository;
    @Inject TokenRepository tokenRepository;
    @Inject TestRepository testRepository;
    @Inject UnsentTestRepository unsentTestRepository;
    @Inject OverallCodes preferenceStore;
    @Inject ServiceHelper serviceLauncher;
    @Inject Preferences preferences;
    @Inject NotificationHelper notificationHelper;
    protected Device selectedDevice;

    protected List<Device> deviceList;
    /**
     * Value of the "_id" extra, or -1 when the extra is absent; hasTestId treats any other value
     * as an existing stored test.
     */
    int testId;

    /**
     * Stored test from the "_test" extra. saveCustomTestSequence writes the custom sequence into
     * it, and it becomes the current test before connecting when none is stored yet.
     */
    Test sourceTest ;
    String initialTestSequence;
    /**
     * Optional offline test from the launching intent, passed back unchanged in onTestSelected's
     * result.
     */
    protected Test offlineTest = null;
    /**
     * From the "isEditable" extra. It decides whether typing is watched in onCreate and whether a
     * submit for a stored test updates sourceTest instead of requesting a token.
     */
    private boolean editable;

    Context context = this;
    private Unbinder unbinder;
    /**
     * Cleared while a submit is in progress so onBackPressed is ignored. It is set again when the
     * token request returns or when a server-error dialog button is pressed.
     */
    private boolean backEnabled = true;
    /**
     * Offline flag read from the preferences in onCreate.
     */
    private boolean offlineMode = false;

    public TestSequenceActivity() {
        SpatchApplication.getAppComponent().inject(this);
    }
    /**
     * Opens TestTimeActivity with request code 214, carrying the device and sequence; its result
     * 212 is relayed to the caller in onActivityResult.
     */
    private void startTestTimeActivity() {
        Intent intent = new Intent(this, TestTimeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("currentlySelectedDevice", selectedDevice);
        intent.putExtra("TestSequence", testSequence);
        startActivityForResult(intent , 214);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Clears the whole task and restarts at StartConnectActivity, so back navigation cannot return
     * to this screen.
     */
    private void returnToStartConnect() {
        Intent intent = new Intent(this, StartConnectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the entered test sequence. An editable stored test gets the new sequence;
     * in offline mode an error dialog is shown, otherwise a token is requested from the
     * server and, on success, the test is checked before the device connection starts.
     */
    private void submitTestSequence() {
        // Back and input are blocked first so a second tap cannot send a duplicate request while
        // the callbacks below are pending.
        backEnabled = false;
        setInputEnabled(false);
        testSequence = testSeqEditText.getText().toString().trim();
        // Dereferences selectedDevice and the saved org, so both must be present; they feed the
        // token request and the test check.
        int serialNumber = selectedDevice.getSerialNumber();
        int orgId = orgRepository.getSavedOrg().getOrgId();

        // When the MODE_MOCK string resource equals "prodUk", the token request is skipped and the
        // test check starts directly.
        if("prodUk".equals(getResources().getString(R.string.MODE_MOCK))) {
            this.startDeviceConnection();
            backEnabled = true;
        } else if (offlineMode) {
            if(hasTestId() && editable) {
                saveCustomTestSequence(editable);
            } else {
                SpatchError error = new SpatchError();
                error.setException("");
                error.setError("");
                showErrorDialog(error);
            }
        } else {
            // An editable stored test is only updated locally; no token is requested.
            if(hasTestId() && editable) {
                saveCustomTestSequence(editable);
            } else {
                // Changes sourceTest only when editable is true and sourceTest is non-null;
                // otherwise it returns without effect.
                saveCustomTestSequence(editable);
                // The token request carries the org id, the trimmed sequence and the device
                // serial; the test check starts only from onSuccess.
                tokenRequester.requestToken(buildTokenRequest(orgId, testSequence, serialNumber), new ServiceCallback<Boolean>() {
                    @Override
                    public void onError(SpatchError error) {
                        // The dialog is shown first, then input and back are restored so the user
                        // can correct the sequence.
                        showErrorDialog(error);
                        setInputEnabled(true);
                        backEnabled = true;
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        startDeviceConnection();
                        // backEnabled is restored right after the check is started; input is
                        // re-enabled separately by the check's callbacks.
                        backEnabled = true;
                    }
                });
            }
        }
    }
    /**
     * Asks whether the sequence matches a test for this org and device. A GDPR-flagged test gets a
     * warning dialog, and any other result opens the device connection dialog.
     */
    private void startDeviceConnection() {
        testRepository.checkEcgTestWithSequence(orgRepository.getSavedOrg().getOrgId(), testSequence, selectedDevice.getSerialNumber(), new ServiceCallback<Test>() {
            @Override
            public void onError(SpatchError error) {
                Log.e(TAG,  "##check test failed");
                // A failed check shows the classified error dialog and re-enables input.
                showErrorDialog(error);
                setInputEnabled(true);
            }

            @Override
            public void onSuccess(final Test test) {
                DeviceConnectionDialogFragment deviceConnectionDialog =  DeviceConnectionDialogFragment.newInstance(testSequence, selectedDevice.getSerialNumber());
                FragmentManager fragmentManager = getSupportFragmentManager();
                // A null test skips the GDPR check and goes straight to the connection dialog.
                if (test!= null && GdprMessageKt.isGdprType(test.getGdprType())) {
                    Log.d(TAG, "##gdpr type is:" + test.getGdprType());
                    ButtonListener listener = new ButtonListener() {
                        public void onPositiveClick() {
                            // Accepting the warning removes the current test from the unsent store
                            // by both its table key and its file path, then clears the session,
                            // the preferences and the notification.
                            if (testRepository.hasCurrentTest()) {
                                unsentTestRepository.delete(testRepository.getCurrentTest().getTableKey());
                                unsentTestRepository.delete(testRepository.getCurrentTest().getFilePath());
                                // Without a stored test id the task is reset to
                                // StartConnectActivity; with one, the activity just finishes.
                                if (!hasTestId()) {
                                    releaseResources(true);
                                    returnToStartConnect();
                                    return;
                                } else  {
                                    releaseResources(true);
                                }
                            } else {
                                // With no current test, only the token is released before
                                // finishing.
                                tokenRepository.releaseToken(new LoggingServiceCallback());
                            }
                            finish();
                        }

                        // Declining only logs; the activity stays on this screen.
                        public void  onNegativeClick() {
                            Log.d(TAG, "onClickNegativeButton: going to dismiss the dialog");
                        }
                    };
                    MessageDialogKt.showMessageWithListener(TestSequenceActivity.this,
                            GdprMessageKt.getGdprWarning(context, test.getGdprType(), testRepository.hasCurrentTest()), listener);
                } else {
                    // For an existing stored test, the dialog receives its id under "_id", and
                    // sourceTest is saved as the current test if none is stored.
                    if (hasTestId()){
                        Bundle arguments = new Bundle();
                        arguments.putInt("_id",testId);
                        deviceConnectionDialog.setArguments(arguments);
                        //if there is no current test, make sure current test storing.
                        if (!testRepository.hasCurrentTest()) {
                            testRepository.saveCurrentTest(sourceTest);
                        }
                    }
                    // When SPatchMainActivity started this screen for a result, the dialog
                    // receives fromMainActivity set to true.
                    if (isCalledFromMainActivity()) {
                        Bundle arguments = new Bundle();
                        arguments.putBoolean("fromMainActivity", true);
                        deviceConnectionDialog.setArguments(arguments);
                    }
                    // show throws IllegalStateException once the activity's state has been saved,
                    // for example after the screen closed; the token is then released through
                    // TokenReleaseService.
                    try {
                        Log.d(TAG, "deviceConnectionDialog.show tried.");
                        deviceConnectionDialog.show(fragmentManager, "DEVICECONNECTION_DIALOG");
                    }
                    catch (IllegalStateException e) {
                        Log.d(TAG, "deviceConnectionDialog.show ignored. screen is closed. try to release token.");
                        serviceLauncher.startServiceNoExtras(context, TokenReleaseService.class);
                    }
                }
                // Input is re-enabled after every successful check, whichever dialog was shown.
                setInputEnabled(true);
            }
        });
    }
    /**
     * Maps an error by its exception simple name. Null gives NOT_ERROR, SpatchException or
     * SocketTimeoutException gives CONNECTION_FAIL, and the three named server exceptions map to
     * their kinds. Any other name gives OTHERS; for example, "AlreadyTakenTestException" yields
     * ALREADY_TAKEN_TEST.
     */
    private TestErrorKind classifyError(SpatchError error) {
        TestErrorKind errorKind = TestErrorKind.CONNECTION_FAIL;
        if (error == null) {
            errorKind = TestErrorKind.NOT_ERROR;
            return errorKind;

        } if (SpatchException.class.getSimpleName().equals(error.getException()) ||
                SocketTimeoutException.class.getSimpleName().equals(error.getException())) {
            errorKind = TestErrorKind.CONNECTION_FAIL;
            return errorKind;
        }
        Log.e(TAG, error.toString());
        switch (error.getException()) {
            case "InvalidAuthException" :
                errorKind = TestErrorKind.INVALID_AUTH;
                break;
            case "AlreadyTakenTestException" :
                errorKind = TestErrorKind.ALREADY_TAKEN_TEST;
                break;
            case "AlreadyCompletedTestException" :
                errorKind = TestErrorKind.ALREADY_COMPLETED_TEST;
                break;
            default :
                errorKind = TestErrorKind.OTHERS;
                break;
        }
        return errorKind;
    }

    /**
     * The sequence goes to setR, the device serial to setD and the org id to setO.
     */
    private TokenRequest buildTokenRequest(int orgId, String testSequence, int serialNumber) {
        return TokenRequest
                .make()
                .setR(testSequence)
                .setD(serialNumber).setO(orgId);
    }

    /**
     * Turns the already shown dialog into a single-button message; OK only dismisses it and does
     * not re-enable input itself.
     */
    private void showMessageDialog(CommonDialog dialog, String message) {
        dialog.setNegativeVisibility(View.GONE);
        dialog.setContent(message);
        dialog.setButtonListener(new EmptyButtonListener(){
            public void onPositiveClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog is shown first, then filled with text and buttons by error kind. NOT_ERROR and
     * INVALID_AUTH share the no-enrolled message, and CONNECTION_FAIL and OTHERS reach the default
     * branch.
     */
    private void showErrorDialog(SpatchError error) {
        final CommonDialog dialog = CommonDialog.newInstance();
        dialog.setPositiveText(getResources().getString(R.string.popup_ok));
        dialog.setNegativeText(getResources().getString(R.string.popup_cancel));
        dialog.setCancelable(false);
        // Not cancelable, so the user must press a button to leave it.
        dialog.show(getSupportFragmentManager(), CommonDialog.TAG);

        TestErrorKind errorKind = classifyError(error);
        String message = noEnrolledTestMessage;
        EmptyButtonListener listener;
        switch (errorKind) {
            case NOT_ERROR :
            case INVALID_AUTH :
                showMessageDialog(dialog, message);
                break;
            case ALREADY_TAKEN_TEST :
                message = alreadyTakenTestMessage;
                showMessageDialog(dialog, message);
                break;
            case ALREADY_COMPLETED_TEST :
                message = alreadyCompletedTestMessage;
                showMessageDialog(dialog, message);
                break;
            default:
                // With a stored test, or a call from SPatchMainActivity, the failure ends this
                // screen with result -111.
                if ((hasTestId() || isCalledFromMainActivity())){
                    dialog.setNegativeVisibility(View.GONE);
                    dialog.setTitleFromResource(R.string.title_fail_to_send_data, this);
                    dialog.setContentFromResource(R.string.description_fail_to_send_data,this);
                    listener = new EmptyButtonListener() {
                        public void onPositiveClick() {
                            setResult(-111);
                            finish();
                        }
                    };
                } else {
                    // Otherwise the user can go offline: OK sets the "offline" preference and
                    // opens TestTimeActivity, and Cancel returns to input. Both buttons restore
                    // input and back navigation.
                    dialog.setTitle(serverConnectionErrorTitle);
                    dialog.setContent(serverConnectionErrorMessage);
                    listener = new EmptyButtonListener() {
                        public void onPositiveClick() {
                            preferenceStore.putBoolean("offline", true);
                            startTestTimeActivity();
                            dialog.dismiss();
                            setInputEnabled(true);
                            backEnabled = true;
                        }

                        public void onNegativeClick() {
                            dialog.dismiss();
                            setInputEnabled(true);
                            backEnabled = true;
                        }
                    };
                }
                dialog.setButtonListener(listener);
        }
    }

    /**
     * Resets SessionCache and clears preferences; both callers in startDeviceConnection pass true,
     * so the notification is cancelled as well.
     */
    private void releaseResources(boolean releaseWithoutConfirmation) {
        SessionCache.reset();
        preferences.clear();

        if (releaseWithoutConfirmation) {
            notificationHelper.cancelNotification();
        }
    }

    /**
     * The field is always toggled, but the button only while the field holds non-whitespace text,
     * so an empty field keeps it disabled. Enabling is posted with a 500 ms delay and disabling
     * with 0 ms, so the button stays inactive for half a second after input returns.
     */
    private void setInputEnabled(boolean enable) {
        testSeqEditText.setEnabled(enable);
        String text = testSeqEditText.getText().toString().trim();
        if (text.length() > 0) {
            confirmButton.postDelayed(() -> confirmButton.setEnabled(enable),
                    enable ? 500L : 0L);
        }
    }

    /**
     * Stores the current sequence as sourceTest's custom sequence, updates it in the unsent store
     * and finishes.
     */
    private void saveCustomTestSequence(boolean editable) {
        if(sourceTest != null) {
            if(editable) {
                sourceTest.setCustomTestSeq(testSequence);
                unsentTestRepository.updateTest(sourceTest);
                finish();
            }
        }
    }

    /**
     * -1 is the default that onCreate uses for a missing "_id" extra.
     */
    private boolean hasTestId() {
        return this.testId != -1 ? true : false;
    }

    /**
     * Registered only for editable input; keeps the confirm button enabled only while the trimmed
     * text is non-empty, so "  " disables it.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = testSeqEditText.getText().toString().trim();
            confirmButton.setEnabled(text.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * ConnectionDialogListener callbacks.
     */
    @Override
    public void onTestSelected(Test currentTestToStart) {
        // Hands the chosen test back with result 112 together with the device and device list; the
        // offline test is added only when one was passed in.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("currentTestToStart", currentTestToStart);
        resultIntent.putExtra("currentlySelectedDevice", selectedDevice);
        resultIntent.putParcelableArrayListExtra("currentDeviceList", (ArrayList<Device>) deviceList);
        if (offlineTest != null) {
            resultIntent.putExtra("currentOffLineModeTest", offlineTest);

        }
        setResult(112, resultIntent);
        finish();
    }
    @Override
    public void onCancelled() {
        // Cancelling the connection dialog releases the token while the screen stays open.
        tokenRepository.releaseToken(new LoggingServiceCallback());
    }

    @Override
    public void finish() {
        // Every finish, including those triggered from dialogs, uses the reverse slide animation.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "touched onActivityResult. requestCode = " + requestCode + ", resultCode = " + resultCode);
        // 212 comes from TestTimeActivity.onTestSelected: the test is relayed with result 113 and
        // the case falls through to finish. 211 and 215 just finish, and any other code, such as
        // TestTimeActivity's back result 213, goes to the superclass.
        switch (resultCode) {
            case 212: {
                Test currentTestToStart = data.getParcelableExtra("currentTestToStart");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("currentTestToStart", currentTestToStart);
                resultIntent.putExtra("currentlySelectedDevice", selectedDevice);
                resultIntent.putExtra("TestSequence", testSequence);
                resultIntent.putParcelableArrayListExtra("currentDeviceList", (ArrayList<Device>) deviceList);
                setResult(113, resultIntent);
            }
            case 211:
            case 215: {
                finish();
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Ignored while a submit is pending; otherwise the caller receives -111.
        if(!backEnabled) return;
        setResult(-111);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_test_sequence);
        unbinder = ButterKnife.bind(this);
        setupToolbar(toolbar, R.string.input_test_sequence);

        Intent intent = getIntent();
        if (intent != null) {
            // Extras read here are the device, the device list, "_id" (default -1), the stored
            // test, the initial sequence, the offline test and "isEditable" (default false).
            selectedDevice = intent.getParcelableExtra("currentlySelectedDevice");
            deviceList = intent.getParcelableArrayListExtra("currentDeviceList");
            testId = intent.getIntExtra("_id", -1);
            sourceTest = intent.getParcelableExtra("_test");
            initialTestSequence = intent.getExtras().getString("TestSequence");
            offlineTest = intent.getParcelableExtra("currentOffLineModeTest");
            editable = intent.getBooleanExtra("isEditable", false);
        }
        testSeqEditText.setText(initialTestSequence);
        // Editable input is watched and the keyboard opened; otherwise the button is enabled right
        // away so the prefilled sequence can be submitted unchanged.
        if(editable) {
            testSeqEditText.addTextChangedListener(textWatcher);
            keyboardHelper.showKeyboard(testSeqEditText);
        } else {
            confirmButton.setEnabled(true);
        }
        confirmButton.setOnClickListener((View v) -> {
            submitTestSequence();
        });

        backEnabled = true;
        // Read once at creation; submitTestSequence uses this value on every submit until the
        // activity is recreated.
        offlineMode = preferenceStore.getBoolean("offline",false);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views; the binding throws if unbind runs twice.
        unbinder.unbind();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the screen loses focus.
        keyboardHelper.hideKeyboard(testSeqEditText);
        super.onPause();
    }

    /**
     * getCallingActivity is non-null only when this activity was started for a result; the
     * caller's class name is then compared with SPatchMainActivity.
     */
    public boolean isCalledFromMainActivity() {
        if( getCallingActivity() == null ) {
            return false;
        }
        return SPatchMainActivity.class.getName().equals(getCallingActivity().getClassName());
    }
}
