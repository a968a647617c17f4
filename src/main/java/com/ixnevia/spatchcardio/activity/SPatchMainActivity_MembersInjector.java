/*
 * Fills the fields of a SPatchMainActivity from providers, one field per provider type. The
 * constructor and the static create factory only store the providers. Values are requested when
 * injectMembers runs, once per provider per call, in declaration order. A null activity raises a
 * NullPointerException before any provider is queried. Several provider names differ from the
 * field and type they serve, so the pairing is fixed only by the assignments in injectMembers.
 */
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
 * Dagger members injector for SPatchMainActivity, setting twelve fields.
 */
public final class SPatchMainActivity_MembersInjector implements MembersInjector<SPatchMainActivity> {
    private final Provider<TestRepository> testManagerProvider;

    private final Provider<UnsentTestRepository> testStorageProvider;

    private final Provider<DiaryStore> diaryStoreProvider;

    private final Provider<Preferences> preferenceStoreProvider;

    /**
     * Provides the OverallCodes value that injectMembers assigns to settingsStore.
     */
    private final Provider<OverallCodes> settingsStoreProvider;

    private final Provider<NotificationHelper> notificationHelperProvider;

    /**
     * Provides the ServiceHelper assigned to serviceManager.
     */
    private final Provider<ServiceHelper> serviceManagerProvider;

    /**
     * Provides the TimeFormatter assigned to dateFormatter.
     */
    private final Provider<TimeFormatter> dateFormatterProvider;

    /**
     * Provides the DeviceUtils assigned to screenMetrics.
     */
    private final Provider<DeviceUtils> screenMetricsProvider;

    private final Provider<AlarmScheduler> alarmSchedulerProvider;

    /**
     * Provides the OrgRepository assigned to the field orgProvider; the provider and field names
     * differ here.
     */
    private final Provider<OrgRepository> orgRepositoryProvider;

    /**
     * The MainPresenter arrives through the same mechanism as the repositories; whether the
     * activity shares it with other injected classes depends on its binding, not on this class.
     */
    private final Provider<MainPresenter> mainPresenterProvider;

    /**
     * Only stores the providers; none is called until injectMembers, and the parameter order
     * matches create.
     */
    public SPatchMainActivity_MembersInjector(Provider<TestRepository> testManagerProvider, Provider<UnsentTestRepository> testStorageProvider, Provider<DiaryStore> diaryStoreProvider, Provider<Preferences> preferenceStoreProvider, Provider<OverallCodes> settingsStoreProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<ServiceHelper> serviceManagerProvider, Provider<TimeFormatter> dateFormatterProvider, Provider<DeviceUtils> screenMetricsProvider, Provider<AlarmScheduler> alarmSchedulerProvider, Provider<OrgRepository> orgRepositoryProvider, Provider<MainPresenter> mainPresenterProvider) {
        this.testManagerProvider = testManagerProvider;
        this.testStorageProvider = testStorageProvider;
        this.diaryStoreProvider = diaryStoreProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.notificationHelperProvider = notificationHelperProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.dateFormatterProvider = dateFormatterProvider;
        this.screenMetricsProvider = screenMetricsProvider;
        this.alarmSchedulerProvider = alarmSchedulerProvider;
        this.orgRepositoryProvider = orgRepositoryProvider;
        this.mainPresenterProvider = mainPresenterProvider;
    }

    /**
     * Static factory forwarding its arguments unchanged; each provider type is distinct, so a
     * misordered call does not compile.
     */
    public static MembersInjector<SPatchMainActivity> create(Provider<TestRepository> testManagerProvider, Provider<UnsentTestRepository> testStorageProvider, Provider<DiaryStore> diaryStoreProvider, Provider<Preferences> preferenceStoreProvider, Provider<OverallCodes> settingsStoreProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<ServiceHelper> serviceManagerProvider, Provider<TimeFormatter> dateFormatterProvider, Provider<DeviceUtils> screenMetricsProvider, Provider<AlarmScheduler> alarmSchedulerProvider, Provider<OrgRepository> orgRepositoryProvider, Provider<MainPresenter> mainPresenterProvider) {
        return new SPatchMainActivity_MembersInjector(testManagerProvider, testStorageProvider, diaryStoreProvider, preferenceStoreProvider, settingsStoreProvider, notificationHelperProvider, serviceManagerProvider, dateFormatterProvider, screenMetricsProvider, alarmSchedulerProvider, orgRepositoryProvider, mainPresenterProvider);
    }

    @Override
    public void injectMembers(SPatchMainActivity instance) {
        // Rejects a null activity before any provider is queried, so nothing is created for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Assignments run in declaration order, one get per provider per call; a provider that
            // throws leaves the earlier fields set and the later ones at their prior values.
            instance.testManager = this.testManagerProvider.get();
            instance.testStorage = this.testStorageProvider.get();
            instance.diaryStore = this.diaryStoreProvider.get();
            instance.preferenceStore = this.preferenceStoreProvider.get();
            instance.settingsStore = this.settingsStoreProvider.get();
            instance.notificationHelper = this.notificationHelperProvider.get();
            instance.serviceManager = this.serviceManagerProvider.get();
            instance.dateFormatter = this.dateFormatterProvider.get();
            instance.screenMetrics = this.screenMetricsProvider.get();
            instance.alarmScheduler = this.alarmSchedulerProvider.get();
            instance.orgProvider = this.orgRepositoryProvider.get();
            instance.mainPresenter = this.mainPresenterProvider.get();
        }
    }
}
