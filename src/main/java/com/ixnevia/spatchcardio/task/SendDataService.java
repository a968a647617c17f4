/*
 * Uploads the current test's recording in chained steps: copy its directory, zip it, send the zip,
 * send the diaries, and set the server status to RECEIVED. Each step runs in a callback of the
 * previous one, and each outcome goes to the UI as a local broadcast listed in uploadActionFilter.
 * The "uploading" preference is set true when the service is created and removed on every failure
 * and after the final success. The local recording status becomes RECEIVED after the file upload
 * and reverts to RECORDED if the diary or status step fails.
 */
package com.ixnevia.spatchcardio.task;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.core.ProgressRequestBody;
import com.ixnevia.spatchcardio.core.ZipHelper;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;

import java.io.File;
import java.util.Date;

import org.apache.commons.io.FileUtils;

import okhttp3.ResponseBody;

public class SendDataService extends IntentService implements ProgressRequestBody.ProgressListener {
    private static final String TAG = SendDataService.class.getSimpleName();

    Preferences uploadStateStore;
    DiaryStore diaryUploader;
    TestRepository testRepository;
    FileStorage fileManager;
    NotificationHelper notificationHelper;
    UnsentTestRepository unsentTestStore;
    ZipHelper zipper;
    public LocalBroadcastManager broadcastManager;

    public SendDataService() {
        super("SendDataService");
    }

    /**
     * Injection must come first because uploadStateStore is an injected field; the flag marks an
     * upload as running before onHandleIntent starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SpatchApplication.getAppComponent().inject(this);
        uploadStateStore.putBoolean("uploading", true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // broadcastManager is first set here, so the listener methods and callbacks depend on this
        // having run.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        startUpload();
    }

    private void startUpload() {
        int testId = getTestId();
        String filePath = getTestFilePath();

        // -1 and "file_not_found" are what getTestId and getTestFilePath return without a current
        // test; a null stored path is rejected too. Each early exit clears the flag and broadcasts
        // CREATE_ZIP_FAIL.
        if(testId == -1 || filePath == null || filePath.equals("file_not_found")) {
            Log.e(TAG, "test or test file not found");
            uploadStateStore.remove("uploading");
            broadcastManager.sendBroadcast(new Intent("com.ixnevia.spatchcardio.CREATE_ZIP_FAIL"));
            return;
        }

        boolean result = fileManager.copyDirectory(filePath, testId);

        if (!result) {
            Log.e(TAG, "## rename failed, unable to send data");
            uploadStateStore.remove("uploading");
            broadcastManager.sendBroadcast(new Intent("com.ixnevia.spatchcardio.CREATE_ZIP_FAIL"));
            return;
        }

        File zippedFile = createZipFile(testId);
        if(zippedFile == null) {
            Log.e(TAG, "file for send not found");
            broadcastManager.sendBroadcast(new Intent("com.ixnevia.spatchcardio.CREATE_ZIP_FAIL"));
            uploadStateStore.remove("uploading");
            return;
        }
        // The service is passed as ProgressListener, so its onProgress, onComplete and onError
        // receive this upload's events, while uploadCallback gets the result.
        testRepository.uploadZipFile(testId, zippedFile, this, uploadCallback);
    }

    @Override
    public void onProgress(int progressValue) {
        Log.d(TAG, "onProgressUpdate : " + progressValue);
        Intent progressIntent = new Intent("com.ixnevia.spatchcardio.UPLOAD_PROGRESS");
        progressIntent.putExtra("progress", progressValue);
        broadcastManager.sendBroadcast(progressIntent);
    }

    @Override
    public void onComplete() {
        broadcastManager.sendBroadcast(new Intent("com.ixnevia.spatchcardio.UPLOAD_FINISH"));
    }

    /**
     * Only clears the flag; the error broadcast comes from uploadCallback.onError.
     */
    @Override
    public void onError() {
        uploadStateStore.remove("uploading");
    }

