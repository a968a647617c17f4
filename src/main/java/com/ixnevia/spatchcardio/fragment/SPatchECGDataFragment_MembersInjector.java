package com.ixnevia.spatchcardio.fragment;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.core.RecordingController;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.presenter.TestControlPresenter;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.NotificationHelper;

import javax.inject.Provider;

/**
 * Fills eleven fields of SPatchECGDataFragment. Provider names match neither their types nor the
 * fields they feed, e.g. ecgStoreProvider supplies Preferences into prefs and deviceProvider
 * supplies OrgRepository into ecgStore.
 */
public final class SPatchECGDataFragment_MembersInjector implements MembersInjector<SPatchECGDataFragment> {
  private final Provider<Preferences> ecgStoreProvider;

  private final Provider<OverallCodes> settingsProvider;

  private final Provider<DiaryStore> userProvider;

  private final Provider<TestRepository> sessionProvider;

  private final Provider<OrgRepository> deviceProvider;

  private final Provider<UnsentTestRepository> connectionProvider;

  private final Provider<RecordingController> chartProvider;

  private final Provider<NotificationHelper> logProvider;

  private final Provider<ServiceHelper> sensorProvider;

  private final Provider<BluetoothUtils> activityProvider;

  private final Provider<TestControlPresenter> ecgCalculatorProvider;

  /**
   * create passes arguments in this same order. All eleven are distinct types, so a misordered
   * call fails to compile.
   */
  public SPatchECGDataFragment_MembersInjector(Provider<Preferences> ecgStoreProvider, Provider<OverallCodes> settingsProvider, Provider<DiaryStore> userProvider, Provider<TestRepository> sessionProvider, Provider<OrgRepository> deviceProvider, Provider<UnsentTestRepository> connectionProvider, Provider<RecordingController> chartProvider, Provider<NotificationHelper> logProvider, Provider<ServiceHelper> sensorProvider, Provider<BluetoothUtils> activityProvider, Provider<TestControlPresenter> ecgCalculatorProvider) {
    this.ecgStoreProvider = ecgStoreProvider;
    this.settingsProvider = settingsProvider;
    this.userProvider = userProvider;
    this.sessionProvider = sessionProvider;
    this.deviceProvider = deviceProvider;
    this.connectionProvider = connectionProvider;
    this.chartProvider = chartProvider;
    this.logProvider = logProvider;
    this.sensorProvider = sensorProvider;
    this.activityProvider = activityProvider;
    this.ecgCalculatorProvider = ecgCalculatorProvider;
  }

  public static MembersInjector<SPatchECGDataFragment> create(Provider<Preferences> ecgStoreProvider, Provider<OverallCodes> settingsProvider, Provider<DiaryStore> userProvider, Provider<TestRepository> sessionProvider, Provider<OrgRepository> deviceProvider, Provider<UnsentTestRepository> connectionProvider, Provider<RecordingController> chartProvider, Provider<NotificationHelper> logProvider, Provider<ServiceHelper> sensorProvider, Provider<BluetoothUtils> activityProvider, Provider<TestControlPresenter> ecgCalculatorProvider) {
    return new SPatchECGDataFragment_MembersInjector(ecgStoreProvider, settingsProvider, userProvider, sessionProvider, deviceProvider, connectionProvider, chartProvider, logProvider, sensorProvider, activityProvider, ecgCalculatorProvider);
  }

  @Override
  public void injectMembers(SPatchECGDataFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this order, so a get() that throws leaves every later field unset.
    instance.prefs = ecgStoreProvider.get();
    instance.configStore = settingsProvider.get();
    instance.diaryStore = userProvider.get();
    instance.testManager = sessionProvider.get();
    instance.ecgStore = deviceProvider.get();
    instance.testRepository = connectionProvider.get();
    instance.fileStore = chartProvider.get();
    instance.sessionCleaner = logProvider.get();
    instance.serviceController = sensorProvider.get();
    instance.bluetoothHelper = activityProvider.get();
    instance.testControlPresenter = ecgCalculatorProvider.get();
  }
}
