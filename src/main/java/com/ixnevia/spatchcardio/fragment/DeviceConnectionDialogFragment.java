/*
 * Looks up a device test by serial number and test sequence, and lets the user connect to it or
 * send its stored recording, all inside an alert dialog. onCreateDialog binds the views, takes the
 * organization from the saved org, restores the two lookup values after recreation and reads the
 * arguments to choose a mode. In offline mode it builds a local not-started test; online it asks
 * the test service; with no network it shows an error at once. The service answers through one
 * callback, which either fills the success panel and arms the connect button or shows the failure
 * reason. A selected test goes to the attached listener, or to the offline sending screen when a
 * stored test id was given.
 */
package com.ixnevia.spatchcardio.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.activity.OffLineDataSendingActivity;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.exception.SpatchException;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.StorageUtils;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import java.net.SocketTimeoutException;
import java.util.Date;

@SuppressWarnings("unused")
public class DeviceConnectionDialogFragment extends DialogFragment {

    /**
     * These fields belong to the class, not the instance. newInstance writes them, so a newer call
     * changes what every existing dialog of this class reads, and onSaveInstanceState copies them
     * out for recreation.
     */
    private static String testSeq;
    private static int serialNumber;
    /**
     * Set from the saved org each time onCreateDialog runs, and used by both service lookups and
     * by the offline test.
     */
    private static int orgId;

    TextView messageView;
    TextView connectButton;

    LinearLayout connectionFailLayout;
    LinearLayout connectionSuccessLayout;
    LinearLayout testSequenceNumberLayout;
    LinearLayout testTimeDurationLayout;
    LinearLayout testPatientLayout;

    TextView testTimeDurationTextView;
    TextView testTimeDurationLabelView;
    TextView testPatientTextView;
    TextView testSequenceTextView;
    TextView serialNumberTextView;

    TestRepository testService;
    CodeStore codeStore;
    OrgRepository orgRepository;
    UnsentTestRepository unsentTestRepository;
    TimeFormatter dateFormatter;
    TokenRepository tokenRepository;
    OverallCodes settings;
    private Unbinder unbinder;

    private ConnectionDialogListener listener;
    private boolean offLineMode;
    private String testDuration;
    /**
     * -1 means no stored test was passed. Any other value selects the send flow through hasTestId.
     */
    int testId = -1;

    public DeviceConnectionDialogFragment() {
        SpatchApplication.getAppComponent().inject(this);
    }

    /**
     * The returned instance carries no arguments, so any mode flags must be added with
     * setArguments before showing.
     */
    public static DeviceConnectionDialogFragment newInstance(String testSeq, int serialNumber) {
        DeviceConnectionDialogFragment instance = new DeviceConnectionDialogFragment();
        DeviceConnectionDialogFragment.serialNumber = serialNumber;
        DeviceConnectionDialogFragment.testSeq = testSeq;
        return instance;
    }

