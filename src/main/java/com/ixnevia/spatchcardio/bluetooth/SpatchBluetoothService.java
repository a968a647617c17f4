/*
 * Keeps a Bluetooth LE link to an S-Patch ECG recorder open for as long as the current test runs,
 * and routes the device's data into recording, in-app broadcasts and notifications. onStartCommand
 * registers receivers, subscribes to connection-state changes, starts a packet watchdog and calls
 * connect. connect builds a shared connection observable, enables notifications and writes the
 * start, info and notification-config commands. Each notification is fed to a PacketStreamParser,
 * and the parsed packets pass through packetSubject to onPacket, which writes samples, pads gaps
 * and broadcasts ECG, VPP and battery data. State changes drive onConnected and onDisconnected,
 * and PublishSubjects carry the disconnect, timer-cancel and state-start signals between these
 * flows.
 */
package com.ixnevia.spatchcardio.bluetooth;

import static com.ixnevia.spatchcardio.bluetooth.GattUuids.CLIENT_CONFIG_UUID;
import static com.ixnevia.spatchcardio.bluetooth.GattUuids.NOTIFY_CHAR_UUID;
import static com.ixnevia.spatchcardio.bluetooth.GattUuids.SERVICE_UUID;
import static com.ixnevia.spatchcardio.bluetooth.GattUuids.WRITE_CHAR_UUID;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.common.base.Strings;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;
import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.activity.BaseActivity;
import com.ixnevia.spatchcardio.constants.Gain;
import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.core.PeakDetector;
import com.ixnevia.spatchcardio.core.RecorderSettings;
import com.ixnevia.spatchcardio.core.RecordingController;
import com.ixnevia.spatchcardio.core.SignalSource;
import com.ixnevia.spatchcardio.core.VppTracker;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.model.EcgChunk;
import com.ixnevia.spatchcardio.model.EcgRecorderWrapper;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.PulseRateCalculator;
import com.ixnevia.spatchcardio.util.RxUtils;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import org.joda.time.DateTime;

import rx.BackpressureOverflow;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Implements PeakDetector.Listener so that the battery detector in batteryAlert can call onPeak;
 * the listener is attached in onStartCommand.
 */
public class SpatchBluetoothService extends Service implements PeakDetector.Listener {

  /**
   * Recreated on each start command that finds a current test. It is fed raw notification bytes in
   * onNotification and then polled until it returns null.
   */
  private PacketStreamParser packetParser;
  @Inject
  RecordingController recordingController;
  @Inject
  TestRepository testManager;
  @Inject
  Preferences preferences;
  @Inject
  CommonCodes storage;
  @Inject
  OverallCodes settings;
  @Inject
  UnsentTestRepository unsentTestRepository;
  @Inject
  NotificationHelper notifier;
  @Inject
  ServiceHelper serviceRunner;
  @Inject
  BluetoothUtils bluetoothHelper;
  @Inject
  AlarmScheduler alarmScheduler;
  @Inject
  RxBleClient deviceProvider;
  @Inject
  PulseRateCalculator pulseRateCalculator;
  @Inject
  VppTracker vppCalculator;
  @Inject
  SignalSource batteryConverter;
  @Inject
  PeakDetector batteryAlert;
  @Inject
  TimeFormatter timeFormatter;

  /**
   * Static, so within one process it outlives a single service instance. It is set on the first
   * connection of a test, and isTestActive treats a true value as active whatever the stored
   * recording status is.
   */
  public static AtomicBoolean testStarted = new AtomicBoolean(false);
  /**
   * Every connectionObservable ends through takeUntil on this subject, so emitting here drops the
   * current BLE connection. triggerDisconnect and onConnectError emit on it.
   */
  private final PublishSubject<Void> disconnectSubject = PublishSubject.create();
  /**
   * Emitting ends any pending five-minute timer started by startUnexpectedSituationTimer.
   */
  private final PublishSubject<Void> connectTimeoutSubject = PublishSubject.create();
  /**
   * observeConnectionState ignores all states until this emits, and connect emits on it. A
   * PublishSubject keeps no value, so the state stream must already be subscribed when connect
   * runs, or it would stay closed.
   */
  private final PublishSubject<Void> stopSubject = PublishSubject.create();
  /**
   * Carries parsed packets from onNotification to the watchdog pipeline, which times gaps between
   * items and hands each packet to onPacket.
   */
  private final PublishSubject<SpatchPacketData> packetSubject = PublishSubject.create();
  /**
   * Shared connection for the most recent connect call; the watchdog and onNotification write
   * commands through it.
   */
  private Observable<RxBleConnection> connectionObservable;
  private LocalBroadcastManager localBroadcastManager;
  private CompositeSubscription subscriptions;
  /**
   * Starting value chosen so the first packet never counts as a gap. For example, with current 0,
   * seqDiff is 0 - 4294967295 - 1, which is negative, so fillLostPackets writes nothing and only
   * stores the new number.
   */
  private long lastSequenceNumber = 0xFFFFFFFFL;
  /**
   * Set by the pause and recording broadcasts. While true, onPacket records filler samples in
   * place of real ones and skips all broadcasts.
   */
  private boolean paused = false;
  private boolean vppEnabled = false;
  /**
   * True when the stored device name is recognised as an S-Patch3. It picks where the pulse rate
   * comes from and is passed to the VPP tracker and recording controller.
   */
  private boolean spatch3Kind = false;
  /**
   * Cached filler array, reused while the requested length stays the same.
   */
  private short[] sampleBuffer = null;
  /**
   * Marks that the five-minute timer turned the adapter off, so that the state receiver turns it
   * back on only in that case.
   */
  private boolean disabledByService = false;

