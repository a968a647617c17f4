/*
 * Lists nearby recorders found by Bluetooth scans, lets the user pick one, runs the test-sequence
 * screen for it, then connects and starts recording. requestPermissionsAndScan checks permissions
 * and Bluetooth, and startScan fills the list. A tap opens TestSequenceActivity, and its result
 * (112 or 113) leads through loadTestForDevice or connectOrEnableBluetooth to connectToDevice.
 * That method rescans to confirm the device, saves it to preferences, starts
 * SpatchBluetoothService and arms a 15 s timeout. A CONNECTED local broadcast, received only
 * between onResume and onPause, cancels the timeout and moves the current test to RECORDING before
 * opening the main screen. selectedDevice, the saved "serialNumber" preference and the
 * list-blocker overlay are the state these steps share.
 */
package com.ixnevia.spatchcardio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.orhanobut.logger.Logger;
import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.adapter.DeviceListAdapter;
import com.ixnevia.spatchcardio.bluetooth.BluetoothScanner;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.core.RecorderSettings;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.core.VppTracker;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.model.Device;
import com.ixnevia.spatchcardio.model.EcgRecorderWrapper;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.MessageDialogKt;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.StorageUtils;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DeviceSettingActivity extends BaseActivity {

	private static final String TAG = DeviceSettingActivity.class.getSimpleName();

	@Inject
	TestRepository testService;
	@Inject
	CodeStore commonCodeService;
	@Inject
	TokenRepository tokenRepository;
    @Inject
    ServiceHelper serviceLauncher;
    @Inject
    Preferences deviceStore;
    @Inject
    OverallCodes settingsStore;
    @Inject
    CommonCodes dataStore;
    @Inject
    BluetoothUtils bluetoothUtils;
    @Inject
    OrgRepository orgRepository;
    @Inject
    VppTracker vppTracker;
	@Inject
	BluetoothScanner deviceScanner;
	@Inject
	TokenManager tokenManager;
	@Inject
	UnsentTestRepository unsentTestRepository;

	/**
	 * Set by ButterKnife.bind in onCreate through DeviceSettingActivity_ViewBinding, so they are
	 * null in the constructor and must not be touched before onCreate binds them.
	 */
	SPatchToolBar toolbar;
	ListView deviceListView;
	LinearLayout progressLayout;
	LinearLayout noDeviceLayout;
	LinearLayout turnoffBluetoothLayout;
	LinearLayout listClickBlocker;

	/**
	 * Filled from string resources by the same binding. The refresh button's label is compared
	 * with search and stop to decide what a tap on it does.
	 */
	String search;
	String deviceSetting;
	String deviceConnectionFragmentFailTitle;
	String noEnrolledTestMessage;
	String stop;
	protected TextView refreshButton;
	/**
	 * Set by a list tap or from result intents and saved state. It is cleared at the start of
	 * every requestPermissionsAndScan and when the user declines to enable Bluetooth for a
	 * connection.
	 */
	protected Device selectedDevice;
	/**
	 * True between onPause and onResume. toggleConnection reads it to tear down instead of
	 * starting the service.
	 */
	private boolean paused = false;
	/**
	 * Debounces list taps: set on the first tap and cleared 500 ms after TestSequenceActivity is
	 * launched, so quick repeat taps open only one screen.
	 */
	private boolean itemClickLocked = false;
	private CommonDialog connectionFailDialog;

	private BluetoothAdapter bluetoothAdapter;
	private DeviceListAdapter deviceAdapter;
	/**
	 * A new Handler is made for each connection attempt, and cancelConnectTimeout removes
	 * connectTimeout from the latest one.
	 */
	private Handler timeoutHandler;
	/**
	 * Empty scans left before giving up, reset to 5 by startScan. With no devices on API 21+, the
	 * first 3000 ms scan drops it to 4 and rescans for 1500 ms; after the fifth empty result it
	 * reaches 0 and the no-device layout is shown.
	 */
	private int scanAttempts;

	public DeviceSettingActivity() {
		SpatchApplication.getAppComponent().inject(this);
	}

	/**
	 * Request code 11 is answered in onActivityResult: OK connects to selectedDevice, anything
	 * else clears it and lifts the list blocker.
	 */
	private void connectOrEnableBluetooth() {
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			connectToDevice(selectedDevice);
		} else {
			bluetoothUtils.requestEnableBluetooth(this, 11);
		}
	}

	/**
	 * Returns an unshown builder, so each caller can add its own dismiss listener before showing
	 * it.
	 */
	private AlertDialog.Builder createPermissionDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.permission_title));
		builder.setMessage(getResources().getString(R.string.permission_content));
		builder.setPositiveButton(getResources().getString(R.string.popup_ok), null);
		return builder;
	}

	/**
	 * NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the main screen does
	 * not return to this list.
	 */
	private void goToMainActivity() {
		final Intent intent = new Intent(this, SPatchMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Removes the keys saveSelectedDevice writes, plus firstConnectionFlag.
	 */
	private void clearDevicePreferences() {
		deviceStore.remove("serialNumber");
		deviceStore.remove("macAddress");
		deviceStore.remove("deviceName");
		deviceStore.remove("firstConnectionFlag");
	}

	/**
	 * On Android M and later, a missing location or storage permission shows the explanation
	 * dialog, and dismissing it sends the system request with code 1. onRequestPermissionsResult
	 * then scans or runs this method again. Below M, the dialog is shown once, tracked by
	 * agreedPermission. The Bluetooth check below runs right away either way.
	 */
	private void requestPermissionsAndScan() {
		selectedDevice = null;
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
			final boolean isMissingPermissions =
					ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
							ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
			if (isMissingPermissions) {
				final AlertDialog.Builder builder = createPermissionDialog();
				builder.setOnDismissListener(dialog -> requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1));
				builder.show();
			}
		} else {
			if (!settingsStore.getBoolean("agreedPermission", false)) {
				final AlertDialog.Builder builder = createPermissionDialog();
				builder.show();
				settingsStore.putBoolean("agreedPermission", true);
			}
		}

		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			Log.d(TAG, "Bluetooth is enabled.");
			startScan();
		} else {
			Log.d(TAG, "Bluetooth is turned off.");
			// Code 10 is answered in onActivityResult, where OK starts the scan and a refusal only
			// shows the refresh button again.
			bluetoothUtils.requestEnableBluetooth(this, 10);
			deviceListView.setVisibility(View.GONE);
			noDeviceLayout.setVisibility(View.GONE);
			turnoffBluetoothLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Installs a custom action-bar view that holds the refresh button. The button's label doubles
	 * as scan state: search means idle and stop means scanning.
	 */
	private void setupToolbar() {
		setSupportActionBar(toolbar);
		toolbar.styleNavigationButton();
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setElevation(0);
			actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.toolbar_device_setting, null),
					new ActionBar.LayoutParams(
							ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			refreshButton = ButterKnife.findById(actionBar.getCustomView(), R.id.refresh_button);
			refreshButton.setOnClickListener(view -> {
                // Labels other than search and stop, such as during the disabled window, make the
                // tap do nothing.
                if (refreshButton.getText().equals(search)) {
                    requestPermissionsAndScan();
                } else if (refreshButton.getText().equals(stop)) {
                    stopScanning();
                }
            });
		}
	}

	private void retryScanLater() {
		showNoDeviceLayout(1000);
	}

	/**
	 * Resets the attempt counter, hides every result layout behind the progress view, clears old
	 * results and labels the button stop before the first 3000 ms scan.
	 */
	private void startScan() {
		scanAttempts = 5;
		turnoffBluetoothLayout.setVisibility(View.GONE);
		noDeviceLayout.setVisibility(View.GONE);
		deviceListView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		deviceAdapter.clear();
		refreshButton.setText(stop);
		refreshButton.setVisibility(View.VISIBLE);

		BluetoothScanner.ScanResultListener scanResultListener = new BluetoothScanner.ScanResultListener() {
			@Override
			public void onScanComplete(List<Device> scanResult, boolean scanFailed) {
				// The button stays disabled while results are handled. The delayed
				// updateRefreshButton call in showScanResults or showNoDeviceLayout turns it back
				// on.
				scanAttempts--;
				setRefreshEnabled(false);
				Log.d(TAG, "scan count : " + scanAttempts);
				if (scanResult.size() == 0) {
					// Only on API 21+ and without a scan failure are empty results retried.
					// Otherwise the no-device layout appears at once, and a failure holds the
					// refresh button off for 2000 ms instead of 1000 ms.
					boolean lowEnergyVersion = 21 <= Build.VERSION.SDK_INT;
					if (lowEnergyVersion && !scanFailed) {
						if (scanAttempts < 1) {
							retryScanLater();
						} else {
							// Passing this listener again keeps counting down the same
							// scanAttempts.
							deviceScanner.startScan(this, 1500);
						}
					} else {
						final int refreshDelay = scanFailed ? 2000 : 1000;
						showNoDeviceLayout(refreshDelay);
					}
				} else {
					final int refreshDelay = scanFailed ? 2000 : 1000;
					showScanResults(scanResult, refreshDelay);
				}
			}
		};
		deviceScanner.startScan(scanResultListener, 3000);
	}

	/**
	 * When not paused, starts SpatchBluetoothService, detaches the list listener, shows the
	 * device's spinner, hides refresh and arms connectTimeout for 15000 ms, which is cancelled by
	 * the CONNECTED broadcast. When paused, it tears the attempt down instead.
	 */
	private void toggleConnection() {
		Log.d(TAG, "startConnect : " + paused);
		if (!paused) {
			serviceLauncher.startServiceNoExtras(this, SpatchBluetoothService.class);
			deviceListView.setOnItemClickListener(null);
			setDeviceProgress(true);
			refreshButton.setVisibility(View.GONE);
			timeoutHandler = new Handler();
			timeoutHandler.postDelayed(connectTimeout, 15000L);
		} else {
			stopConnect();
			setListBlocker(false);
		}
	}

	/**
	 * Restores the idle UI, with refresh labelled search and taps reattached. The saved device,
	 * the current test and the service are cleared only while the test's recording status is still
	 * NOTSTARTED, so a recording already under way is left running.
	 */
	private void stopConnect() {
        Logger.d((Object) "stopConnect is called!");
		cancelConnectTimeout();
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setText(search);
		if (deviceListView != null) {
			if (selectedDevice != null) {
				setDeviceProgress(false);
			}
			deviceListView.setOnItemClickListener(itemClickListener);
		}

		if (testService == null) {
			return;
		}

		boolean connected = "NOTSTARTED".equals(testService.getRecordingStatusCode());
		if (connected) {
			clearDevicePreferences();
			testService.clearCurrentTest();
			serviceLauncher.stopService(this, SpatchBluetoothService.class);
		} else {
			Log.d(TAG, "test already started.");
		}
	}

	private void cancelConnectTimeout() {
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(connectTimeout);
		}
	}

	private void stopScanning() {
		if(deviceScanner != null) {
			deviceScanner.stopScan();
		}
	}

	/**
	 * serialNumber written here is what onPause, onDestroy and connectTimeout later read to see
	 * whether a connection attempt is pending.
	 */
	private void saveSelectedDevice(Device device) {
		deviceStore.putInt("serialNumber", device.getSerialNumber());
		deviceStore.putString("macAddress", device.getMacAddress());
		deviceStore.putString("deviceName", device.getDeviceName());
	}

	private void showScanResults(List<Device> scanResult, int refreshDelay) {
		Log.d(TAG, "##Size:" + scanResult.size());
		deviceAdapter.setDevices(scanResult);
		deviceListView.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		// Re-enables refresh only after the delay, so a tap cannot start a new scan while the
		// result is being shown.
		refreshButton.postDelayed(() -> updateRefreshButton(true, search), refreshDelay);
	}

	/**
	 * A null or empty refreshText keeps the current label, which is how setRefreshEnabled changes
	 * only the enabled state. The text colour follows the state: black_10 when disabled,
	 * toolbar_button_text when enabled.
	 */
	private void updateRefreshButton(boolean enabled, String refreshText) {
		if (refreshButton != null) {
			if (!Strings.isNullOrEmpty(refreshText)) {
				refreshButton.setText(refreshText);
			}
			refreshButton.setEnabled(enabled);
			int color = R.color.black_10;
			if (enabled) {
				color = R.color.toolbar_button_text;
			}
			refreshButton.setTextColor(ContextCompat.getColor(this, color));
		}
	}

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			if (!itemClickLocked) {
				itemClickLocked = true;
				selectedDevice = deviceAdapter.getItem(position);
				startTestSequenceActivity(view);
			}
		}
	};

	/**
	 * Sends the chosen device and the whole list so the result intent can return both. The cast
	 * needs getDevices to return an ArrayList. Request 111 is handled in onActivityResult.
	 */
	private void startTestSequenceActivity(View view) {
		final Intent createTestFlowIntent = new Intent(this, TestSequenceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		createTestFlowIntent.putExtra("currentlySelectedDevice", selectedDevice);
		createTestFlowIntent.putParcelableArrayListExtra("currentDeviceList", (ArrayList<? extends Parcelable>) deviceAdapter.getDevices());

		startActivityForResult(createTestFlowIntent, 111);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		view.postDelayed(() -> itemClickLocked = false, 500);
	}

	/**
	 * Rescans for 3000 ms and goes on only if the result contains the device, by Device equality.
	 * If found, it saves and connects, then sets the gain: from the stored ecgRecorderDevice
	 * wrapper when isSpatch2Name accepts the name, otherwise a fixed 100. Org config is fetched
	 * only for a saved test with network. If not found, it reports the device as occupied,
	 * rescans, unblocks the list and releases the token.
	 */
	private void connectToDevice(Device device) {
		setDeviceProgress(true);
		deviceScanner.startScan((scanResult, scanFailed) -> {
                    boolean detected = scanResult.contains(device);
                    if (detected) {
                        saveSelectedDevice(device);
                        toggleConnection();
                        vppTracker.resetRange();
                        if (bluetoothUtils.isSpatch2Name(device.getDeviceName())) {
                            EcgRecorderWrapper wrapper = dataStore.getObject("ecgRecorderDevice", EcgRecorderWrapper.class);
                            int gainLevel = RecorderSettings.getPatch2Gain(wrapper);
                            RecorderSettings.setGain(gainLevel);
                            Logger.d((Object) ("## spatch2 gain attained =" + RecorderSettings.getGain()));
                        } else {
                            RecorderSettings.setGain(100);
                            Logger.d((Object) ("## spatch3 default gain attained =" + RecorderSettings.getGain()));
                        }
                        RecorderSettings.setRecorderModel(device.getDeviceName());
                        if (!testService.isUnsavedTest() && StorageUtils.isNetworkConnected(this)) {
                            orgRepository.fetchOrgConfig(this);
                        }
                    } else {
                        MessageDialogKt.showMessage(this, getString(R.string.spatch_occupied));
                        setDeviceProgress(false);
                        requestPermissionsAndScan();
                        setListBlocker(false);
                        tokenRepository.releaseToken(new LoggingServiceCallback());
                    }
                },
				3000);
	}

	/**
	 * True only for a NOTSTARTED test with Bluetooth enabled and a device selected.
	 */
	private boolean isReadyToStart(Test test) {
		if ("NOTSTARTED".equals(test.getRecordingStatus().getCodeValue())) {
			return (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && selectedDevice != null);
		}
		return false;
	}

    private void loadTestForDevice(final Test currentTest) {
		// selectedDevice must be non-null here; onActivityResult sets it from the result intent
		// just before calling this.
		final int serialNumber = selectedDevice.getSerialNumber();
		testService.getTestWithSequence(currentTest.getOrgId(), currentTest.getTestSeq(), serialNumber,
        		new ServiceCallback<Test>() {
					@Override
					public void onSuccess(Test test) {
						Log.d(TAG, "testService.getTestWithDevice succees!!!");
						// A null test, or one already started, goes through onError with a null
						// error, which is the only case that shows the failure dialog.
						if (test == null) {
							onError(null);
							return;
						}

						if ("NOTSTARTED".equals(test.getRecordingStatus().getCodeValue())) {
							Logger.d((Object) "testService.getTestWithDevice : ready to start test");
                            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                                // A failed code update is only logged, and the connection goes
                                // ahead with the codes already stored.
                                commonCodeService.updateCodes(currentTest.getOrgId(), new LoggingServiceCallback() {
                                    @Override
                                    public void onError(SpatchError error) {
                                        Log.e(TAG, "Common Code update failed. but proceed with existing code");
                                    }
                                });
                                connectToDevice(selectedDevice);
                            } else {
                                // Code 11 makes onActivityResult retry connectToDevice once
                                // Bluetooth is on.
                                bluetoothUtils.requestEnableBluetooth(DeviceSettingActivity.this, 11);
                            }
						} else {
							onError(null);
						}
					}

					@Override
					public void onError(SpatchError error) {
						// Errors from the repository skip the dialog, but teardown and unblocking
						// run in every case.
						if (error == null) {
							showConnectionFailure(serialNumber);
						}
						stopConnect();
						setListBlocker(false);
					}
				});
	}

	private void showConnectionFailure(int serialNumber) {
		final String content = getResources().getString(R.string.device_connection_fragment_fail_content, Integer.toString(serialNumber));
		setListBlocker(false);
		showFailDialog(content);
	}

	/**
	 * The dialog cannot be cancelled and has only the positive button. Pressing it drops the
	 * current test and restarts the scan flow.
	 */
	private void showFailDialog(String dialogContent) {
		connectionFailDialog = CommonDialog.newInstance();
		connectionFailDialog.setTitle(deviceConnectionFragmentFailTitle);
		connectionFailDialog.setContent(dialogContent);
		connectionFailDialog.setNegativeVisibility(View.GONE);
		connectionFailDialog.setCancelable(false);
		connectionFailDialog.show(getSupportFragmentManager(), CommonDialog.TAG);
		connectionFailDialog.setButtonListener(new CommonDialog.EmptyButtonListener() {
			@Override
			public void onPositiveClick() {
				testService.clearCurrentTest();
				connectionFailDialog.dismiss();
				requestPermissionsAndScan();
			}
		});
	}

	private void showNoDeviceLayout(int refreshDelay) {
		progressLayout.setVisibility(View.GONE);
		deviceListView.setVisibility(View.GONE);
		noDeviceLayout.setVisibility(View.VISIBLE);
		refreshButton.postDelayed(() -> updateRefreshButton(true, search), refreshDelay);
	}

	/**
	 * Reads the serial before stopConnect, because stopConnect may remove the saved device and the
	 * dialog would then have no serial to show.
	 */
	private final Runnable connectTimeout = new Runnable() {
		public void run() {
			final int serialNumber = deviceStore.getIntOrZero("serialNumber");
			stopConnect();
			showConnectionFailure(serialNumber);
		}
	};

	/**
	 * A CONNECTED broadcast forces the start, bypassing the isReadyToStart check.
	 */
	private final BroadcastReceiver connectedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ixnevia.spatchcardio.CONNECTED".equals(action)) {
				cancelConnectTimeout();
				startRecording(true);
			}
		}
	};

	/**
	 * Showing the overlay is immediate, while hiding waits 500 ms, so taps in that window still
	 * land on the blocker rather than the list.
	 */
	private void setListBlocker(final boolean enable) {
		Log.d(TAG, "##enableListBlocker  : " + enable);
		int timerOut = 0;
		if (!enable) {
			timerOut = 500;
		}
		listClickBlocker.postDelayed(() -> listClickBlocker.setVisibility(enable ? View.VISIBLE : View.GONE), timerOut);
	}

	private void setRefreshEnabled(boolean enabled) {
		updateRefreshButton(enabled, null);
	}

	/**
	 * Does nothing when no device is selected. Otherwise it toggles the progress bar inside the
	 * row view found by getDeviceViewAt.
	 */
	private void setDeviceProgress(boolean progress) {
		if (selectedDevice != null) {
			final int deviceIndex = deviceAdapter.indexOfDevice(selectedDevice);
			final View deviceView = this.getDeviceViewAt(deviceIndex);
			if (deviceView != null) {
				final ProgressBar progressBar = ButterKnife.findById(deviceView, R.id.device_connect_progressbar);
				progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Runs only when a current test exists. The status is set to RECORDING locally first. An
	 * unsaved test goes straight to the main screen, while a saved one waits for the server. A
	 * server error reverts the status to NOTSTARTED, deletes the unsent entries, releases the
	 * token when online, stops listening for CONNECTED and tears down. Every path resets
	 * testStarted.
	 */
	private void startRecording(boolean isForced) {
    	if (testService.hasCurrentTest()) {
			final Test currentTest = testService.getCurrentTest();
			if (isForced || isReadyToStart(currentTest)) {
				testService.updateRecordingStatus("RECORDING");
				if (testService.isUnsavedTest()) {
					SpatchBluetoothService.testStarted.set(false);
					goToMainActivity();
				} else {
					testService.setTestRecordingStatus(currentTest.getId(),
							"RECORDING", new LoggingServiceCallback<Test>() {
						@Override
						public void onSuccess(Test serverResult) {
							SpatchBluetoothService.testStarted.set(false);
							goToMainActivity();
						}

						@Override
						public void onError(SpatchError error) {
							testService.updateRecordingStatus("NOTSTARTED");
							SpatchBluetoothService.testStarted.set(false);
							super.onError(error);
							setDeviceProgress(false);
							setListBlocker(false);
							unsentTestRepository.delete(testService.getCurrentTest().getTableKey());
							if(!Strings.isNullOrEmpty(testService.getCurrentTest().getFilePath())) {
                                unsentTestRepository.delete(testService.getCurrentTest().getFilePath());
                            }
							if (StorageUtils.isNetworkConnected(DeviceSettingActivity.this)) {
								tokenRepository.releaseToken(new LoggingServiceCallback());
							}
							broadcastManager.unregisterReceiver(connectedReceiver);
							stopConnect();
						}
					});
				}
			}
		}
    	// Runs on every path, including after goToMainActivity, so the blocker is always lifted.
    	setListBlocker(false);
	}

	/**
	 * With first visible position 3 and 5 child rows, the last visible position is 7. Index 5
	 * returns child 2, while index 9 gets a new view from the adapter with no view to reuse.
	 */
	public View getDeviceViewAt(int index) {
		final int firstPosition = deviceListView.getFirstVisiblePosition();
		final int lastPosition = firstPosition + deviceListView.getChildCount() - 1;
		if ((index >= firstPosition) && (index <= lastPosition)) {
			return deviceListView.getChildAt(index - firstPosition);
		} else {
			return deviceListView.getAdapter().getView(index, null, deviceListView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, String.format("requestCode: %d, resultCode: %d", requestCode, resultCode));

		// Code 10 enables Bluetooth for a scan and 11 for a connection. Code 111 is
		// TestSequenceActivity, where 112 returns an assigned test to load and 113 a custom
		// sequence. Other results leave the list unblocked.
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				startScan();
			} else {
				refreshButton.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				Log.d(TAG, "onActivityResult : REQUEST_CODE_AFTER_SEARCH");
				connectToDevice(selectedDevice);
			} else {
				selectedDevice = null;
				setListBlocker(false);
			}
		} else if (requestCode == 111) {
			Log.d(TAG, "onActivityResult REQUEST_CODE : 2/" + resultCode);
			if (resultCode == 112) { /** A test is assigned to this device. */
				setListBlocker(true);
				final Test currentTest = data.getParcelableExtra("currentTestToStart");
				selectedDevice = data.getParcelableExtra("currentlySelectedDevice");
				deviceAdapter.setDevices(data.getParcelableArrayListExtra("currentDeviceList"));
				loadTestForDevice(currentTest);
			} else if (resultCode == 113) {
				setListBlocker(true);
				selectedDevice = data.getParcelableExtra("currentlySelectedDevice");
				// The custom sequence is stored on the current test before connecting, so the
				// recording uses it.
				final String customTestSequence = data.getExtras().getString("TestSequence");

				final Test test = testService.getCurrentTest();
				test.setCustomTestSeq(customTestSequence);
				testService.saveCurrentTest(test);

				deviceAdapter.setDevices(data.getParcelableArrayListExtra("currentDeviceList"));
				connectOrEnableBluetooth();
			}
		}
	}

	/**
	 * Scanning always stops, but back navigation is ignored while SpatchBluetoothService reports a
	 * started test.
	 */
	@Override
	public void onBackPressed() {
		if(deviceScanner != null) {
			deviceScanner.stopScan();
		}
		if (!SpatchBluetoothService.testStarted.get()) {
			stopConnect();
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_setting_list);
		ButterKnife.bind(this);

		bluetoothAdapter = bluetoothUtils.getBluetoothAdapter(getApplicationContext());

		// The adapter is created only once. With saved state, the earlier list is shown again
		// without a new scan; without it, the permission and scan flow starts.
		if (deviceAdapter == null) {
			deviceAdapter = new DeviceListAdapter(this);
		}
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(itemClickListener);

		setupToolbar();

		if (savedInstanceState != null) {
			deviceAdapter.setDevices(savedInstanceState.getParcelableArrayList("device_list"));
			deviceListView.setVisibility(View.VISIBLE);
			selectedDevice = savedInstanceState.getParcelable("key_device");
			// Falls back to false when the bundle holds no key_is_clicked entry.
			itemClickLocked = savedInstanceState.getBoolean("key_is_clicked", false);
			refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setText(search);
			progressLayout.setVisibility(View.GONE);
		} else {
			requestPermissionsAndScan();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		cancelConnectTimeout();
		// Runs teardown only when a device serial is saved. stopConnect itself keeps a recording
		// that has already started.
		if (deviceStore.getIntOrZero("serialNumber") != 0) {
			stopConnect();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		// Makes any toggleConnection reached while paused tear the attempt down.
		paused = true;
		cancelConnectTimeout();
		// Stops CONNECTED broadcasts while in the background; onResume registers the receiver
		// again.
		broadcastManager.unregisterReceiver(connectedReceiver);
		final int serialNumber = deviceStore.getIntOrZero("serialNumber");
		// Leaving mid-connection counts as a failure: the connection is torn down and the failure
		// dialog shown. Finishing, as after a started recording, is left to onDestroy.
		if (serialNumber != 0 && !isFinishing()) {
			stopConnect();
			showConnectionFailure(serialNumber);
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean isGranted = true;
		// Grant results are PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so a negative value
		// is a denial. An empty array skips the loop and counts as granted. A denial runs the
		// request flow again.
		for (int grantResult : grantResults) {
			if (grantResult < PackageManager.PERMISSION_GRANTED) {
				isGranted = false;
				break;
			}
		}
		if (isGranted) {
			startScan();
		} else {
			requestPermissionsAndScan();
		}
	}

	/**
	 * Assigned in onResume; onPause and the error path in startRecording use it to unregister
	 * connectedReceiver.
	 */
	private LocalBroadcastManager broadcastManager;

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixnevia.spatchcardio.CONNECTED");
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(connectedReceiver, intentFilter);
		paused = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the same keys onCreate reads to rebuild the list and the selection.
		outState.putParcelable("key_device", selectedDevice);
		outState.putParcelableArrayList("device_list", (ArrayList<? extends Parcelable>) deviceAdapter.getDevices());
	}
}
