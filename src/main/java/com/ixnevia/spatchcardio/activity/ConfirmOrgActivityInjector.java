/*
 * Injects seven collaborators into a ConfirmOrgActivity. The constructor, called directly or
 * through create, keeps one provider per activity field. injectMembers checks the activity for
 * null, then calls get on each provider exactly once, top to bottom, and writes each result into
 * the field in the same position. Nothing is cached here, so every injection asks all seven
 * providers again.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.VersionRepository;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;

import javax.inject.Provider;

public final class ConfirmOrgActivityInjector implements MembersInjector<ConfirmOrgActivity> {

    private final Provider<OrgRepository> orgRepositoryProvider;

    /**
     * Supplies a CodeStore for the commonCodeRepository field.
     */
    private final Provider<CodeStore> commonCodeRepositoryProvider;

    /**
     * Holds a CommonCodes provider, while serverUrlStoreProvider below holds an OverallCodes;
     * these are different types and feed different fields.
     */
    private final Provider<CommonCodes> preferenceStoreProvider;

    private final Provider<OverallCodes> serverUrlStoreProvider;

    private final Provider<KeyExchanger> keyExchangerProvider;

    /**
     * Yields a DeviceUtils, which is stored in networkChecker.
     */
    private final Provider<DeviceUtils> networkCheckerProvider;

    /**
     * Typed as VersionRepository; whatever it returns is written to the ecgRecorderService field.
     */
    private final Provider<VersionRepository> ecgRecorderServiceProvider;

    public ConfirmOrgActivityInjector(Provider<OrgRepository> orgRepositoryProvider,
                                      Provider<CodeStore> commonCodeRepositoryProvider,
                                      Provider<CommonCodes> preferenceStoreProvider,
                                      Provider<OverallCodes> serverUrlStoreProvider,
                                      Provider<KeyExchanger> keyExchangerProvider,
                                      Provider<DeviceUtils> networkCheckerProvider,
                                      Provider<VersionRepository> ecgRecorderServiceProvider) {


        this.orgRepositoryProvider = orgRepositoryProvider;
        this.commonCodeRepositoryProvider = commonCodeRepositoryProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.serverUrlStoreProvider = serverUrlStoreProvider;
        this.keyExchangerProvider = keyExchangerProvider;
        this.networkCheckerProvider = networkCheckerProvider;
        this.ecgRecorderServiceProvider = ecgRecorderServiceProvider;
    }

    /**
     * Static factory that only forwards its arguments in the same order. All seven parameter types
     * differ, so passing two providers in swapped positions fails to compile instead of silently
     * crossing fields.
     */
    public static MembersInjector<ConfirmOrgActivity> create(Provider<OrgRepository> orgRepositoryProvider,
                                                             Provider<CodeStore> commonCodeRepositoryProvider,
                                                             Provider<CommonCodes> preferenceStoreProvider,
                                                             Provider<OverallCodes> serverUrlStoreProvider,
                                                             Provider<KeyExchanger> keyExchangerProvider,
                                                             Provider<DeviceUtils> networkCheckerProvider,
                                                             Provider<VersionRepository> ecgRecorderServiceProvider) {
        return new ConfirmOrgActivityInjector(orgRepositoryProvider,
                commonCodeRepositoryProvider,
                preferenceStoreProvider,
                serverUrlStoreProvider,
                keyExchangerProvider,
                networkCheckerProvider,
                ecgRecorderServiceProvider);
    }

    @Override
    public void injectMembers(ConfirmOrgActivity instance) {
        // The check runs before any get, so a null activity leaves every provider untouched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // If a provider throws, the fields assigned above it keep their new values and the fields
        // below it stay as they were.
        instance.orgRepository = orgRepositoryProvider.get();
        instance.commonCodeRepository = commonCodeRepositoryProvider.get();
        instance.preferenceStore = preferenceStoreProvider.get();
        instance.serverUrlStore = serverUrlStoreProvider.get();
        instance.keyExchanger = keyExchangerProvider.get();
        instance.networkChecker = networkCheckerProvider.get();
        instance.ecgRecorderService = ecgRecorderServiceProvider.get();
    }
}