  private static final String TAG = SpatchBluetoothService.class.getSimpleName();

  /**
   * Runs on the main thread when the five-minute timer started by connect fires without being
   * cancelled. If the adapter is on, it is turned off and the flag is set; the state receiver then
   * re-enables it at STATE_OFF, and the later STATE_ON calls connect. With no adapter, nothing
   * happens.
   */
  private final Action1<Long> unexpectedStateHandler = new Action1<Long>() {
    @Override
    public void call(Long aLong) {
      logMessage("handle unexpected situation");

      BluetoothAdapter bluetoothAdapter = bluetoothHelper.getBluetoothAdapter(SpatchBluetoothService.this);

      if (null == bluetoothAdapter) {
        logMessage("unexpected situation : cannot use ble adapter");
        return;
      }

      if (bluetoothAdapter.isEnabled()) {
        logMessage("unexpected situation : bluetooth adapter disable");
        bluetoothAdapter.disable();
        disabledByService = true;
      }
    }
  };

  /**
   * Registered in onStartCommand with the BLUETOOTH permission and a main-looper handler, so these
   * callbacks run on the main thread.
   */
  private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();

      if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
        logMessage("bluetoothStateReceiver called. but action is not " +
            "BluetoothAdapter.ACTION_STATE_CHANGED. return.");
        return;
      }

      // A missing extra is read as STATE_OFF.
      final int state = intent.getIntExtra(
          BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

      switch (state) {
        case BluetoothAdapter.STATE_OFF:
          logMessage("BluetoothAdapter state : BluetoothAdapter.STATE_OFF");

          // Only an adapter this service turned off is turned back on. If the user switched
          // Bluetooth off, it stays off.
          if (disabledByService) {
            logMessage("unexpected situation : bluetooth adapter enable");
            BluetoothAdapter bluetoothAdapter = bluetoothHelper.getBluetoothAdapter(SpatchBluetoothService.this);
            // The flag is cleared right away, so one timer firing causes exactly one off-and-on
            // cycle.
            bluetoothAdapter.enable();
            disabledByService = false;
          }

          break;
        case BluetoothAdapter.STATE_TURNING_OFF:
          logMessage("BluetoothAdapter state : BluetoothAdapter.STATE_TURNING_OFF");
          // Tells in-app listeners that Bluetooth is going away before the link actually drops.
          Intent disabledIntent = new Intent("com.ixnevia.spatchcardio.BLUETOOTH_DISABLED");
          localBroadcastManager.sendBroadcast(disabledIntent);
          break;
        case BluetoothAdapter.STATE_ON:
          logMessage("BluetoothAdapter state : BluetoothAdapter.STATE_ON");
          // connect returns at once when no MAC address is stored, so this is harmless outside a
          // test.
          connect(getMacAddress());
          break;
        case BluetoothAdapter.STATE_TURNING_ON:
          logMessage("BluetoothAdapter state : BluetoothAdapter.TURNING_ON");
          break;
        default:
          logMessage("unknown BluetoothAdapter state : " + state);
          break;
      }
    }
  };

  /**
   * Listens on the local broadcast manager for pause and resume of the recording. Each change
   * stores its time in preferences and posts a status notification.
   */
  private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "pauseStatus":
          logMessage("recording status : PAUSE");
          // From here on, onPacket writes filler samples in place of ECG data and returns before
          // broadcasting anything.
          paused = true;
          long pausedTime = DateTime.now().getMillis();
          preferences.putLong("lastPausedTime", pausedTime);
          notifier.showStatus(NotificationHelper.NotificationType.CONNECTION_PAUSED, timeFormatter.formatDate(pausedTime, TimeFormatter.getTimeFormat(context)));
          break;
        case "recordingStatus":
          logMessage("recording status : RECORDING");
          paused = false;
          long now = DateTime.now().getMillis();
          preferences.putLong("lastRestartTime", now);
          notifier.showStatus(NotificationHelper.NotificationType.CONNECTION_RESTART, timeFormatter.formatDate(now, TimeFormatter.getTimeFormat(context)));

          // On resume while the link is down, a DISCONNECTED broadcast is sent so that listeners
          // reflect the real state rather than recording.
          if (!isConnected(getMacAddress())) {
            Intent disconnectIntent = new Intent("com.ixnevia.spatchcardio.DISCONNECTED");
            localBroadcastManager.sendBroadcast(disconnectIntent);
          }

          break;
        default:
          logMessage("recording status : UNKNOWN");
          break;
      }
    }
  };

  /**
   * Refreshes the VPP switch whenever the org config is reloaded. Like the startup read, it
   * defaults to enabled.
   */
  private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d(TAG, "org config refreshed.");

      if (intent.getAction().equals("orgConfigRefreshed")) {
        vppEnabled = settings.getBoolean("vppEnable", true);
      }
    }
  };

  public SpatchBluetoothService() {
  }

  @Override
  public IBinder onBind(Intent intent) {
    Log.d(TAG, "onBind called!");
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate called!");
    // Dependency injection must finish here, because every other callback uses the injected fields
    // and onCreate runs before onStartCommand.
    SpatchApplication.getAppComponent().inject(this);
  }

  @Override
  public void onDestroy() {
    // The disconnect is signalled before the subscriptions are disposed, so the connection's
    // takeUntil sees it while the chain is still live.
    triggerDisconnect();
    disposeSubscriptions();
    logMessage("onDestroy()");

    // Starts SpatchWatchService if it is not already running, so something is still watching after
    // this service ends.
    ensureWatchRunning();
    unregisterReceivers();
    // Flushes the recording file and saves the VPP range before the process may go away.
    recordingController.closeFileStream();
    vppCalculator.saveRange();
    // Ends any pending five-minute timer.
    triggerConnectCancel();

    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Handler on the main looper, so the Bluetooth state receiver runs on the main thread.
    Handler bluetoothHandler = new Handler(getMainLooper());

    // Registered on every start command, including those with no current test. unregisterReceivers
    // always removes it in onDestroy.
    registerReceiver(
        bluetoothStateReceiver, createBluetoothStateFilter(), Manifest.permission.BLUETOOTH, bluetoothHandler);

    logMessage("onStartCommand called!");

    if (testManager != null && testManager.hasCurrentTest()) {
      // localBroadcastManager is only assigned in this branch. Every method that sends a broadcast
      // depends on this branch having run first.
      this.localBroadcastManager = LocalBroadcastManager.getInstance(this);

      localBroadcastManager.registerReceiver(statusReceiver, createStatusFilter());
      localBroadcastManager.registerReceiver(configReceiver, createConfigFilter());

      // A start command while a test is running replaces the subscriptions of the previous one.
      disposeSubscriptions();
      subscriptions = new CompositeSubscription();
      // The parser is created with a flag derived from the stored device name. It must exist
      // before connect, because notifications are fed into it.
      packetParser = createPacketParser();

      ensureWatchRunning();

      logMessage("Trying to connect bluetooth");

      String macAddress = getMacAddress();

      // Without a stored MAC address there is nothing to connect to. The service stops itself, but
      // START_STICKY is still returned.
      if (Strings.isNullOrEmpty(macAddress)) {
        logMessage("MAC address is not exists");
        stopSelf();
        return START_STICKY;
      }

      String deviceName = getDeviceName();

      vppEnabled = settings.getBoolean("vppEnable", true);

      // The S-Patch3 flag is computed once per start command and passed to the VPP tracker and the
      // recording controller.
      spatch3Kind = bluetoothHelper.isSpatch3Name(deviceName);

      vppCalculator.setActive(spatch3Kind);
      recordingController.setPatch3(spatch3Kind);

      batteryAlert.setListener(this);

      // Subscribed before connect, because connect emits on stopSubject and only then does this
      // stream start to pass states through.
      observeConnectionState(deviceProvider.getBleDevice(macAddress))
          .lift(RxUtils.trackIn(subscriptions))
          .subscribe(SpatchBluetoothService.this::onConnectionStateChanged,
              SpatchBluetoothService.this::logError,
              () -> Log.d(TAG, "observeConnectionState completed"));

      // If a connection is already up, the disconnect signal ends any earlier connection
      // observable before a new one is made.
      if (isConnected(macAddress)) {
        triggerDisconnect();
      }

      // The 30-second packet timeout starts counting as soon as this subscribes, even before a
      // connection exists.
      startPacketWatchdog();

      // With Bluetooth off or lacking BLE support, no connect happens here. The STATE_ON branch of
      // bluetoothStateReceiver connects later.
      if (!isBluetoothReady()) {
        logMessage("BLE not available.");
        return START_STICKY;
      }

      connect(macAddress);
    } else {
      logMessage("no test. return");

      stopSelf();
    }

    return START_STICKY;
  }

  /**
   * Called from the state stream when the device reaches CONNECTED. It cancels the timer, clears
   * the disconnect alarm and resets the sequence, and it stops the service if the test has already
   * ended.
   */
  public void onConnected() {
    Log.d(TAG, "S-Patch connected!");

    triggerConnectCancel();
    alarmScheduler.unregisterDisconnectAlarm(getApplicationContext());

    if (!isTestActive()) {
      logMessage("Device connected. But test is already over. So nothing to do now.");
      stopSelf();
      return;
    }

    // Stored before any notification is built, because showForegroundNotification reads this time.
    preferences.putLong("connectionTime", DateTime.now().getMillis());

    // While paused, no foreground notification is posted. The first connection marks the test as
    // started and records the flag, so later connections show the reconnect notification instead.
    if (!paused) {
      if (isFirstConnection()) {
        logMessage("This is FIRST CONNECTION");
        testStarted.set(true);
        showForegroundNotification(NotificationHelper.NotificationType.TEST_START);
        markFirstConnectionDone();
      } else {
        showForegroundNotification(NotificationHelper.NotificationType.CONNECTION_RECONNECT);
      }
    }

    // Resetting means the first packet of the new link never triggers gap filling.
    resetSequence();
    logMessage("Connected");

    Intent intent = new Intent("com.ixnevia.spatchcardio.CONNECTED");
    localBroadcastManager.sendBroadcast(intent);
  }

  /**
   * Called from the state stream on DISCONNECTED. It closes the recording file, alerts listeners,
   * arms the disconnect alarm and immediately tries to reconnect when Bluetooth is usable.
   */
  public void onDisconnected() {
    if (Strings.isNullOrEmpty(getMacAddress())) {
      logMessage("mac address is null!");
      return;
    }

    logMessage("S-Patch disconnected!");
    recordingController.closeFileStream();

    boolean firstConnection = isFirstConnection();

    // The sequence is kept only during an active, unpaused test after the first connection. That
    // way the gap is padded on reconnect: if the last packet was 100 and the first packet after
    // reconnect is 110, nine filler chunks are written.
    if (firstConnection || paused) {
      resetSequence();
    }

    // if pause, do not show status
    if (!paused && !firstConnection) {
      notifier.showStatus(NotificationHelper.NotificationType.CONNECTION_LOST, timeFormatter.formatDate(DateTime.now().getMillis(), TimeFormatter.getTimeFormat(this)));
    }

    alarmScheduler.registerDisconnectAlarm(this);

    logMessage("sendBroadcast(new Intent(BluetoothServiceStatus.DISCONNECTED)");

    Intent intent = new Intent("com.ixnevia.spatchcardio.DISCONNECTED");
    localBroadcastManager.sendBroadcast(intent);

    // Battery readings start fresh for the next connection.
    batteryConverter.reset();

    if (isBluetoothReady()) {
      logMessage("try reconnect");
      connect(getMacAddress());
    } else {
      Log.d(TAG, "Ble Not Available");
    }
  }

  /**
   * Only the presence of the preference key counts; its stored value is never read.
   */
  public boolean isFirstConnection() {
    return !preferences.contains("firstConnectionFlag");
  }

  private void markFirstConnectionDone() {
    preferences.putBoolean("firstConnectionFlag", true);
  }

  /**
   * Restarts its own timeout instead of ending. If 30 seconds pass with no parsed packet while
   * connected, a software reset is written, and 15 seconds after that write completes the
   * connection is dropped. The state stream then sees DISCONNECTED, and onDisconnected reconnects.
   */
  private void startPacketWatchdog() {
    packetSubject.timeout(30, TimeUnit.SECONDS)
        .retryWhen(source -> source.flatMap(e -> {
          if (e instanceof TimeoutException) {
            if (isConnected(getMacAddress())) {
              Log.d(TAG, "packet timeout");

              // Goes through the most recent shared connection, and take(1) ends the subscription
              // after one write result.
              connectionObservable.flatMap(connection -> sendSwResetPacket(connection))
                  .take(1)
                  .subscribe(bytes -> Log.d(TAG, "sw reset packet sent"),
                      error -> logError(error),
                      () -> {
                        Log.d(TAG, "reset and send ecg start packet completed");

                        Observable.just(new Object())
                            .delay(15, TimeUnit.SECONDS)
                            .take(1)
                            .subscribe(o -> triggerDisconnect(),
                                error -> logError(error),
                                () -> Log.d(TAG, "disconnect trigger completed"));
                      });
            } else {
              Log.d(TAG, "packet timeout but not connected.");
            }

            // Emitting an item makes retryWhen subscribe to packetSubject again, which restarts
            // the 30-second timeout. Errors other than a timeout end the watchdog and reach
            // logError.
            return Observable.just(new Object());
          } else {
            return Observable.error(e);
          }
        }))
        .onBackpressureBuffer(20, this::logPacketOverflow, BackpressureOverflow.ON_OVERFLOW_DROP_LATEST)
        .lift(RxUtils.trackIn(subscriptions))
        .subscribe(this::onPacket, this::logError, () -> Log.d(TAG, "packetSubject completed"));
  }

  /**
   * Handles one parsed packet. The packet type decides the action: ECG data is recorded and
   * broadcast, battery data feeds the low-battery detector, read responses set the gain, and
   * keep-alive and unknown packets are only logged.
   */
  public void onPacket(SpatchPacketData data) {
    if (data.isEcgResponse()) { // if ECG response
      // Gaps are padded before the current packet is written, so the filler lands in sequence
      // order.
      fillLostPackets(data.getSequenceId(), data.getSampleCount());
      // While paused, a filler array of the same length is written in place of the real samples,
      // so the recording keeps its timing. The write's result code goes into the ECG chunk.
      int code = writeSamples(paused ? getSampleBuffer(data.getSampleCount()) : data.getStream());

      if (paused)
        return;

      // S-Patch3 devices take their heart rate from the calculator, while older devices report it
      // inside the packet.
      int pulseRate = this.spatch3Kind ? pulseRateCalculator.getHeartRate() : data.getPulseRate();

      EcgChunk chunk = buildEcgChunk(data.getScaledStream(), code, pulseRate);

      broadcastEcgChunk(chunk);

      // The VPP tracker only receives samples while the org setting allows it.
      if (vppEnabled)
        broadcastVpp(data);

      if (lastSequenceNumber % 10 == 0)
        Log.d(TAG, "10 packet received. Seq No : " + lastSequenceNumber);
    } else if (data.isKeepAliveResponse()) { // if keep-alive response
      Log.d(TAG, "keep alive response received : " + data.getElapsedTime());
    } else if (data.isBatteryResponse()) { // if battery information response
      Log.d(TAG, "battery status packet received : " + data.getBatteryInfo());
      // Converts the raw battery reading into a level, which is broadcast and then checked by the
      // detector.
      double batteryLevel = batteryConverter.sampleAt(data.getBatteryInfo());
      Log.d(TAG, "BATTERY LEVEL : " + batteryLevel);
      sendBatteryLevelBroadcast(batteryLevel);

      // Above 30 the detector is reset before detecting, so a later drop can raise the alert
      // again.
      if (batteryLevel > 30.0) {
        batteryAlert.reset();
      }

      batteryAlert.detect(batteryLevel);
    } else if (data.isReadResponse()) {
      Log.d(TAG, "##HERE read response received : ");

      // A read response carries the firmware version. Together with the stored recorder settings
      // it decides the global gain used for later samples.
      EcgRecorderWrapper recorderWrapper = (EcgRecorderWrapper) storage.getObject("ecgRecorderDevice", EcgRecorderWrapper.class);
      int gain = RecorderSettings.getPatch3Gain(recorderWrapper, data.getFirmwareVersion());
      RecorderSettings.setGain(gain);
      boolean isS3 = bluetoothHelper.isSpatch3Name(getDeviceName());
      Log.d(TAG, "##HERE Spatch Kind: " + (isS3 ? "S-PATCH3" : "S-PATCH2"));
      Log.d(TAG, "##HERE Vendor ID: " + data.getVendorId());
      Log.d(TAG, "##HERE Product ID: " + data.getProductId());
      Log.d(TAG, "##HERE Chip ID: " + data.getChipId());
      Log.d(TAG, "##HERE Firmware Version: " + data.getFirmwareVersion());
      Log.d(TAG, "##HERE Spatch Gain value: " + RecorderSettings.getGain());
    } else {
      Log.d(TAG, "unknown packet received");

      // Unknown packets are logged as UTF-8 text; an encoding failure is ignored.
      if (data.toBytes() != null) {
        try {
          logMessage("packet is not ecgData : " + new String(data.toBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
          ErrorMapper.ignore(e);
        }
      }
    }
  }

  private void logPacketOverflow() {
    logMessage("packet buffer overflow. so drop latest inputs");
  }

  /**
   * A null array is never passed on: -1 is returned instead of a code from the recording
   * controller.
   */
  private int writeSamples(short[] samples) {
    return samples != null ? recordingController.writeSamples(samples) : -1;
  }

  /**
   * Writes one filler chunk for each missing sequence number between the last packet and this one.
   * For example, last 10 and current 14 give seqDiff 3, so three chunks of the given length are
   * written.
   */
  private void fillLostPackets(int currentSequenceNumber, int length) {
    // A negative id neither fills nor updates the stored sequence number.
    if (currentSequenceNumber < 0) {
      return;
    }

    Log.v(TAG, "currentSequenceNumber : " + currentSequenceNumber);

    long seqDiff = currentSequenceNumber - lastSequenceNumber - 1;

    Log.v(TAG, "seqDiff : " + seqDiff);

    // Gaps of 30 or more, zero, and backward jumps are not padded, but the stored number still
    // moves to the current one.
    if (seqDiff > 0 && seqDiff < 30L) {
      logMessage("fillLossPacket : count : " + seqDiff);

      short[] buffer = getSampleBuffer(length);

      for (int i = 0; i < seqDiff; i++) {
        recordingController.writeSamples(buffer);
      }
    }

    lastSequenceNumber = currentSequenceNumber;
  }

  /**
   * The same array instance is returned while the length is unchanged. A new length allocates a
   * new array, fills it with the Gain constant and caches it.
   */
  private short[] getSampleBuffer(int length) {
    if (this.sampleBuffer != null && this.sampleBuffer.length == length)
      return this.sampleBuffer;

    short[] buffer = new short[length];
    Arrays.fill(buffer, Gain.RANGE_6_POINT_6);
    this.sampleBuffer = buffer;
    return buffer;
  }

  private void sendBatteryLevelBroadcast(double batteryLevel) {
    Log.v(TAG, "sendBatteryLevelBroadcast");
    Intent intent = new Intent("com.ixnevia.spatchcardio.BATTERY_LEVEL");
    intent.putExtra("batteryLevel", batteryLevel);
    localBroadcastManager.sendBroadcast(intent);
  }

  private void broadcastVpp(SpatchPacketData data) {
    vppCalculator.addSample(data);
    double vpp = vppCalculator.getVpp();
    Intent intent = new Intent("com.ixnevia.spatchcardio.VPP");
    intent.putExtra("vpp", vpp);
    localBroadcastManager.sendBroadcast(intent);
  }

  private void broadcastEcgChunk(EcgChunk chunk) {
    Intent intent = new Intent("com.ixnevia.spatchcardio.RECEIVE_ECG_PACKET");
    intent.putExtra("ecgChunk", chunk);
    localBroadcastManager.sendBroadcast(intent);
  }

  private EcgChunk buildEcgChunk(double[] samples, int code, int heartRate) {
    EcgChunk chunk = new EcgChunk();
    chunk.setHeartRate(heartRate);
    chunk.setEcgSignals(samples);
    chunk.setCode(code);
    return chunk;
  }

  /**
   * Called by the battery detector when it reports a low level. If an activity is shown, a
   * broadcast goes out; if the app is in the background, a notification is posted. When the app is
   * in the foreground with no activity yet, false is returned without vibrating. Every other path
   * vibrates and returns true.
   */
  @Override
  public boolean onPeak(int value) {
    Log.d(TAG, "Low Battery Alart");

    BaseActivity activity = ((SpatchApplication) getApplication()).getCurrentActivity();
    boolean appInForeground = ((SpatchApplication) getApplication()).isInForeground();

    if (activity == null) {
      if (appInForeground) {
        Log.d(TAG, "Activity is not ready to show popup yet.");
        return false;
      } else {
        notifier.showStatus(NotificationHelper.NotificationType.BATTERY_LOW, String.valueOf(value));
      }
    } else {
      broadcastBatteryLow(value);
    }

    vibrate();

    return true;
  }

  private void broadcastBatteryLow(int batteryLevel) {
    Log.v(TAG, "sendBatteryLevelLowBroadcast");
    Intent intent = new Intent("com.ixnevia.spatchcardio.BATTERY_LEVEL_LOW");
    intent.putExtra("batteryLevel", batteryLevel);
    localBroadcastManager.sendBroadcast(intent);
  }

  private void vibrate() {
    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
  }

  /**
   * A BleDisconnectedException ends the connection chain and starts a new connect. Any other error
   * is only logged.
   */
  public void onConnectError(Throwable throwable) {
    if (throwable instanceof BleDisconnectedException) {
      disconnectSubject.onNext(null);
      connect(getMacAddress());
    } else {
      logError(throwable);
    }
  }

  /**
   * Receives debounced states from observeConnectionState. Only CONNECTED and DISCONNECTED cause
   * work; the other two states are logged.
   */
  private void onConnectionStateChanged(RxBleConnectionState state) {
    if (state == RxBleConnectionState.CONNECTING) {
      logMessage("STATE_CONNECTING");
    } else if (state == RxBleConnectionState.CONNECTED) {
      logMessage("STATE_CONNECTED");
      onConnected();
    } else if (state == RxBleConnectionState.DISCONNECTED) {
      logMessage("STATE_DISCONNECTED");
      onDisconnected();
    } else if (state == RxBleConnectionState.DISCONNECTING) {
      logMessage("STATE_DISCONNECTING");
    }
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    Log.d(TAG, "SpatchBluetoothService TASK REMOVED");
    // When the app's task is removed, the watch service is started.
    serviceRunner.startServiceNoExtras(this, SpatchWatchService.class);
  }

  /**
   * Does nothing for a null or empty address. Otherwise it builds a new shared connection,
   * subscribes the notification stream, writes the three setup commands, opens the state stream
   * and restarts the five-minute timer.
   */
  public void connect(String deviceAddress) {
    if (Strings.isNullOrEmpty(deviceAddress)) {
      return;
    }

    logMessage("connect : " + deviceAddress);

    // Replaced on every connect. The watchdog and onNotification always act on the most recent
    // connection.
    connectionObservable = connectDevice(deviceProvider.getBleDevice(deviceAddress));

    // Notification bytes flow to onNotification with at most 20 arrays buffered, dropping the
    // newest on overflow. Errors go to onConnectError, which may reconnect.
    connectionObservable
        .flatMap(connection -> enableNotifications(connection))
        .onBackpressureBuffer(20, this::logNotificationOverflow, BackpressureOverflow.ON_OVERFLOW_DROP_LATEST)
        .lift(RxUtils.trackIn(subscriptions))
        .subscribe(this::onNotification, (Throwable throwable) -> onConnectError(throwable), () -> Log.d(TAG, "characteristicNotification completed"));

    // The three setup writes share the one connection through ConnectionSharingAdapter. Each is
    // limited to its first result, and the merge is not tracked in subscriptions.
    Observable.merge(
        connectionObservable.flatMap(connection -> sendEcgStartPacket(connection))
            .take(1),
        connectionObservable.flatMap(connection -> sendSpatchInfoRequest(connection))
            .take(1),
        connectionObservable.flatMap(connection -> writeNotificationConfig(connection))
            .take(1))
        .subscribe(bytes -> Log.d(TAG, "packet sent"),
            error -> logError(error),
            () -> Log.d(TAG, "send packet completed"));

    // Opens the connection-state stream subscribed in onStartCommand.
    signalStateStop();
    startUnexpectedSituationTimer();
  }

  // handles an unexpected situation after 5 minutes unless cancelled through connectTimeoutSubject
  private void startUnexpectedSituationTimer() {
    // Ends a timer left from an earlier connect before the new one starts. The new timer
    // subscribes after this emission, so it is not cancelled by it.
    triggerConnectCancel();

    // Fires once after five minutes unless onConnected, a later connect or onDestroy emits on
    // connectTimeoutSubject first. The handler then runs on the main thread.
    Observable.timer(5L, TimeUnit.MINUTES, Schedulers.computation())
        .takeUntil(connectTimeoutSubject)
        .observeOn(AndroidSchedulers.mainThread())
        .onBackpressureDrop()
        .lift(RxUtils.trackIn(subscriptions))
        .subscribe(unexpectedStateHandler, error -> logError(error));
  }

  private void logNotificationOverflow() {
    logMessage("characteristic notification buffer overflow. so drop latest inputs");
  }

  /**
   * Uses RxAndroidBle auto-connect and ends the connection when disconnectSubject emits.
   * ConnectionSharingAdapter lets the several subscribers in connect and the watchdog reuse one
   * connection instead of each opening its own.
   */
  private Observable<RxBleConnection> connectDevice(RxBleDevice rxBleDevice) {
    logMessage("establish connection");

    return rxBleDevice
        .establishConnection(true)
        .takeUntil(disconnectSubject)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(new ConnectionSharingAdapter());
  }

  private IntentFilter createConfigFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("orgConfigRefreshed");
    return filter;
  }

  private IntentFilter createStatusFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("pauseStatus");
    filter.addAction("recordingStatus");
    return filter;
  }

  /**
   * Public filter for components that listen to this service's local broadcasts. It also includes
   * TEST_CLOSED and START_UPLOAD, which this class does not send.
   */
  public static IntentFilter createAppEventFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.ixnevia.spatchcardio.BLUETOOTH_DISABLED");
    filter.addAction("com.ixnevia.spatchcardio.RECEIVE_ECG_PACKET");
    filter.addAction("com.ixnevia.spatchcardio.TEST_CLOSED");
    filter.addAction("com.ixnevia.spatchcardio.CONNECTED");
    filter.addAction("com.ixnevia.spatchcardio.DISCONNECTED");
    filter.addAction("com.ixnevia.spatchcardio.START_UPLOAD");
    filter.addAction("com.ixnevia.spatchcardio.BATTERY_LEVEL");
    filter.addAction("com.ixnevia.spatchcardio.BATTERY_LEVEL_LOW");
    return filter;
  }

  private IntentFilter createBluetoothStateFilter() {
    return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
  }

  /**
   * True only when an adapter exists, the device supports BLE and the adapter is switched on.
   */
  private boolean isBluetoothReady() {
    BluetoothAdapter adapter = bluetoothHelper.getBluetoothAdapter(this);
    return adapter != null && bluetoothHelper.hasBleFeature(this) && adapter.isEnabled();
  }

  private String getMacAddress() {
    return preferences.getString("macAddress");
  }

  private String getDeviceName() {
    return preferences.getString("deviceName");
  }

  /**
   * Entry point for raw notification bytes. Once the test is no longer active, an ECG stop command
   * is written, the service stops itself and the test's end time is saved.
   */
  public void onNotification(byte[] bytes) {
    Log.v(TAG, "onReceive()");

    if (!isTestActive()) {
      Log.d(TAG, "Test Time is Over.");

      connectionObservable
          .flatMap(connection -> sendEcgStopPacket(connection))
          .take(1)
          .subscribe(bytes1 -> Log.d(TAG, "sendECGStopPacket sent"),
              error -> logError(error),
              () -> Log.d(TAG, "sendECGStopPacket complete"));

      // stopSelf only requests a stop, so finalizeTest still runs in this call.
      stopSelf();
      finalizeTest();

      return;
    }

    // One notification can complete zero, one or several packets, so the parser is drained until
    // it returns null. Any exception from parsing is swallowed, and the bytes are dropped.
    try {
      packetParser.feed(bytes);

      SpatchPacketData data;
      while ((data = packetParser.pollPacket()) != null) {
        packetSubject.onNext(data);
      }
    } catch (Exception e) {
      ErrorMapper.ignore(e);
    }
  }

  private void signalStateStop() {
    stopSubject.onNext(null);
  }

  /**
   * Passes nothing until stopSubject emits and drops repeated states. A state must also hold for
   * one second, so a quick CONNECTING to CONNECTED change delivers only CONNECTED. In RxJava 1,
   * debounce without a scheduler runs on the computation scheduler, so the subscriber is called
   * there.
   */
  private Observable<RxBleConnectionState> observeConnectionState(RxBleDevice device) {
    return device
        .observeConnectionStateChanges()
        .skipUntil(stopSubject)
        .observeOn(AndroidSchedulers.mainThread())
        .distinctUntilChanged()
        .debounce(1, TimeUnit.SECONDS);
  }

  private void ensureWatchRunning() {
    if (!isWatchRunning())
      startWatch();
  }

  private boolean isWatchRunning() {
    return serviceRunner.isServiceRunning(this, SpatchWatchService.class);
  }

  /**
   * Restores the starting value, so the next ECG packet is stored without any gap filling.
   */
  private void resetSequence() {
    lastSequenceNumber = 0xFFFFFFFFL;
  }

  /**
   * Below API 26, the helper builds a notification for the given type with the connection time,
   * and a null result skips startForeground. From API 26 on, a channel is created and a fixed
   * running notification is built, so the type and the time go unused.
   */
  private void showForegroundNotification(NotificationHelper.NotificationType type) {
    long connectionTime = preferences.getLong("connectionTime");
    DateTime dateTime = new DateTime(connectionTime);

    Notification notification;
    int id;

    if (Build.VERSION.SDK_INT < 26) {
      notification = notifier.buildNotification(type, true, timeFormatter.formatDateTime(dateTime, TimeFormatter.getTimeFormat(this)));

      if (notification != null) {
        id = 99989;
      } else {
        return;
      }
    } else {
      String NOTIFICATION_CHANNEL_ID = "com.ixnevia.spatchcardio";
      String channelName = "My Background Service";

      // IMPORTANCE_NONE keeps the channel silent. Creating an existing channel again is allowed,
      // so this can run on every connection.
      NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);

      notificationChannel.setLightColor(Color.BLUE);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      manager.createNotificationChannel(notificationChannel);

      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
      notification = notificationBuilder.setOngoing(true)
          .setSmallIcon(R.drawable.icn_logo_splash)
          .setContentTitle("S-Patch Cardio is running").setPriority(1).setCategory(NotificationCompat.CATEGORY_SERVICE).build();

      id = 2;
    }

    startForeground(id, notification);
  }

  private void startWatch() {
    logMessage("run watch by SpatchBluetoothService");
    serviceRunner.startServiceNoExtras(this, SpatchWatchService.class);
  }

  private void triggerConnectCancel() {
    connectTimeoutSubject.onNext(null);
  }

  private void triggerDisconnect() {
    Log.d(TAG, "trigger disconnect subject");
    disconnectSubject.onNext(null);
  }

  /**
   * Asks RxAndroidBle for the device's current state; only CONNECTED counts.
   */
  private boolean isConnected(String macAddress) {
    return deviceProvider.getBleDevice(macAddress).getConnectionState() == RxBleConnectionState.CONNECTED;
  }

  /**
   * Stamps the device end time on the current test and writes it to both the test store and the
   * unsent-test store. Nothing happens if no test is selected.
   */
  private void finalizeTest() {
    if (testManager.hasCurrentTest()) {
      Test test = testManager.getCurrentTest();
      test.setRecordingEndDeviceTime(DateTime.now().getMillis());
      testManager.saveCurrentTest(test);
      unsentTestRepository.updateTest(test);
    }
  }

  private void unregisterReceivers() {
    logMessage("unregistering Receivers");
    unregisterReceiver(bluetoothStateReceiver);

    // localBroadcastManager is only set when a test was found at start, hence the null check.
    if (localBroadcastManager != null) {
      localBroadcastManager.unregisterReceiver(statusReceiver);
      localBroadcastManager.unregisterReceiver(configReceiver);
    }
  }

  /**
   * Unsubscribing ends every tracked pipeline, including the watchdog, the notification stream,
   * the state stream and the five-minute timer.
   */
  private void disposeSubscriptions() {
    if (subscriptions != null) {
      subscriptions.unsubscribe();
    }
  }

  /**
   * Each command helper wraps a command byte and payload in a SpatchPacket and writes its bytes to
   * the write characteristic. The returned observable does not write until it is subscribed.
   */
  private Observable<byte[]> sendEcgStartPacket(RxBleConnection connection) {
    logMessage("sendECGStartPacket()");

    SpatchPacketData packet = new SpatchPacket((byte) 11, SpatchPacket.ECG_START_PAYLOAD);

    return connection
        .writeCharacteristic(WRITE_CHAR_UUID, packet.toBytes());
  }

  private Observable<byte[]> sendEcgStopPacket(RxBleConnection connection) {
    logMessage("sendECGStopPacket()");

    SpatchPacketData packet = new SpatchPacket((byte) 11, SpatchPacket.ECG_STOP_PAYLOAD);

    return connection
        .writeCharacteristic(WRITE_CHAR_UUID, packet.toBytes());
  }

  private Observable<byte[]> sendSpatchInfoRequest(RxBleConnection connection) {
    logMessage("sendSpatchInfoRequestPacket()");

    SpatchPacketData packet = new SpatchPacket((byte) 6, SpatchPacket.INFO_REQUEST_PAYLOAD);

    return connection
        .writeCharacteristic(WRITE_CHAR_UUID, packet.toBytes());
  }

  private Observable<byte[]> sendSwResetPacket(RxBleConnection connection) {
    logMessage("sendSwResetPacket()");

    SpatchPacketData packet = new SpatchPacket((byte) 2, SpatchPacket.SW_RESET_PAYLOAD);

    return connection
        .writeCharacteristic(WRITE_CHAR_UUID, packet.toBytes());
  }

  /**
   * Subscribes to the notify characteristic, and the flatMap turns the resulting stream into plain
   * byte arrays for onNotification.
   */
  private Observable<byte[]> enableNotifications(RxBleConnection connection) {
    logMessage("setup characteristic notification");

    return connection
        .setupNotification(NOTIFY_CHAR_UUID)
        .flatMap(BluetoothStartFunction.INSTANCE);
  }

  /**
   * Writes the enable-notification value to the client config descriptor of the notify
   * characteristic, alongside setupNotification.
   */
  private Observable<byte[]> writeNotificationConfig(RxBleConnection connection) {
    logMessage("writeCharacteristicConfig()");

    return connection
        .writeDescriptor(SERVICE_UUID,
            NOTIFY_CHAR_UUID,
            CLIENT_CONFIG_UUID,
            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
  }

  /**
   * The parser's mode follows the S-Patch3 check on the stored device name.
   */
  private PacketStreamParser createPacketParser() {
    final String deviceName = getDeviceName();
    return new PacketStreamParser(bluetoothHelper.isSpatch3Name(deviceName));
  }

  private void logMessage(String msg) {
    Log.d(TAG, msg);
  }

  private void logError(Throwable throwable) {
    logMessage("onError(): " + throwable.toString());
  }

  /**
   * Decides whether recording may go on. NOTSTARTED or a started flag counts as active. Otherwise
   * there must be a current test, its status must be RECORDING, and the current time must not be
   * past its recording end time; any other case is logged as over.
   */
  private boolean isTestActive() {
    boolean active = false;

    String recordingStatus = testManager.getRecordingStatusCode();

    if ("NOTSTARTED".equals(recordingStatus)) {
      active = true;
    } else if (testStarted.get()) { // true if started so far
      active = true;
    } else {
      String message;

      if (!testManager.hasCurrentTest()) {
        message = "Selected test doesn't exist. Test is over.";
      } else if (!"RECORDING".equals(recordingStatus)) {
        message = "Test Status is neither [NOT_STARTED] nor [TEST_RECORDING]. Test is over.";
      } else {
        // The end time is inclusive: at exactly the end millisecond the test still counts as
        // active.
        if (System.currentTimeMillis() <= testManager.getCurrentTest().getRecordingEndTime()) {
          return true;
        } else {
          message = "Test time is over.";
        }
      }

      logMessage(message);
    }

    return active;
  }

}
