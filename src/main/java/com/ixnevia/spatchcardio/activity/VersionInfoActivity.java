/*
 * Shows the installed version and compares it with the latest version the server reports, then
 * either displays a status message or offers a button that opens the app's store listing. onCreate
 * runs a chain: a network check, a check of the current test's recording status, a fetch of the
 * organisation's EMM flag and, only when that fetch succeeds, a fetch of the latest version. If
 * either fetch fails, an OK dialog appears and the update button is disabled. Taps on the logo
 * count towards opening a diagnosis screen, and the count resets on every resume. A permission
 * result starts a download service with the URL saved from the version response, or asks for
 * permissions again if any was denied.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.ViewIdConstants;
import com.ixnevia.spatchcardio.config.AppConstants;
import com.ixnevia.spatchcardio.core.PermissionRequester;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.VersionRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.model.AppVersionRequest;
import com.ixnevia.spatchcardio.model.AppVersionResponse;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.StorageUtils;
import com.ixnevia.spatchcardio.task.AppDownloadService;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

import java.util.HashMap;

/**
 * Provides the ui where
 * the latest application version can be updated
 */

public final class VersionInfoActivity extends BaseActivity {
    public PermissionRequester permissionHelper;
    public VersionRepository versionService;
    public ServiceHelper serviceUtil;
    public TestRepository testService;
    public CommonCodes preservedSharedPreferencesUtils;
    public OrgRepository orgService;
    /**
     * Logo taps since the last onResume; only values above 6 give any feedback.
     */
    private int clickCount;
    /**
     * Set by onRequestPermissionsResult; it is true only if no grant result in the last callback
     * was negative.
     */
    private boolean permissionGranted;
    /**
     * Shown as the version label and sent as the current version in the request; server versions
     * are compared against it.
     */
    private String currentVersion = "1.3.1.0";
    private final String tag = this.getClass().getSimpleName();
    /**
     * Distribution URL from the latest successful version response; it stays null until then, and
     * in that case the permission callback shows the empty-URL dialog.
     */
    private String  downloadUrl;
    /**
     * Created lazily by findCachedViewById and keyed by view id.
     */
    private HashMap<Integer, View> findViewCache;




    public VersionInfoActivity() {
        // Injection runs at construction, ahead of onCreate, which reads these injected fields.
        SpatchApplication.getAppComponent().inject(this);
    }

