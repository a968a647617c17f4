/*
 * Lets the user pick a server region and enter an organization code, then looks the organization
 * up and moves on to the connection screen. Choosing a region in the spinner stores that region's
 * base URL, repeats injection and starts a background thread that runs the key exchange and
 * refreshes the cached ECG recorder list, falling back to built-in defaults. Pressing confirm
 * disables input and fetches the organization. On success it starts the common-code download,
 * saves the org config and fetches the privacy policy, one after another without waiting for each
 * other. The download's success opens the next screen and stores the org id, the policy callback
 * re-enables input, and a missing organization shows a dialog instead.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.ResultTypes;
import com.ixnevia.spatchcardio.database.VersionRepository;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.model.EcgRecorder;
import com.ixnevia.spatchcardio.model.EcgRecorderWrapper;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgPolicy;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.widget.SPatchSpinner;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConfirmOrgActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private static final String LOG_TAG = ConfirmOrgActivity.class.getSimpleName();
    /**
     * Region labels shown by the spinner, filled once in onCreate before the adapter wraps this
     * same list; onItemSelected matches on these exact strings.
     */
    private List<String> countryCodes = new ArrayList<>();

    @Inject OrgRepository orgRepository;
    @Inject CodeStore commonCodeRepository;
    @Inject Preferences preferenceStore;

    @Inject OverallCodes serverUrlStore;
    @Inject KeyExchanger keyExchanger;
    @Inject DeviceUtils networkChecker;
    @Inject VersionRepository ecgRecorderService;

    // Set by ConfirmOrgActivity_ViewBinding
    String notExistOrgTitle;
    String notExistOrgContent;
    String codeErrorTitle;
    String codeErrorContent;

    /**
     * These views are also assigned by the binding, and its unbind sets them back to null.
     */
    EditText orgCodeInput;
    TextView orgCodeConfirmButton;
    SPatchSpinner orgSelectionSpinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields are already set when the
        // base class's setup runs.
        SpatchApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_org_code);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; the view and string fields stay null until this call.
        ButterKnife.bind(this);
        // The list is filled before setupSpinner builds the adapter over it.
        populateCountryCodes();
        setupSpinner();

        orgCodeInput.addTextChangedListener(orgCodeWatcher);
        orgCodeConfirmButton.setOnClickListener((view) -> lookupOrg());
    }

    private void lookupOrg() {
        // Input stays disabled for the whole lookup; it is re-enabled on a missing org, on a
        // lookup error, or when the policy fetch finishes.
        setInputEnabled(false);
        String mockMode = getResources().getString(R.string.MODE_MOCK);
        // When the MODE_MOCK resource equals prodUk the lookup is skipped and the next screen
        // opens, so no org is fetched or stored.
        if ("prodUk".equals(mockMode)) {
            openStartConnect();
            return;
        }

        // Trimmed so surrounding spaces don't become part of the code, the same trim the text
        // watcher uses to enable the button.
        String orgCode = orgCodeInput.getText().toString().trim();
        orgRepository.fetchOrg(orgCode, new ResultTypes.ServiceCallback<Org>() {
            @Override
            public void onSuccess(Org org) {

                // An org without an org code counts as not found, the same as a null result.
                if (org == null || org.getOrgCode() == null) {

                    showErrorDialog(notExistOrgTitle, notExistOrgContent);
                    setInputEnabled(true);
                    return;
                }

                // The three calls below are started in turn without waiting, so the download's
                // success can open the next screen before the policy fetch has finished.
                downloadCommonCodes(org.getOrgId());

                orgRepository.saveOrgConfig(org.getOrgConfig());

                ConfirmOrgActivity.this.loadOrgPolicy(org.getOrgId());

            }

            @Override
            public void onError(SpatchError error) {

                // No dialog is shown here; re-enabling input lets the code be submitted again.
                setInputEnabled(true);
            }
        });
    }

    //recorder 목록을 백그라운드 스레드에서 실행하기 위함
    private void runBackgroundInit() {

        HandlerThread backgroundThread = new HandlerThread("BackgroundHandler"); //이름을 설정한 백그라운드 스레드 시작
        backgroundThread.start();

        //백그라운드 스레드의 Looper로 해들러 생성
        Handler backgroundHandler = new Handler(backgroundThread.getLooper());

        //Runnable을 백그라운드 스레드로 실행
        backgroundHandler.post(() -> {
            // The key exchange is called before the recorder list is loaded, both inside this one
            // posted task.
            keyExchanger.exchange();
            loadEcgRecorders();
            backgroundThread.quitSafely(); //완료 후 스레드 종료
        });
    }

    /**
     * Keeps the ecgRecorderDevice preference filled: offline or on a fetch error it only makes
     * sure a non-empty list exists, while a successful non-empty response replaces it.
     */
    private void loadEcgRecorders() {
        if (!networkChecker.isNetworkConnected(this)) {
            ensureDefaultRecorders(preferenceStore);
            return;
        }

        ecgRecorderService.fetchEcgRecorders(new ResultTypes.ServiceCallback<List<EcgRecorder>>() {
            @Override
            public void onError(SpatchError error) {
                Log.e(LOG_TAG, (error != null) ? error.getError() : "Failed to get spatch ecg recorder list");
                ensureDefaultRecorders(preferenceStore);
            }

            @Override
            public void onSuccess(List<EcgRecorder> response) {
                Log.d(LOG_TAG, "Received spatch ecg recorders:" + String.valueOf(response != null ? response.size() : 0));
                // A null or empty response leaves the stored list as it was, so receiving zero
                // recorders keeps the previous or default entries.
                if (response != null && response.size() > 0) {
                    EcgRecorderWrapper wrapper = new EcgRecorderWrapper();
                    wrapper.setEcgList(response);
                    preferenceStore.putObject("ecgRecorderDevice", wrapper, EcgRecorderWrapper.class);
                }
            }
        });
    }

    private void populateCountryCodes() {
        countryCodes.add("EU");
        countryCodes.add("AP");
        countryCodes.add("KR");
    }

    private void setupSpinner() {
        // The activity itself is the listener, so each choice goes to onItemSelected.
        orgSelectionSpinner.setOnItemSelectedListener(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_item_view, countryCodes);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_view);

        orgSelectionSpinner.setAdapter(adapter);
    }

    /**
     * Writes the three built-in recorder entries only when nothing usable is stored; for example a
     * cached list of one recorder stays as it is, while a null wrapper or an empty list becomes
     * the three defaults.
     */
    private void ensureDefaultRecorders(Preferences preferences) {
        EcgRecorderWrapper wrapper = preferences.getObject(
                "ecgRecorderDevice",
                EcgRecorderWrapper.class);

        if (wrapper != null && wrapper.getEcgList() != null && wrapper.getEcgList().size() != 0) {
            return;
        }

        wrapper = new EcgRecorderWrapper();
        List<EcgRecorder> ecgList = new ArrayList<>();
        ecgList.add(new EcgRecorder("S-PATCH2", "01000100", 148));
        ecgList.add(new EcgRecorder("S-PATCH3", "01000100", 100));
        ecgList.add(new EcgRecorder("S-PATCH3", "01010100", 95));
        wrapper.setEcgList(ecgList);
        preferences.putObject("ecgRecorderDevice", wrapper, EcgRecorderWrapper.class);
    }

    /**
     * Enables the confirm button only while the trimmed text is non-empty, so typing only spaces
     * keeps it disabled.
     */
    private final TextWatcher orgCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String orgCodeInputContent = orgCodeInput.getText().toString().trim();

            //button enable
            orgCodeConfirmButton.setEnabled(orgCodeInputContent.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shows a dialog with only an OK button that can't be dismissed with back or by tapping
     * outside, so the user must press OK to close it.
     */
    private void showErrorDialog(String errorTitle, String errorContent) {

        CommonDialog dialog = CommonDialog.newInstance();
        dialog.setTitle(errorTitle);
        dialog.setContent(errorContent);
        dialog.setPositiveText(getResources().getString(R.string.popup_ok));
        dialog.setCancelable(false);
        dialog.setNegativeVisibility(View.GONE);
        dialog.show(getSupportFragmentManager(), CommonDialog.TAG);
        // The listener is attached after show and does nothing but close the dialog.
        dialog.setButtonListener(new CommonDialog.EmptyButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Downloads the org's common codes; in prodUk mode it returns without a request, and lookupOrg
     * already exits before reaching here in that mode.
     */
    private void downloadCommonCodes(int orgId) {
        String mockMode = getResources().getString(R.string.MODE_MOCK);
        if ("prodUk".equals(mockMode)) {
            return;
        }

        commonCodeRepository.updateCodes(orgId, new ResultTypes.ServiceCallback() {
            @Override
            public void onError(SpatchError error) {
                // On failure the screen stays open and input is not re-enabled here; the policy
                // callback does that.
                showErrorDialog(codeErrorTitle, codeErrorContent);
            }

            @Override
            public void onSuccess(Object response) {
                // openStartConnect calls finish, but this method keeps running, so the org id
                // below is still saved.
                openStartConnect();

                preferenceStore.putInt("ORG_ID_KEY", orgId);
                Log.d(LOG_TAG, "Common codes successfully downloaded and saved.");
            }
        });
    }

    /**
     * Stores the org's privacy policy text under privacyPolicyForEachOrg; both outcomes re-enable
     * input, which ends the busy state started in lookupOrg.
     */
    private void loadOrgPolicy(int orgId) {
        Log.d(LOG_TAG, "loadUpdatedPolicy() called");
        orgRepository.fetchOrgPolicy(orgId, new ResultTypes.ServiceCallback<OrgPolicy>() {
            @Override
            public void onSuccess(OrgPolicy policy) {
                // A null policy or null contents is stored as "", the org's empty policy.
                String contents = policy == null ? "" : Strings.nullToEmpty(policy.getPrivacyPolicyContents());
                Log.d(LOG_TAG, contents);

                ConfirmOrgActivity.this.preferenceStore.
                        putString("privacyPolicyForEachOrg", contents);

                ConfirmOrgActivity.this.setInputEnabled(true);
            }

            @Override
            public void onError(SpatchError error) {
                Log.e(LOG_TAG, "fail to load policy data");

                // On failure a previously stored non-empty policy is kept; only a missing or empty
                // one is written as the empty string.
                String privacyPolicy = preferenceStore.getString("privacyPolicyForEachOrg");
                if (Strings.isNullOrEmpty(privacyPolicy)) {
                    preferenceStore.putString("privacyPolicyForEachOrg", "");
                }
                ConfirmOrgActivity.this.setInputEnabled(true);
            }
        });

    }

    /**
     * The field always follows isEnabled, but the button is only changed when there is text, so
     * with an empty field it keeps the disabled state set by the text watcher.
     */
    private void setInputEnabled(boolean isEnabled) {
        orgCodeInput.setEnabled(isEnabled);

        String orgCodeInputContent = orgCodeInput.getText().toString().trim();

        if (orgCodeInputContent.length() > 0) {
            orgCodeConfirmButton.setEnabled(isEnabled);
        }
    }

    /**
     * Finishing this activity after starting the next one means back navigation does not return to
     * the code screen.
     */
    private void openStartConnect() {
        Intent intent = new Intent(ConfirmOrgActivity.this, StartConnectActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Matching uses the displayed text, so the case labels must equal the entries in
        // countryCodes.
        String item = parent.getItemAtPosition(position).toString();

        switch (item) {
            // Each region case stores its base URL, then repeats injection so the injected fields
            // are reassigned from the component after the URL is written, then starts the
            // background init.
            case "AP":
                serverUrlStore.putString(SensorConstants.baseUrlKey, "https://au.ecg-server.example/wellness/sp/v1/m1/");
                SpatchApplication.getAppComponent().inject(ConfirmOrgActivity.this);

                runBackgroundInit();

                Log.d(LOG_TAG, "onItemSelected: " + serverUrlStore.getString(SensorConstants.baseUrlKey));

                break;
            case "EU":
                serverUrlStore.putString(SensorConstants.baseUrlKey, "https://uk.ecg-server.example/wellness/sp/v1/m1/");
                SpatchApplication.getAppComponent().inject(ConfirmOrgActivity.this);

                runBackgroundInit();

                break;
            case "KR":
                serverUrlStore.putString(SensorConstants.baseUrlKey, "https://kr.ecg-server.example/wellness/sp/v1/m1/");
                SpatchApplication.getAppComponent().inject(ConfirmOrgActivity.this);

                runBackgroundInit();

                break;
            case "STG":
                serverUrlStore.putString(SensorConstants.baseUrlKey, "https://staging.ecg-server.example/wellness/sp/v1/m1/");
                SpatchApplication.getAppComponent().inject(ConfirmOrgActivity.this);

                runBackgroundInit();

                break;
            case "DEV":
                serverUrlStore.putString(SensorConstants.baseUrlKey, "http://dev.ecg-server.example:8090/wellness/sp/v1/m1/");
                SpatchApplication.getAppComponent().inject(ConfirmOrgActivity.this);

                runBackgroundInit();

                break;
            case "AU-Verify":
                serverUrlStore.putString(SensorConstants.baseUrlKey, "https://au-verify.ecg-server.example/wellness/sp/v1/m1/");
                SpatchApplication.getAppComponent().inject(ConfirmOrgActivity.this);

                runBackgroundInit();

                break;
            // Unrecognised labels get the staging URL but neither repeat injection nor start the
            // background init.
            default:
                serverUrlStore.putString(SensorConstants.baseUrlKey, "https://staging.ecg-server.example/wellness/sp/v1/m1/");
                Log.d(LOG_TAG, "distribution URL not set: ");
                break;
        }
        Log.d(LOG_TAG, "onItemSelectedcountry: " + serverUrlStore.getString(SensorConstants.baseUrlKey));
    }

    /**
     * When nothing is selected, the last stored URL stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
