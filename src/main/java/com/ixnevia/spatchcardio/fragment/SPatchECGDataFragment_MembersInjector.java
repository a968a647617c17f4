/*
 * Injects a SPatchECGDataFragment's dependencies by assigning its fields directly from providers
 * captured at construction. injectMembers is the only place the providers are called, once each
 * per call, so instances are obtained at injection time and whether they are shared depends on how
 * each provider is bound. Several field names differ from their provider types: configStore takes
 * OverallCodes, testManager takes TestRepository, serviceController takes ServiceHelper and
 * bluetoothHelper takes BluetoothUtils.
 */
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
 * Fills eleven fields of SPatchECGDataFragment.
 */
public final class SPatchECGDataFragment_MembersInjector implements MembersInjector<SPatchECGDataFragment> {
  private final Provider<Preferences> prefsProvider;

  /**
   * Supplies the configStore field with an OverallCodes instance.
   */
  private final Provider<OverallCodes> configStoreProvider;

  private final Provider<DiaryStore> diaryStoreProvider;

  /**
   * Supplies the testManager field with a TestRepository instance.
   */
  private final Provider<TestRepository> testManagerProvider;

  private final Provider<OrgRepository> orgRepositoryProvider;

  private final Provider<UnsentTestRepository> unsentTestRepositoryProvider;

  private final Provider<RecordingController> recordingControllerProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<ServiceHelper> serviceControllerProvider;

  private final Provider<BluetoothUtils> bluetoothHelperProvider;

  private final Provider<TestControlPresenter> testControlPresenterProvider;

  /**
   * Stores each provider without calling it, so constructing the injector creates no dependencies.
   */
  public SPatchECGDataFragment_MembersInjector(Provider<Preferences> prefsProvider, Provider<OverallCodes> configStoreProvider, Provider<DiaryStore> diaryStoreProvider, Provider<TestRepository> testManagerProvider, Provider<OrgRepository> orgRepositoryProvider, Provider<UnsentTestRepository> unsentTestRepositoryProvider, Provider<RecordingController> recordingControllerProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<ServiceHelper> serviceControllerProvider, Provider<BluetoothUtils> bluetoothHelperProvider, Provider<TestControlPresenter> testControlPresenterProvider) {
    this.prefsProvider = prefsProvider;
    this.configStoreProvider = configStoreProvider;
    this.diaryStoreProvider = diaryStoreProvider;
    this.testManagerProvider = testManagerProvider;
    this.orgRepositoryProvider = orgRepositoryProvider;
    this.unsentTestRepositoryProvider = unsentTestRepositoryProvider;
    this.recordingControllerProvider = recordingControllerProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.serviceControllerProvider = serviceControllerProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.testControlPresenterProvider = testControlPresenterProvider;
  }

  /**
   * Static factory identical to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<SPatchECGDataFragment> create(Provider<Preferences> prefsProvider, Provider<OverallCodes> configStoreProvider, Provider<DiaryStore> diaryStoreProvider, Provider<TestRepository> testManagerProvider, Provider<OrgRepository> orgRepositoryProvider, Provider<UnsentTestRepository> unsentTestRepositoryProvider, Provider<RecordingController> recordingControllerProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<ServiceHelper> serviceControllerProvider, Provider<BluetoothUtils> bluetoothHelperProvider, Provider<TestControlPresenter> testControlPresenterProvider) {
    return new SPatchECGDataFragment_MembersInjector(prefsProvider, configStoreProvider, diaryStoreProvider, testManagerProvider, orgRepositoryProvider, unsentTestRepositoryProvider, recordingControllerProvider, notificationHelperProvider, serviceControllerProvider, bluetoothHelperProvider, testControlPresenterProvider);
  }

  @Override
  public void injectMembers(SPatchECGDataFragment instance) {
    if (instance == null) {
      // Null targets fail before any provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order; if a provider's get throws, the fields below it keep
    // their earlier values.
    instance.prefs = prefsProvider.get();
    instance.configStore = configStoreProvider.get();
    instance.diaryStore = diaryStoreProvider.get();
    instance.testManager = testManagerProvider.get();
    instance.orgRepository = orgRepositoryProvider.get();
    instance.unsentTestRepository = unsentTestRepositoryProvider.get();
    instance.recordingController = recordingControllerProvider.get();
    instance.notificationHelper = notificationHelperProvider.get();
    instance.serviceController = serviceControllerProvider.get();
    instance.bluetoothHelper = bluetoothHelperProvider.get();
    // Last assignment; once it returns, every field set above holds a value from its provider.
    instance.testControlPresenter = testControlPresenterProvider.get();
  }
}