    /**
     * For test 42, zips <files dir>/SPatch/42 into <files dir>/SPatch/42.zip and returns that
     * file, or returns null when the zipper reports failure.
     */
    private File createZipFile(int testID) {
        Log.d(TAG, "createZipFile start");
        String spatchDir = getSpatchDirectory();
        String filesToZip = buildZipBaseName(spatchDir, testID);
        String dstZipPath = buildZipFilePath(spatchDir, testID);
        boolean zipped = zipper.zip(filesToZip, dstZipPath);
        if (!zipped) {
            Log.d(TAG, "createZipFile fail");
            return null;
        }
        Log.d(TAG, "createZipFile end");
        return FileUtils.getFile(dstZipPath);
    }

    private String buildZipBaseName(String dirPath, int testId) {
        return dirPath + testId;
    }

    private String buildZipFilePath(String dirPath, int testId) {

        return dirPath + testId + ".zip";
    }

    private String getSpatchDirectory() {
        return getFilesDir() + "/SPatch/";
    }

    private int getTestId() {
        if (!testRepository.hasCurrentTest()) {
            return -1;
        }

        return testRepository.getCurrentTest().getId();
    }

    private String getTestFilePath() {
        if (!testRepository.hasCurrentTest()) {
            return "file_not_found";
        }

        return testRepository.getCurrentTest().getFilePath();
    }

    /**
     * Receivers of this service's broadcasts register with this filter, which covers the zip,
     * upload, diary and test-update outcomes.
     */
    public static IntentFilter uploadActionFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixnevia.spatchcardio.CREATE_ZIP_FAIL");
        intentFilter.addAction("com.ixnevia.spatchcardio.UPLOAD_START");
        intentFilter.addAction("com.ixnevia.spatchcardio.UPLOAD_PROGRESS");
        intentFilter.addAction("com.ixnevia.spatchcardio.UPLOAD_FINISH");
        intentFilter.addAction("com.ixnevia.spatchcardio.UPLOAD_ERROR");
        intentFilter.addAction("com.ixnevia.spatchcardio.UPLOAD_NETWORK_ERROR");
        intentFilter.addAction("com.ixnevia.spatchcardio.TEST_UPDATE_FINISH");
        intentFilter.addAction("com.ixnevia.spatchcardio.TEST_UPDATE_ERROR");
        intentFilter.addAction("com.ixnevia.spatchcardio.SEND_DIARY_SUCCESS");
        intentFilter.addAction("com.ixnevia.spatchcardio.SEND_DIARY_FAIL");

