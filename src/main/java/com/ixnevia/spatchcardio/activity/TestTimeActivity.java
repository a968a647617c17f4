/*
 * Lets the user choose a recording duration for an offline test, then opens the device connection
 * dialog in offline mode with that duration and the sequence from the launching intent. Durations
 * are the "RECORDING_DURATION" codes, and the spinner's choice is kept in selectedCode. When the
 * dialog reports a started test, its end time becomes the start time plus the chosen hours, and
 * the test is saved as current. Result 212 then returns it to the caller.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.adapter.CodeSpinnerAdapter;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.fragment.DeviceConnectionDialogFragment;
import com.ixnevia.spatchcardio.fragment.DeviceConnectionDialogFragment.ConnectionDialogListener;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Device;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.widget.SPatchSpinner;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TestTimeActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, ConnectionDialogListener {
    public final String TAG = TestTimeActivity.class.getSimpleName();

    @Inject
    CodeStore codeRepository;
    @Inject
    OrgRepository orgRepository;
    @Inject
    TestRepository testRepository;
    @Inject
    TokenRepository tokenRepository;
    @Inject
    UnsentTestRepository unsentTestRepository;
    @Inject
    Preferences preferences;

    String noTimeCodesMessage;
    SPatchToolBar toolbar;
    SPatchSpinner timeSpinner;
    TextView confirmButton;
    private Unbinder unbinder;

    protected Device selectedDevice;
    protected String testSequence;
    private Code selectedCode;

    /**
     * Disables confirm at once; showConnectionDialog re-enables it 500 ms later.
     */
    public void confirmButtonClicked(View view) {
        setConfirmEnabled(false);
        showConnectionDialog(testSequence, selectedDevice.getSerialNumber());
    }

    /**
     * Arguments mark offline mode and pass the duration's display name and the sequence;
     * selectedCode must already be set here.
     */
    private void showConnectionDialog(String testSeq, int serialNumber) {
        DeviceConnectionDialogFragment deviceConnectionDialog = DeviceConnectionDialogFragment.newInstance(testSeq, serialNumber);
        FragmentManager fragmentManager  = getSupportFragmentManager();
        Bundle b = new Bundle();
        b.putBoolean("offLineMode",true);
        b.putString("testDuration", selectedCode.getDisplayName());
        b.putString("TestSequence", testSequence);
        deviceConnectionDialog.setArguments(b);
        deviceConnectionDialog.show(fragmentManager, "DEVICECONNECTION_DIALOG");
        setConfirmEnabled(true);
    }

    /**
     * Injection happens at construction, before onCreate reads any injected field.
     */
    public TestTimeActivity() {
        SpatchApplication.getAppComponent().inject(this);
    }

    /**
     * Converts a whole-hour string to milliseconds, so "24" gives 24 × 3,600,000 = 86,400,000. A
     * non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    private long hoursToMillis(String hours) {
        return Long.parseLong(hours) * 60 * 60 * 1000;
    }

    /**
     * Disabling is posted with 0 ms delay, while enabling waits 500 ms.
     */
    private void setConfirmEnabled(boolean enable) {
        confirmButton.postDelayed(() -> confirmButton.setEnabled(enable),
                enable ? 500L : 0L);
    }

    /**
     * Mirrors the spinner: when no duration codes exist, both the spinner and the button are
     * disabled.
     */
    private void syncConfirmEnabled() {
        confirmButton.setEnabled(timeSpinner.isEnabled());
    }

    /**
     * ConnectionDialogListener callbacks.
     */
    @Override
    public void onTestSelected(Test currentTestToStart) {
        Log.d(TAG, "[offlineMode]Bluetooth Connected and test started");
        // End time is the start time plus the chosen duration; for example, start 1,000,000 ms
        // with code value "2" gives 1,000,000 + 7,200,000 = 8,200,000.
        currentTestToStart.setRecordingEndTime( currentTestToStart.getRecordingStartTime() + hoursToMillis(selectedCode.getCodeValue()));
        testRepository.saveCurrentTest(currentTestToStart);
        Intent intent = new Intent();
        intent.putExtra("currentTestToStart", currentTestToStart);
        // TestSequenceActivity relays 212 to its own caller as result 113.
        setResult(212, intent);
        finish();
    }

    @Override
    public void onCancelled() {
        // Cancel only logs; no token is released on this screen.
        Log.d(TAG, "canceled");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Back reports 213, which TestSequenceActivity's onActivityResult passes to its
        // superclass.
        setResult(213);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_test_time);
        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        if(intent != null) {
            selectedDevice = intent.getParcelableExtra("currentlySelectedDevice");
            // Device and sequence extras as put by TestSequenceActivity.startTestTimeActivity.
            testSequence = intent.getExtras().getString("TestSequence");
        }
        setupToolbar(toolbar, R.string.input_test_time);
        // The spinner is filled before syncConfirmEnabled so that the button follows the spinner's
        // enabled state.
        populateTimeSpinner();
        syncConfirmEnabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the chosen duration code for the dialog arguments and the end-time calculation; it
        // stays null until the spinner reports a selection.
        selectedCode = (Code) parent.getSelectedItem();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void populateTimeSpinner() {
        // A null list means no codes: the spinner is disabled and shows a single placeholder with
        // noTimeCodesMessage.
        List<Code> testDurationList = this.codeRepository.getCodes("RECORDING_DURATION");
        timeSpinner.setEnabled(testDurationList != null);
        if (testDurationList == null) {
            testDurationList = new ArrayList<>();
            Code placeholder = Code.make().setDisplayName(noTimeCodesMessage);
            testDurationList.add(placeholder);
        }

        // create an custom adapter (to display custom view item)
        ArrayAdapter<Code> adapter = new CodeSpinnerAdapter(this,
                R.layout.spinner_item_view, testDurationList);
        // assign dropdown layout to adapter
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_view);
        // assign adapter to spinner
        timeSpinner.setAdapter(adapter);
        // Registers this activity for selection events, which keep selectedCode up to date.
        timeSpinner.setOnItemSelectedListener(this);
    }
}
