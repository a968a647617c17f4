package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.presenter.MainPresenter;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import javax.inject.Provider;

/**
 * Dagger members injector for SPatchMainActivity, setting twelve fields. Go by the provider types,
 * not their names: configServiceProvider supplies the DiaryStore stored in testIdMapper, and
 * permissionStoreProvider supplies the AlarmScheduler stored in recordingController.
 */
public final class SPatchMainActivity_MembersInjector implements MembersInjector<SPatchMainActivity> {
    private final Provider<TestRepository> testServiceProvider;

    private final Provider<UnsentTestRepository> versionServiceProvider;

    private final Provider<DiaryStore> configServiceProvider;

    private final Provider<Preferences> sharedPrefsProvider;

    private final Provider<OverallCodes> databaseProvider;

    private final Provider<NotificationHelper> preferenceUtilProvider;

    private final Provider<ServiceHelper> serviceUtilProvider;

    private final Provider<TimeFormatter> testSettingsProvider;

    private final Provider<DeviceUtils> appSettingsProvider;

    private final Provider<AlarmScheduler> permissionStoreProvider;

    private final Provider<OrgRepository> orgServiceProvider;

    private final Provider<MainPresenter> localDataProvider;

    /**
     * The twelve provider types are all distinct, so a swapped argument fails to compile.
     */
    public SPatchMainActivity_MembersInjector(Provider<TestRepository> testServiceProvider, Provider<UnsentTestRepository> versionServiceProvider, Provider<DiaryStore> configServiceProvider, Provider<Preferences> sharedPrefsProvider, Provider<OverallCodes> databaseProvider, Provider<NotificationHelper> preferenceUtilProvider, Provider<ServiceHelper> serviceUtilProvider, Provider<TimeFormatter> testSettingsProvider, Provider<DeviceUtils> appSettingsProvider, Provider<AlarmScheduler> permissionStoreProvider, Provider<OrgRepository> orgServiceProvider, Provider<MainPresenter> localDataProvider) {
        this.testServiceProvider = testServiceProvider;
        this.versionServiceProvider = versionServiceProvider;
        this.configServiceProvider = configServiceProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.databaseProvider = databaseProvider;
        this.preferenceUtilProvider = preferenceUtilProvider;
        this.serviceUtilProvider = serviceUtilProvider;
        this.testSettingsProvider = testSettingsProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.permissionStoreProvider = permissionStoreProvider;
        this.orgServiceProvider = orgServiceProvider;
        this.localDataProvider = localDataProvider;
    }

    /**
     * Static factory taking the same arguments, in the same order, as the constructor.
     */
    public static MembersInjector<SPatchMainActivity> create(Provider<TestRepository> testServiceProvider, Provider<UnsentTestRepository> versionServiceProvider, Provider<DiaryStore> configServiceProvider, Provider<Preferences> sharedPrefsProvider, Provider<OverallCodes> databaseProvider, Provider<NotificationHelper> preferenceUtilProvider, Provider<ServiceHelper> serviceUtilProvider, Provider<TimeFormatter> testSettingsProvider, Provider<DeviceUtils> appSettingsProvider, Provider<AlarmScheduler> permissionStoreProvider, Provider<OrgRepository> orgServiceProvider, Provider<MainPresenter> localDataProvider) {
        return new SPatchMainActivity_MembersInjector(testServiceProvider, versionServiceProvider, configServiceProvider, sharedPrefsProvider, databaseProvider, preferenceUtilProvider, serviceUtilProvider, testSettingsProvider, appSettingsProvider, permissionStoreProvider, orgServiceProvider, localDataProvider);
    }

    @Override
    public void injectMembers(SPatchMainActivity instance) {
        // A null instance throws before any provider is called, so no field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each provider is asked once per injection, in field order, and whether the same
            // object comes back each time depends on its binding. If a get() throws, the fields
            // above it stay assigned and those below keep their old values.
            instance.testManager = this.testServiceProvider.get();
            instance.testStorage = this.versionServiceProvider.get();
            instance.testIdMapper = this.configServiceProvider.get();
            instance.preferenceStore = this.sharedPrefsProvider.get();
            instance.settingsStore = this.databaseProvider.get();
            instance.analyticsTracker = this.preferenceUtilProvider.get();
            instance.serviceManager = this.serviceUtilProvider.get();
            instance.dateFormatter = this.testSettingsProvider.get();
            instance.screenMetrics = this.appSettingsProvider.get();
            instance.recordingController = this.permissionStoreProvider.get();
            instance.orgProvider = this.orgServiceProvider.get();
            instance.mainPresenter = this.localDataProvider.get();
        }
    }
}