        return intentFilter;
    }

    /**
     * Calls copyFile with the test id and the test's sequence value, then deletes the test-id
     * directory and the recording directory. It reads the current test each time, so one must
     * exist.
     */
    private void clearUploadState() {
        fileManager.copyFile(String.valueOf(getTestId()), testRepository.getCurrentTest().getTestSeq());
        fileManager.deleteDirectory(String.valueOf(getTestId()), null);
        fileManager.deleteDirectory(testRepository.getCurrentTest().getFilePath(), null);
    }

    /**
     * Returns true only after broadcasting UPLOAD_NETWORK_ERROR for one of the four network
     * exception names. A null error, a null name or any other name returns false, so the caller
     * sends its own step-specific error.
     */
    private boolean handleUploadError(SpatchError error) {
        if(error == null || error.getException() == null) { return false; }

        Intent broadcastIntent;
        if("NetworkException".equals(error.getException()) ||
           "ConnectException".equals(error.getException()) ||
           "SocketTimeoutException".equals(error.getException()) ||
           "SocketException".equals(error.getException()))
        {
            broadcastIntent = new Intent("com.ixnevia.spatchcardio.UPLOAD_NETWORK_ERROR");
        } else {
            return false;
        }

        broadcastManager.sendBroadcast(broadcastIntent);

        return true;
    }

    /**
     * After the zip upload succeeds, the local status becomes RECEIVED and the diaries for the
     * same test are sent. A failure clears the flag and sends a network error or UPLOAD_ERROR.
     */
    private final ServiceCallback<ResponseBody> uploadCallback = new ServiceCallback<ResponseBody>() {
        @Override
        public void onSuccess(ResponseBody responseBody) {
            Log.d(TAG, "file upload success");

            testRepository.updateRecordingStatus("RECEIVED");

            diaryUploader.sendAllDiaries(getTestId(), diaryCallback);
        }

        @Override
        public void onError(SpatchError error) {
            Log.e(TAG, "file upload fail");

            uploadStateStore.remove("uploading");
            if(!handleUploadError(error)) {
                broadcastManager.sendBroadcast(new Intent("com.ixnevia.spatchcardio.UPLOAD_ERROR"));
            }
        }
    };

    /**
     * The server status change is requested before SEND_DIARY_SUCCESS is broadcast. A diary
     * failure reverts the local status to RECORDED, the value it had before the upload.
     */
    private final ServiceCallback<Void> diaryCallback = new ServiceCallback<Void>() {
        @Override
        public void onSuccess(Void client) {
            Log.d(TAG, "send diary success");
            testRepository.setTestRecordingStatus(getTestId(), "RECEIVED", testUpdateCallback);
            broadcastManager.sendBroadcast(new Intent("com.ixnevia.spatchcardio.SEND_DIARY_SUCCESS"));
        }

        @Override
        public void onError(SpatchError error) {
            Log.e(TAG, "send diary fail");

            testRepository.updateRecordingStatus("RECORDED");

            uploadStateStore.remove("uploading");
            if(!handleUploadError(error)) {
                broadcastManager.sendBroadcast(new Intent("com.ixnevia.spatchcardio.SEND_DIARY_FAIL"));
            }
        }
    };

    /**
     * Final step: reports success, shows UPLOAD_DONE, clears the flag and the local files, then
     * deletes the test's unsent record by its table key. A failure reverts the status to RECORDED,
     * as in the diary step.
     */
    public final ServiceCallback<Test> testUpdateCallback = new ServiceCallback<Test>() {
        @Override
        public void onSuccess(Test test) {
            Log.d(TAG, "update test status success");
            broadcastManager.sendBroadcast(new Intent("com.ixnevia.spatchcardio.TEST_UPDATE_FINISH"));

            notificationHelper.showStatus(NotificationHelper.NotificationType.UPLOAD_DONE);

            uploadStateStore.remove("uploading");

            clearUploadState();

            Test testInfoInDevice = testRepository.getCurrentTest();

            Log.d(TAG, "TestSeq:" + test.getTestSeq());
            Log.d(TAG, "SerialNumber:" + test.getSerialNumber());
            Log.d(TAG, "RecordingStartTime:" + new Date(test.getRecordingStartTime()));
            Log.d(TAG, "RecordingEndTime:" + new Date(test.getRecordingEndTime()));
            Log.d(TAG, "RecordingStartDeviceTime:" + new Date(test.getRecordingStartDeviceTime()));
            Log.d(TAG, "RecordingEndDeviceTime:" + new Date(test.getRecordingEndDeviceTime()));

            Log.d(TAG, "testInfoInDevice:" + testInfoInDevice);
            Log.d(TAG, "tableKey:" + testInfoInDevice.getTableKey());

            unsentTestStore.deleteTest(testInfoInDevice.getTableKey());
            Log.d(TAG, "unsentTestService.deleteTest Executed.");
        }

        @Override
        public void onError(SpatchError error) {
            Log.d(TAG, "update test status fail");
            testRepository.updateRecordingStatus("RECORDED");

            uploadStateStore.remove("uploading");
            if(!handleUploadError(error)) {
                broadcastManager.sendBroadcast(new Intent("com.ixnevia.spatchcardio.TEST_UPDATE_ERROR"));
            }
        }
    };
}
