/*
 * Injects ten collaborators into a TestSequenceActivity, covering token storage and requests,
 * device and service helpers, organisation, test and unsent-test repositories, two preference
 * stores and notifications. The constructor, or create, stores one provider per target field.
 * injectMembers checks the activity for null, then calls each provider's get once, top to bottom,
 * and assigns the result directly. Nothing is cached between calls, so each injection re-reads all
 * ten providers.
 */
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

public final class TestSequenceActivityInjector implements MembersInjector<TestSequenceActivity> {

    private final Provider<TokenRepository> tokenRepositoryProvider;

    /**
     * Supplies a TokenManager, which is stored in tokenRequester; tokenRepositoryProvider above
     * supplies the separate TokenRepository type.
     */
    private final Provider<TokenManager> tokenRequesterProvider;

    /**
     * Supplies a DeviceUtils, which is stored in keyboardHelper.
     */
    private final Provider<DeviceUtils> keyboardHelperProvider;

    /**
     * Supplies a ServiceHelper, which is stored in serviceLauncher.
     */
    private final Provider<ServiceHelper> serviceLauncherProvider;

    private final Provider<OrgRepository> orgRepositoryProvider;

    private final Provider<TestRepository> testRepositoryProvider;

    /**
     * Yields a Preferences, which is written to the preferences field.
     */
    private final Provider<Preferences> preferencesProvider;

    /**
     * Yields an OverallCodes, which is written to preferenceStore. The two preference names map to
     * different types here, so reassigning them by name alone mixes the types up.
     */
    private final Provider<OverallCodes> preferenceStoreProvider;

    /**
     * Supplies a NotificationHelper, which is stored in the notificationHelper field.
     */
    private final Provider<NotificationHelper> notificationHelperProvider;

    private final Provider<UnsentTestRepository> unsentTestRepositoryProvider;

    public TestSequenceActivityInjector(Provider<TokenRepository> tokenRepositoryProvider,
                                        Provider<TokenManager> tokenRequesterProvider,
                                        Provider<DeviceUtils> keyboardHelperProvider,
                                        Provider<ServiceHelper> serviceLauncherProvider,
                                        Provider<OrgRepository> orgRepositoryProvider,
                                        Provider<TestRepository> testRepositoryProvider,
                                        Provider<Preferences> preferencesProvider,
                                        Provider<OverallCodes> preferenceStoreProvider,
                                        Provider<NotificationHelper> notificationHelperProvider,
                                        Provider<UnsentTestRepository> unsentTestRepositoryProvider) {


        this.tokenRepositoryProvider = tokenRepositoryProvider;
        this.tokenRequesterProvider = tokenRequesterProvider;
        this.keyboardHelperProvider = keyboardHelperProvider;
        this.serviceLauncherProvider = serviceLauncherProvider;
        this.orgRepositoryProvider = orgRepositoryProvider;
        this.testRepositoryProvider = testRepositoryProvider;
        this.preferencesProvider = preferencesProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.notificationHelperProvider = notificationHelperProvider;
        this.unsentTestRepositoryProvider = unsentTestRepositoryProvider;
    }

    /**
     * Static factory that only forwards its ten arguments in order. Each parameter type is
     * distinct, so passing two providers in each other's slots is a compile error.
     */
    public static MembersInjector<TestSequenceActivity> create(Provider<TokenRepository> tokenRepositoryProvider,
                                                               Provider<TokenManager> tokenRequesterProvider,
                                                               Provider<DeviceUtils> keyboardHelperProvider,
                                                               Provider<ServiceHelper> serviceLauncherProvider,
                                                               Provider<OrgRepository> orgRepositoryProvider,
                                                               Provider<TestRepository> testRepositoryProvider,
                                                               Provider<Preferences> preferencesProvider,
                                                               Provider<OverallCodes> preferenceStoreProvider,
                                                               Provider<NotificationHelper> notificationHelperProvider,
                                                               Provider<UnsentTestRepository> unsentTestRepositoryProvider) {
        return new TestSequenceActivityInjector(tokenRepositoryProvider,
                tokenRequesterProvider,
                keyboardHelperProvider,
                serviceLauncherProvider,
                orgRepositoryProvider,
                testRepositoryProvider,
                preferencesProvider,
                preferenceStoreProvider,
                notificationHelperProvider,
                unsentTestRepositoryProvider);
    }

    @Override
    public void injectMembers(TestSequenceActivity instance) {
        // A null activity is refused before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Fields are filled in this order. If, say, the sixth provider (testRepositoryProvider)
        // throws, the first five fields are already updated and the last five keep their earlier
        // values.
        instance.tokenRepository = tokenRepositoryProvider.get();
        instance.tokenRequester = tokenRequesterProvider.get();
        instance.keyboardHelper = keyboardHelperProvider.get();
        instance.serviceLauncher = serviceLauncherProvider.get();
        instance.orgRepository = orgRepositoryProvider.get();
        instance.testRepository = testRepositoryProvider.get();
        instance.preferences = preferencesProvider.get();
        instance.preferenceStore = preferenceStoreProvider.get();
        instance.notificationHelper = notificationHelperProvider.get();
        // Because these are plain field writes, every target field must remain non-private and in
        // this package.
        instance.unsentTestRepository = unsentTestRepositoryProvider.get();
    }
}
