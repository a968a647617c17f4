/*
 * Android service that restarts the Bluetooth recording service while a test runs. Each start
 * command re-arms a restart alarm and begins a check every 10 seconds on the main thread. Each
 * check first shuts the watch down if the test is over. Otherwise it starts SpatchBluetoothService
 * when that service is not running and the test is recording and not paused. A shared
 * PublishSubject ends the current stream of checks, both on a new start command and on destroy.
 */
package com.ixnevia.spatchcardio.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SpatchWatchService extends Service {

    private static final String TAG = SpatchWatchService.class.getSimpleName();

    private final IBinder binder = new LocalBinder();

    /**
     * An emission completes every stream subscribed with takeUntil. Because a PublishSubject does
     * not replay, the emission made just before subscribing leaves the new stream running.
     */
    private final PublishSubject<Void> stopSubject = PublishSubject.create();

    /**
     * Bound clients receive a Binder that has no methods of its own.
     */
    private class LocalBinder extends Binder {
    }

    @Inject
    TestRepository testSession;

    @Inject
    ServiceHelper serviceController;

    @Inject
    AlarmScheduler alarmScheduler;

    @Inject
    TimeFormatter timeFormatter;

    @Inject
    Preferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind called!");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate called!");
        // Fills the @Inject fields, which stay null until this call, so nothing can use them
        // before onCreate.
        SpatchApplication.getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        // Ends the running checks so that no tick fires after the service is gone.
        signalStop();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand called!");
        alarmScheduler.registerRestartWatchAlarm(this.getApplicationContext());
        // Ends the checks of an earlier start command, so one interval runs at a time.
        signalStop();
        // Ticks at once and then every 10 seconds on a computation thread. Ticks the main thread
        // has not yet taken are dropped, and observeOn runs each check on the main thread.
        Observable.interval(0L, 10L, TimeUnit.SECONDS, Schedulers.computation())
                .takeUntil(stopSubject)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(watchSubscriber
                        , this::logError
                        , () -> Log.d(TAG, "watch bluetooth service observable completed"));

        // START_STICKY has the system recreate the service after it is killed; the intent may then
        // be null, and this method never reads it.
        return START_STICKY;
    }

    private void logError(Throwable e){
        Log.d(TAG, "onError(): " + e.toString());
    }

    private final Action1<Long> watchSubscriber = new Action1<Long>(){

        @Override
        public void call(Long n) {
            boolean bluetoothServiceRunning = isBluetoothServiceRunning();
            boolean recording = isRecording();

            // The test-over check comes before any restart, so a finished test never starts
            // Bluetooth again, and cancelling the alarm keeps the watch from being revived.
            if( isTestOver() ){
                Log.d(TAG, "test over. so close the watch.");
                alarmScheduler.unregisterRestartWatchAlarm(SpatchWatchService.this);
                signalStop();
                stopSelf();
                return;
            }

            if (!bluetoothServiceRunning && recording) {
                Log.d(TAG, "start bluetooth service by watch");
                serviceController.startServiceNoExtras(SpatchWatchService.this, SpatchBluetoothService.class);
            }
        }
    };

    private void signalStop() {
        stopSubject.onNext(null);
    }

    private boolean isPaused() {
        // Only the presence of the paused key counts, whatever its value.
        return preferences.contains("paused");
    }

    private boolean isRecording() {
        // Only the exact status string RECORDING counts; any other status, or a pause, means not
        // recording.
        boolean testInProgress = "RECORDING".equals(testSession.getRecordingStatusCode());
        boolean paused = isPaused();

        return testInProgress && !paused;
    }

    private boolean isBluetoothServiceRunning() {
        return serviceController.isServiceRunning(SpatchWatchService.this, SpatchBluetoothService.class);
    }

    /**
     * Checks in order: no current test, System.currentTimeMillis() past the recording end time,
     * then a RECORDED or RECEIVED status. Any one of these ends the watch.
     */
    private boolean isTestOver() {
        boolean runningTestNull = !testSession.hasCurrentTest();
        if (runningTestNull) return true;

        Test test = testSession.getCurrentTest();
        boolean testTimeOver = (System.currentTimeMillis() > test.getRecordingEndTime());
        if (testTimeOver) return true;

        String statusCode = testSession.getRecordingStatusCode();
        boolean testOverStatus = "RECORDED".equals(statusCode)
                || "RECEIVED".equals(statusCode);

        return testOverStatus;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "SpatchWatchService TASK REMOVED");
        // Re-arms the restart alarm when a task of the app is removed.
        alarmScheduler.registerRestartWatchAlarm(this.getApplicationContext());
    }
}