    private void showError(String message) {

        // Hides the success panel so that only the failure layout and its message show.
        connectionSuccessLayout.setVisibility(View.GONE);
        connectionFailLayout.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    private void connectExistingTest() {
        // Used when a stored test id exists and its row is found. It asks for the test currently
        // in use.
        testService.getTestInUseWithSequence(orgId, testSeq, serialNumber,
                createConnectionCallback());
    }

    private void connectNewTest() {

        testService.getTestWithSequence(orgId, testSeq,
                serialNumber, createConnectionCallback());
    }

    /**
     * A new callback is made per call, and both lookups share the same success and error handling.
     */
    private ServiceCallback<Test> createConnectionCallback() {


        return new ServiceCallback<Test>() {

            private void handleSelection(Test test) {

                // With a stored test id, the chosen test is sent from OffLineDataSendingActivity
                // with request code 210 and the listener is not told. Otherwise the listener, if
                // one is attached, receives the test.
                if (hasTestId()) {

                    Intent intent = new Intent(getActivity(), OffLineDataSendingActivity.class);
                    intent.putExtra(BaseColumns._ID, testId);
                    startActivityForResult(intent, 210);

                } else {
                    if (listener != null)
                        listener.onTestSelected(test);
                }
                // The dialog closes on either branch.
                dismiss();
            }

            @Override
            public void onError(SpatchError error) {

                // As on success, nothing is shown once the dialog is closed and its views unbound.
                if (connectionSuccessLayout == null) return;
                String reason = "";
                // A null error comes from onSuccess when there is no test. It gives the not-found
                // message with the serial number.
                if (error == null) {
                    String testInformation = getString(R.string.not_found_test_information,
                            serialNumber);
                    String insertSequence = getString(R.string.make_new_test);
                    reason = testInformation + " " + insertSequence;
                } else {
                    String connectionFail = SpatchException.class.getSimpleName();
                    String exception = error.getException();
                    // Only SpatchException or SocketTimeoutException, matched by simple class
                    // name, counts as a connection failure. Any other exception name is reported
                    // as test not found.
                    if (connectionFail.equals(exception) ||
                            SocketTimeoutException.class.getSimpleName().equals(exception)) {
                        reason = getResources().getString(R.string.fail_to_connect_service);
                    } else {
                        String testInformation = getString(R.string.not_found_test_information,
                                serialNumber);
                        String insertSequence = getString(R.string.make_new_test);
                        reason = testInformation + " " + insertSequence;
                    }
                }
                showError(reason);
            }

            @Override
            public void onSuccess(final Test test) {

                // A null test is handled as not found through onError(null).
                if (test == null) {
                    onError(null);
                } else {
                    // 성공 시 connectionSuccessLayout 데이터 set 함.
                    if (connectionSuccessLayout != null) {
                        connectionSuccessLayout.setVisibility(View.VISIBLE);
                        serialNumberTextView.setText(String.valueOf(test.getSerialNumber()));
                        testSequenceTextView.setText(test.getTestSeq());

                        testPatientLayout.setVisibility(View.VISIBLE);
                        testPatientTextView.setText(test.getPatientName());

                        // In stored-test mode, the server test takes the local key, file path and
                        // recording times from the service's current test.
                        if (hasTestId()) {
                            Test foundTest = testService.getCurrentTest();

                            test.setTableKey(foundTest.getTableKey());
                            test.setFilePath(foundTest.getFilePath());
                            // Both the start time and the device start time come from the device
                            // values, and the end times likewise.
                            test.setRecordingStartTime(foundTest.getRecordingStartDeviceTime());
                            test.setRecordingEndTime(foundTest.getRecordingEndDeviceTime());
                            test.setRecordingStartDeviceTime(foundTest.getRecordingStartDeviceTime());
                            test.setRecordingEndDeviceTime(foundTest.getRecordingEndDeviceTime());

                            // The duration is in milliseconds. For example, 45000 shows "< 1 min",
                            // while 90000 goes through formatDuration.
                            long sessionTime = test.getRecordingEndTime() - test.getRecordingStartTime();
                            String dateDisplay = settings.getString("dateDisplay");
                            // Shows the start time in the configured date pattern with a time part
                            // added, then the duration in brackets on a new line.
                            testTimeDurationTextView.setText(dateFormatter.formatDate(test.getRecordingStartTime(), dateFormatter.appendTimeFormat
                                    (dateDisplay, getContext())) + "\n(" +
                                    (sessionTime < 60000 ? "< 1 min" :
                                            dateFormatter.formatDuration(getActivity(), sessionTime))
                                    + " )");

                        }

                        // The click stores the test as current first, then selects it.
                        connectButton.setOnClickListener(view -> {

                            testService.saveCurrentTest(test);
                            handleSelection(test);
                        });
                    }
                }
            }
        };
    }

    private boolean hasTestId() {
        return testId != -1;
    }

    private boolean isTestStored() {
        // A stored row has an id above 0. This is reached only when hasTestId is true, because the
        // && in onCreateDialog skips it otherwise.
        return unsentTestRepository.findTestByKey(testId).getId() > 0;
    }

    /**
     * Offline mode skips the service. The panel shows the serial number and the duration text from
     * the arguments, and hides the patient and sequence rows.
     */
    private void showOfflineTest() {

        testSequenceNumberLayout.setVisibility(View.GONE);
        testTimeDurationLayout.setVisibility(View.VISIBLE);
        connectionSuccessLayout.setVisibility(View.VISIBLE);
        serialNumberTextView.setText(String.valueOf(serialNumber));

        testPatientLayout.setVisibility(View.GONE);
        testTimeDurationLabelView.setText(R.string.test_time_title);
        testTimeDurationTextView.setText(testDuration);

        Test test = new Test();
        // The test is built with id 0, this org, the class-wide sequence and serial number, and
        // status NOTSTARTED.
        test.setId(0);
        test.setOrgId(orgId);
        test.setTestSeq(testSeq);
        test.setSerialNumber(serialNumber);
        Code recordingStatus = Code.make().setCodeValue("NOTSTARTED");
        test.setRecordingStatus(recordingStatus);

        connectButton.setOnClickListener(v -> {
            if (listener != null) {
                // The start time is stamped at the click, not when the panel is built. Without a
                // listener, the click only dismisses the dialog.
                test.setRecordingStartTime(new Date().getTime());
                listener.onTestSelected(test);
            }
            dismiss();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement the interface, listener stays null and the callbacks
        // are skipped.
        if (context instanceof ConnectionDialogListener) {
            listener = (ConnectionDialogListener) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the class-wide pair into this dialog's state; onCreateDialog reads them back.
        outState.putInt("key_serial_number", serialNumber);
        outState.putString("key_test_seq", testSeq);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_device_connect, null);

        unbinder = ButterKnife.bind(this, contentView);

        builder.setView(contentView);

        // Read each time the dialog is built, before any lookup that passes orgId.
        orgId = orgRepository.getSavedOrg().getOrgId();
        // A dialog the system recreates takes back its own values, which the static fields lost
        // with the process.
        if (savedInstanceState != null) {
            serialNumber = savedInstanceState.getInt("key_serial_number");
            testSeq = savedInstanceState.getString("key_test_seq");
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // From the main screen only the label changes to send. testId stays -1 and offLineMode
            // stays false, so the flow goes to a new-test lookup when the network is up.
            boolean showSelectTestFromList = bundle.getBoolean("fromMainActivity", false);
            if (showSelectTestFromList) {
                connectButton.setText(R.string.send);
            } else {
                // Missing keys give -1, false and null, meaning no stored test, online mode and no
                // duration text.
                testId = bundle.getInt(BaseColumns._ID, -1);
                offLineMode = bundle.getBoolean("offLineMode");
                testDuration = bundle.getString("testDuration");
                if (hasTestId()) {
                    connectButton.setText(R.string.send);
                    testTimeDurationLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Offline mode takes precedence over network state. With a network, a stored test id whose
        // row exists is looked up as the test in use; every other case is looked up as a new test.
        if (offLineMode) {
            showOfflineTest();
        } else if (StorageUtils.isNetworkConnected(getActivity())) {
            if (hasTestId() && isTestStored()) {
                connectExistingTest();
            } else {
                connectNewTest();
            }
        } else {
            Log.e("DEVICECONNECTION_DIALOG", "network not connected. show error message.");
            showError(getResources().getString(R.string.fail_to_connect_service));
        }

        return builder.create();
    }

    /**
     * Without a listener, the token is released through a LoggingServiceCallback. Either way the
     * dialog closes.
     */
    public void onClickCancelButton(View v) {
        if (listener != null) {
            listener.onCancelled();
        } else {
            tokenRepository.releaseToken(new LoggingServiceCallback());
        }
        dismiss();
    }

    /**
     * Picked up in onAttach when the attaching context implements it.
     */
    public interface ConnectionDialogListener {

        void onTestSelected(Test test);

        void onCancelled();
    }
}
