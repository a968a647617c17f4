/*
 * Wraps the ECG test endpoints and keeps a local copy of the current test, so recording status
 * survives between calls. Status changes made through setTestRecordingStatus merge the server's
 * returned test into the stored one. When the server call fails, the requested status is written
 * locally instead. Upload, lookup and save calls send their results to the caller through
 * CallbackWrapper.
 */
package com.ixnevia.spatchcardio.database;

import android.util.Log;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.api.TestApi;
import com.ixnevia.spatchcardio.core.ProgressRequestBody;
import com.ixnevia.spatchcardio.core.ProgressRequestBody.ProgressListener;
import com.ixnevia.spatchcardio.database.ResultTypes.CallbackWrapper;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.exception.SpatchException;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.Preferences;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps the current test under the "currentTest" key in Preferences ("pref") and wraps the test
 * endpoints.
 */
public class TestRepository {
    private static final String TAG = "g";
    private final TestApi testApi;
    private final Preferences store;

    public TestRepository(final TestApi testApi,
                          final Preferences store) {
        this.testApi = testApi;
        this.store = store;
    }

    /**
     * Writes with putObject, unlike saveCurrentTest, which uses putObjectAsync for the same key.
     */
    public void setCurrentTest(Test test) {
        this.store.putObject("currentTest", test, Test.class);
    }

    /**
     * Merges a server test into the stored current test, but only when one is stored. Zero start
     * or end times are treated as absent, so a response with start 0 and end 5000 keeps the stored
     * start and sets the end to 5000. The status is always copied, even when it is null.
     */
    private void updateCurrentTest(Test test) {
        if (test == null) {
            return;
        }

        if (this.hasCurrentTest()) {
            Test currentTest = this.getCurrentTest();
            if (test.getRecordingStartTime() != 0) {
                currentTest.setRecordingStartTime(test.getRecordingStartTime());
            }
            if (test.getRecordingEndTime() != 0) {
                currentTest.setRecordingEndTime(test.getRecordingEndTime());
            }

            currentTest.setRecordingStatus(test.getRecordingStatus());
            saveCurrentTest(currentTest);
        }
    }

    public Test getCurrentTest() {
        return this.store.getObject("currentTest", Test.class);
    }

    /**
     * Requests the test by id and hands the result straight to the caller.
     */
    public void checkEcgTest(int ecgTestId, final ServiceCallback<Test> callback) {
        this.testApi.checkEcgTest(ecgTestId).enqueue(new CallbackWrapper<>(callback));
    }

