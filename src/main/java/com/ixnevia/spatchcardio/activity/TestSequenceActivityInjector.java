package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;

import javax.inject.Provider;

/**
 * Fills the ten dependency fields of a TestSequenceActivity that has already been created. The
 * activity's fields are assigned directly, so they must stay visible inside this package.
 */
public final class TestSequenceActivityInjector implements MembersInjector<TestSequenceActivity> {

    private final Provider<TokenRepository> resultPublisherProvider;

    private final Provider<TokenManager> tokenRequesterProvider;

    private final Provider<DeviceUtils> keyboardHelperProvider;

    private final Provider<ServiceHelper> serviceLauncherProvider;

    private final Provider<OrgRepository> sessionManagerProvider;

    private final Provider<TestRepository> testRepositoryProvider;

    private final Provider<Preferences> connectionCleanerProvider;

    private final Provider<OverallCodes> preferenceStoreProvider;

    private final Provider<NotificationHelper> cacheCleanerProvider;

    private final Provider<UnsentTestRepository> testStorageProvider;

    /**
     * Only stores the providers. No dependency is built until injectMembers runs, so building this
     * injector has no side effects on the services behind it.
     */
    public TestSequenceActivityInjector(Provider<TokenRepository> resultPublisherProvider,
                                        Provider<TokenManager> tokenRequesterProvider,
                                        Provider<DeviceUtils> keyboardHelperProvider,
                                        Provider<ServiceHelper> serviceLauncherProvider,
                                        Provider<OrgRepository> sessionManagerProvider,
                                        Provider<TestRepository> testRepositoryProvider,
                                        Provider<Preferences> connectionCleanerProvider,
                                        Provider<OverallCodes> preferenceStoreProvider,
                                        Provider<NotificationHelper> cacheCleanerProvider,
                                        Provider<UnsentTestRepository> testStorageProvider) {


        this.resultPublisherProvider = resultPublisherProvider;
        this.tokenRequesterProvider = tokenRequesterProvider;
        this.keyboardHelperProvider = keyboardHelperProvider;
        this.serviceLauncherProvider = serviceLauncherProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.testRepositoryProvider = testRepositoryProvider;
        this.connectionCleanerProvider = connectionCleanerProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.testStorageProvider = testStorageProvider;
    }

    /**
     * The ten provider types are all different. Swapping two arguments is therefore a compile
     * error rather than silent miswiring.
     */
    public static MembersInjector<TestSequenceActivity> create(Provider<TokenRepository> resultPublisherProvider,
                                                               Provider<TokenManager> tokenRequesterProvider,
                                                               Provider<DeviceUtils> keyboardHelperProvider,
                                                               Provider<ServiceHelper> serviceLauncherProvider,
                                                               Provider<OrgRepository> sessionManagerProvider,
                                                               Provider<TestRepository> testRepositoryProvider,
                                                               Provider<Preferences> connectionCleanerProvider,
                                                               Provider<OverallCodes> preferenceStoreProvider,
                                                               Provider<NotificationHelper> cacheCleanerProvider,
                                                               Provider<UnsentTestRepository> testStorageProvider) {
        return new TestSequenceActivityInjector(resultPublisherProvider,
                tokenRequesterProvider,
                keyboardHelperProvider,
                serviceLauncherProvider,
                sessionManagerProvider,
                testRepositoryProvider,
                connectionCleanerProvider,
                preferenceStoreProvider,
                cacheCleanerProvider,
                testStorageProvider);
    }

    @Override
    public void injectMembers(TestSequenceActivity instance) {
        // A null target is rejected before any provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Each get runs once per injectMembers call, so injecting the same activity again asks
        // every provider anew. If any get throws, the fields already assigned above it remain set
        // and the later ones are left unchanged.
        instance.tokenRepository = resultPublisherProvider.get();
        instance.tokenRequester = tokenRequesterProvider.get();
        instance.keyboardHelper = keyboardHelperProvider.get();
        instance.serviceLauncher = serviceLauncherProvider.get();
        // In this activity sessionManager holds an OrgRepository. Other activities use the same
        // field name for Preferences or ViewBinder, so check the declared type before reusing code
        // between them.
        instance.sessionManager = sessionManagerProvider.get();
        instance.testRepository = testRepositoryProvider.get();
        // connectionCleaner receives Preferences and cacheCleaner receives NotificationHelper, as
        // fixed by the provider types above.
        instance.connectionCleaner = connectionCleanerProvider.get();
        instance.preferenceStore = preferenceStoreProvider.get();
        instance.cacheCleaner = cacheCleanerProvider.get();
        instance.testStorage = testStorageProvider.get();
    }
}