    /**
     * Looks up a view by id, caching the result for later lookups
     */
    public View findCachedViewById(int id) {
        if (findViewCache == null) {
            findViewCache = new HashMap<>();
        }
        // A null from findViewById is stored too, but get returns null for it, so the lookup is
        // repeated on the next call; only views that were found are in effect cached.
        View view = findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            findViewCache.put(id, view);
        }
        return view;
    }

    public final int getClickCount() {
        return clickCount;
    }

    public final void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public final VersionRepository getVersionService() {
        return versionService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        setupToolbar((SPatchToolBar) findCachedViewById(ViewIdConstants.version_info_toolbar),  R.string.version_information);
        TextView versionText = (TextView) findCachedViewById(ViewIdConstants.version_text);
        versionText.setText("v." + currentVersion);
        ((ImageView) findCachedViewById(ViewIdConstants.cardio_logo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickCount++;
                // Taps 1 to 6 are silent; taps 7, 8 and 9 show 3, 2 and 1 remaining hits, and tap
                // 10 and every later tap open AppDiagnosisActivity until onResume resets the
                // count.
                if (clickCount > 6){
                    if (clickCount >= 10) {
                        Toast.makeText(VersionInfoActivity.this, "Entering diagnosis page ...", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(VersionInfoActivity.this, AppDiagnosisActivity.class);
                        startActivity(intent);
                    } else {
                        int remainingHits = 10 - clickCount;
                        Toast.makeText(VersionInfoActivity.this, String.valueOf(remainingHits) + " more hit(s) to go!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //Report to user that the app download is not possible when network is disconnected
        if (!StorageUtils.isNetworkConnected(this)) {
            ((TextView) findCachedViewById(ViewIdConstants.version_message)).setVisibility(View.VISIBLE);
            ((TextView) findCachedViewById(ViewIdConstants.version_message)).setText(getString(R.string.fail_to_get_latest_version));
            ((Button) findCachedViewById(ViewIdConstants.button_new_version)).setEnabled(false);
            // Returning here skips the recording check and both server calls, so the button stays
            // disabled.
            return;
        }

        //Disable the download when the recording state of the one test is 'RECORDING'
        Test test = testService.getCurrentTest();
        // A missing test or recording status yields null, which leaves the button enabled.
        String testState = (test != null && test.getRecordingStatus() != null) ? test.getRecordingStatus().getCodeValue() : null;
        if ("RECORDING".equals(testState)) ((Button) findCachedViewById(ViewIdConstants.button_new_version)).setEnabled(false);


        //Check whether the emm is use or not from server
        orgService.fetchEmmUseDefault(preservedSharedPreferencesUtils.getIntOrZero("ORG_ID_KEY"), new ServiceCallback<String>() {
            @Override
            public void onError(SpatchError fetchOrgError) {
                showMessageDialog(getString(R.string.default_error_message));
                ((Button) findCachedViewById(ViewIdConstants.button_new_version)).setEnabled(false);
            }

            @Override
            public void onSuccess(final String emmUseYn) {
                final AppVersionRequest request = AppVersionRequest.make().setOsCode("A").setCurrentAppVersion(currentVersion);
                versionService.fetchLatestVersion(request, new ServiceCallback<AppVersionResponse>() {
                    @Override
                    public void onSuccess(AppVersionResponse response) {
                        // A null response leaves the screen unchanged: no message, no button text
                        // and no click handler.
                        if (response == null) return;
                        downloadUrl = response.getDistributionUrl();

                        // With EMM in use only the message text changes and the button's
                        // visibility is left alone; any other value, null included, takes the
                        // store-button branch.
                        if ("Y".equals(emmUseYn)){
                            //When emm server is used
                            ((TextView) findCachedViewById(ViewIdConstants.version_message)).setVisibility(View.VISIBLE);
                            // isSameVersion is plain string equality, so a server version lower
                            // than currentVersion also counts as different and shows the update
                            // prompt.
                            if (!isSameVersion(response.getVersion(), currentVersion)) {
                                ((TextView) findCachedViewById(ViewIdConstants.version_message)).setText(getString(R.string.update_to_latest_version_message));
                            } else {
                                ((TextView) findCachedViewById(ViewIdConstants.version_message)).setText(getString(R.string.latest_version_message));
                            }
                        } else {
                            //When emm server is not used
                            if (!isSameVersion(response.getVersion(), currentVersion)) {
                                //Shows the new version text in the button if the current version is not latest
                                ((Button) findCachedViewById(ViewIdConstants.button_new_version)).setVisibility(View.VISIBLE);
                                String newVersionString = getResources().getString(R.string.title_new_version) + "(v." + response.getVersion() + ")";
                                ((Button) findCachedViewById(ViewIdConstants.button_new_version)).setText((newVersionString));
                            } else {
                                //Shows message when the current version is latest
                                ((TextView) findCachedViewById(ViewIdConstants.version_message)).setVisibility(View.VISIBLE);
                                ((TextView) findCachedViewById(ViewIdConstants.version_message)).setText(getString(R.string.latest_version_message));
                            }
                        }

                        //Opens the app's store page, falling back to the web store page
                        ((Button) findCachedViewById(ViewIdConstants.button_new_version)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // If no app handles the market scheme, startActivity throws and
                                // the catch opens the web store page instead.
                                try {
                                    Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(SpatchError fetchVersionError) {
                        showMessageDialog(getString(R.string.default_error_message));
                        ((Button) findCachedViewById(ViewIdConstants.button_new_version)).setEnabled(false);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(this.tag, "##onRequestPermissionsResult executed");
        this.permissionGranted = true;

        // Any negative result, such as PERMISSION_DENIED, marks the whole request as denied; an
        // empty array leaves permissionGranted true.
        for (int grantResult : grantResults) {
            if(grantResult < 0) {
                this.permissionGranted = false;
                break;
            }
        }

        Log.d(this.tag, "##allowedPermission is :" + this.permissionGranted);
        if(this.permissionGranted) {
            //Start download services If(download url is not empty)
            if(!Strings.isNullOrEmpty(this.downloadUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.DOWNLOAD_URL, this.downloadUrl);
                this.serviceUtil.startService(this, AppDownloadService.class, bundle);
            } else {
                Log.e(this.tag, "URL is empty");
                // Show empty download url error message to user
                String errorMessage = getString(R.string.download_url_empty);
                showMessageDialog(errorMessage);
            }
        } else {
            // Ask for the permissions again
            permissionHelper.requestPermissions(this);
        }
    }

    /**
     * Because of this reset, the ten taps must all happen while the screen stays in the
     * foreground.
     */
    @Override protected void onResume() { super.onResume(); clickCount = 0; }

    /**
     * shows a message dialog with a single OK button to the user
     */
    private void showMessageDialog(String message) {
       CommonDialog  commonDialog = CommonDialog.newInstance();
        commonDialog.setContent(message);
        commonDialog.setPositiveText(getResources().getString(R.string.popup_ok));
        commonDialog.setCancelable(false);
        commonDialog.setNegativeVisibility(View.GONE);
        commonDialog.show(getSupportFragmentManager(), CommonDialog.TAG);
        // The dialog cannot be cancelled and its negative button is hidden, so it closes through
        // the positive button, whose listener dismisses it.
        commonDialog.setButtonListener(new DismissCallback(commonDialog));
    }


    /**
     * Checks whether the two version values are equal
     * @param version first value
     * @param currentAppVersion second value
     * @return true for same and false for different
     */
    private boolean isSameVersion(String version, String currentAppVersion) {
        // Two nulls count as equal, while a null server version against a non-null current version
        // counts as different.
        return version == null ? currentAppVersion == null : version.equals(currentAppVersion);
    }


}