    /**
     * Uploads the zip as the multipart field "uploadfile", reporting progress through the
     * listener. On failure, the exception's simple class name is set on the error only for
     * SpatchException and the connect, socket and timeout exceptions. Any other failure produces a
     * SpatchError with no exception name.
     */
    public void uploadZipFile(int testId, File zipFile, ProgressListener progressListener, final ServiceCallback<ResponseBody> callback) {
        Log.d(TAG, "start uploadZipFile");

        ProgressRequestBody zipRequestBody = new ProgressRequestBody(zipFile, progressListener);
        MultipartBody.Part upload = MultipartBody.Part.createFormData("uploadfile", zipFile.getName(), zipRequestBody);

        this.testApi.uploadZipfile(testId, upload)
                .enqueue(new CallbackWrapper<ResponseBody>(callback) {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable error) {

                        SpatchError serviceError = new SpatchError();
                        if (error instanceof SpatchException
                                || error instanceof ConnectException
                                || error instanceof SocketException
                                || error instanceof SocketTimeoutException) {
                            serviceError.setException(error.getClass().getSimpleName());
                        }

                        Log.d(TAG, "uploadZipFile failed : " + error.toString());
                        callback.onError(serviceError);
                    }
                });
    }

    public void checkEcgTestWithSequence(int orgId, String testSequence, int serialNumber, final ServiceCallback<Test> callback) {
        this.testApi.checkEcgTestWithSequence(orgId, testSequence, serialNumber).enqueue(new CallbackWrapper<>(callback));
    }

    /**
     * Sends a new recording status for the test. An empty or null status returns at once, without
     * calling the callback.
     */
    public void setTestRecordingStatus(final int testId, final String status, final ServiceCallback<Test> callback) {
        if (Strings.isNullOrEmpty(status)) {
            Log.d(TAG, "testStatus is empty!");
            return;
        }

        Code codeValue = Code.make().setCodeValue(status);
        this.testApi.setTestRecordingStatus(testId, codeValue)
                .enqueue(new CallbackWrapper<Test>(callback) {
                    @Override
                    public void onFailure(Call<Test> call, Throwable t) {

                        // Because && binds tighter than ||, the status is written locally when it
                        // is "RECEIVED", or when it is "RECORDED" and a current test exists.
                        // updateRecordingStatus returns when no test is stored.
                        if(hasCurrentTest() && "RECORDED".equals(status) || "RECEIVED".equals(status)) {
                            updateRecordingStatus(status);
                        }

                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<Test> call, Response<Test> response) {
                        // A successful response is merged into the stored test. A failed HTTP
                        // response falls back to the same local status write used in onFailure.
                        // The wrapped callback is run afterwards in both cases.
                        if(response.isSuccessful()) {
                            updateCurrentTest(response.body());
                        } else {
                            if(hasCurrentTest() && "RECORDED".equals(status) || "RECEIVED".equals(status)) {
                                updateRecordingStatus(status);
                            }
                        }

                        super.onResponse(call, response);
                    }
                });
    }

    public void saveCurrentTest(Test test) {
        this.store.putObjectAsync("currentTest", test, Test.class);
    }

    /**
     * Checks the input before sending. A missing status code reports "emptyRecordingStatus"; a
     * zero start or end time reports "emptyRecordingTime". Both report before any request is made,
     * and the status is checked first.
     */
    public void saveRecordingStatusAndTime(final Test saveTest, final ServiceCallback<Test> callback) {
        if (Strings.isNullOrEmpty(saveTest.getRecordingStatus().getCodeValue())) {
            SpatchError error = new SpatchError();
            error.setErrorCode("emptyRecordingStatus");
            callback.onError(error);
            Log.e(TAG, "testStatus is empty!");
            return;
        }
        if (saveTest.getRecordingStartTime() == 0L || saveTest.getRecordingEndTime() == 0L) {
            SpatchError error = new SpatchError();
            error.setErrorCode("emptyRecordingTime");
            callback.onError(error);
            Log.e(TAG, "RecordingStartTime OR RecordingEndTime is empty!");
            return;
        } else {
            this.testApi
                    .setTestRecordingStatusAndTime(saveTest.getId(), saveTest)
                    .enqueue(new CallbackWrapper<Test>(callback) {
                        @Override
                        public void onFailure(Call<Test> call, Throwable t) {
                            super.onFailure(call, t);
                            Log.d(TAG, "fail to record status and time!");
                        }
                    });
        }
    }

    /**
     * Replaces only the status of the stored current test and writes it back. Does nothing when no
     * test is stored.
     */
    public void updateRecordingStatus(String recordingStatus) {
        Test test = getCurrentTest();

        if (test == null) {
            return;
        }
        test.setRecordingStatus(Code.make().setCodeValue(recordingStatus));
        setCurrentTest(test);
    }

    /**
     * Returns "NOTSTARTED" when no test or no status is stored. Otherwise it returns the stored
     * code value, which may itself be null.
     */
    public String getRecordingStatusCode() {
        Test test = getCurrentTest();

        if (test == null) {
            return "NOTSTARTED";
        }
        if (test.getRecordingStatus() == null) {
            return "NOTSTARTED";
        }

        return test.getRecordingStatus().getCodeValue();

    }

    public void getTestInUseWithSequence(int orgId, String testSequence, int serialNumber, final ServiceCallback<Test> callback) {
        this.testApi.getTestInUseWithTestSequence(orgId, testSequence, serialNumber).enqueue(new CallbackWrapper<>(callback));
    }

    public void getTestWithSequence(int orgId, String testSequence, int serialNumber, final ServiceCallback<Test> callback) {
        this.testApi.getTestWithSequence(orgId, testSequence, serialNumber).enqueue(new CallbackWrapper<>(callback));
    }

    public boolean hasCurrentTest() {
        return getCurrentTest() != null;
    }

    /**
     * True only when a stored test has an id of zero or below. False when nothing is stored.
     */
    public boolean isUnsavedTest() {
        Test test = this.getCurrentTest();

        if (test == null) {
            return false;
        }

        return this.getCurrentTest().getId() <= 0;
    }

    public void clearCurrentTest() {
        this.store.remove("currentTest");
    }
}
