/*
 * Closes the current recording each time an intent reaches the IntentService worker thread. For an
 * offline test, it either hands off to the foreground UI by local broadcast or finishes the test
 * here. For an online test, it saves the test, asks the server to mark it RECORDED, then chains
 * callbacks that check the test and may start the upload; any error there falls back to
 * finishTest. The seven collaborators are injected in the constructor, so the application
 * component must exist before the service is created.
 */
package com.ixnevia.spatchcardio.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.util.GdprMessageKt;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import org.joda.time.DateTime;

public class EndTestService extends IntentService {
    private static final String TAG = EndTestService.class.getSimpleName();

    TestRepository testRepository;
    UnsentTestRepository testLocalStore;
    NotificationHelper notificationHelper;
    Preferences preferenceStore;
    TimeFormatter dateFormatter;
    ServiceHelper serviceStarter;
    AlarmScheduler alarmScheduler;

    public EndTestService() {
        super("EndTestService");
        SpatchApplication.getAppComponent().inject(this);
    }

    /**
     * Forgets the device identity kept for the finished test: serial number, MAC address, device
     * name and first-connection flag.
     */
    private void clearTestPreferences() {
        preferenceStore.remove("serialNumber");
        preferenceStore.remove("macAddress");
        preferenceStore.remove("deviceName");
        preferenceStore.remove("firstConnectionFlag");
    }

    /**
     * isUnsavedTest marks an offline-mode test. In the foreground, the decision goes to the
     * listener of endTestServiceInOffLineMode; in the background, the test is finished here.
     * Online tests broadcast TEST_CLOSED before the server update.
     */
    private void endTest() {
        Log.d(TAG, "endTest() called!");
        if (testRepository.isUnsavedTest()) {
            Log.d(TAG, "offline mode test : just finish the test.");
            if (((SpatchApplication) getApplication()).isInForeground()) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("endTestServiceInOffLineMode"));
            } else {
                Log.d(TAG, "App is background : test ended @Service.");
                finishTest();
            }
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.ixnevia.spatchcardio.TEST_CLOSED"));
            recordAndUpdateTestStatus();
        }
    }


    /**
     * Local-only completion. It sets status RECORDED, clears the paused flag, saves the end time
     * and clears device preferences, then removes both alarms and stops SpatchBluetoothService.
     * Both server callbacks also use it as their error fallback.
     */
    private void finishTest() {
        testRepository.updateRecordingStatus("RECORDED");
        preferenceStore.remove("paused");

        saveTestInformation();
        clearTestPreferences();

        alarmScheduler.unregisterDisconnectAlarm(getApplicationContext());
        serviceStarter.stopService(this, SpatchBluetoothService.class);
        alarmScheduler.unregisterEndTestAlarm(getApplicationContext());
    }

    private boolean isAppRunning() {
        boolean running = ((SpatchApplication) getApplicationContext()).getCurrentActivity() != null;
        Log.d(TAG, "isAppRunning() : " + (running ? "true" : "false"));
        return running;
    }

    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20, so it is used above KITKAT (19), and the older
        // isScreenOn is used below.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) ? powerManager.isInteractive() : powerManager.isScreenOn();
    }

    /**
     * The visible activity gets START_UPLOAD only when the screen is on and an activity is
     * current. Otherwise the user is notified and SendDataService uploads in the background.
     */
    private void sendDataAfterEndTest() {
        Log.d(TAG, "sendDataAfterEndTest()");
        if (isScreenOn() && isAppRunning()) {
            Log.d(TAG, "app is running on screen, so send broadcast to activity. [START_UPLOAD]");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.ixnevia.spatchcardio.START_UPLOAD"));
        } else {
            Log.d(TAG, "app is not running, so send notification and send all data automatically.");
            notificationHelper.showStatus(NotificationHelper.NotificationType.TEST_CLOSE_AUTO);
            serviceStarter.startServiceNoExtras(this, SendDataService.class);
        }
    }

    /**
     * Shows TEST_CLOSE with the formatted current time and writes the test to both the
     * current-test store and the unsent-test store. The end device time is filled in only while it
     * is still 0, so an earlier recorded end is kept.
     */
    private void saveTestInformation() {
        Long currentDeviceTime = DateTime.now().getMillis();
        String dateString = dateFormatter.formatDate(currentDeviceTime, TimeFormatter.getTimeFormat(this));

        notificationHelper.showStatus(NotificationHelper.NotificationType.TEST_CLOSE, new String[]{dateString});

        Test testInformation = testRepository.getCurrentTest();

        if (testInformation.getRecordingEndDeviceTime() == 0) {
            testInformation.setRecordingEndDeviceTime(currentDeviceTime);
        }
        Log.d(TAG, "testInformation : " + testInformation);

        testRepository.saveCurrentTest(testInformation);

        testLocalStore.updateTest(testInformation);
    }

    private void recordAndUpdateTestStatus() {
        Test testInformation = testRepository.getCurrentTest();
        SessionCache.setOrgId(testInformation.getOrgId());
        SessionCache.setTestId(testInformation.getId());
        saveTestInformation();
        testRepository.setTestRecordingStatus(testInformation.getId(), "RECORDED", recordStatusCallback);
    }

    /**
     * On success, clears the device preferences and, only when the repository's status code reads
     * RECORDED, asks it to check the test; on error, closes the test locally.
     */
    private final ServiceCallback<Test> recordStatusCallback = new ServiceCallback<Test>() {
        @Override
        public void onSuccess(Test test) {
            clearTestPreferences();
            String code = testRepository.getRecordingStatusCode();
            if ("RECORDED".equals(code)) {
                testRepository.checkEcgTest(test.getId(), ensureEcgContainedCallback);
            }
        }

        @Override
        public void onError(SpatchError error) {
            Log.d(TAG, "testService.setTestRecordingStatusToNextState fail.");
            finishTest();
        }
    };

    /**
     * The upload starts only when isGdprType returns false for the test's GDPR type; otherwise
     * nothing is sent. A failed check closes the test locally.
     */
    private final ServiceCallback<Test> ensureEcgContainedCallback = new ServiceCallback<Test>() {
        @Override
        public void onSuccess(Test test) {
            Log.d(TAG, "Gdpr Type is:" + test.getGdprType());
            if(!GdprMessageKt.isGdprType(test.getGdprType())) {
                sendDataAfterEndTest();
            }
        }

        @Override
        public void onError(SpatchError error) {
            Log.e(TAG, "Error while checking test");
            finishTest();
        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        endTest();
    }
}
