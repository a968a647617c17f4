/*
 * Injects six collaborators into an UnsentTestActivity: a TokenManager, unsent-test, test and
 * organisation repositories, an OverallCodes and a FileStorage. create or the constructor keeps
 * the providers. injectMembers rejects a null activity, then calls each provider once, in field
 * order, and assigns the results straight to the activity. Nothing is cached, so repeated
 * injection re-reads every provider.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.OverallCodes;

import javax.inject.Provider;

public final class UnsentTestActivityInjector implements MembersInjector<UnsentTestActivity> {

    /**
     * Supplies a TokenManager, which is stored in tokenHelper.
     */
    private final Provider<TokenManager> tokenHelperProvider;

    /**
     * Supplies an UnsentTestRepository, which is stored in unsentTestService.
     */
    private final Provider<UnsentTestRepository> unsentTestServiceProvider;

    private final Provider<TestRepository> testServiceProvider;

    private final Provider<OrgRepository> orgServiceProvider;

    /**
     * Supplies an OverallCodes, which is stored in the overallSharedPreferencesUtils field.
     */
    private final Provider<OverallCodes> overallSharedPreferencesUtilsProvider;

    /**
     * Supplies a FileStorage, which is stored in fileStorageHelper.
     */
    private final Provider<FileStorage> fileStorageHelperProvider;

    public UnsentTestActivityInjector(Provider<TokenManager> tokenHelperProvider,
                                      Provider<UnsentTestRepository> unsentTestServiceProvider,
                                      Provider<TestRepository> testServiceProvider,
                                      Provider<OrgRepository> orgServiceProvider,
                                      Provider<OverallCodes> overallSharedPreferencesUtilsProvider,
                                      Provider<FileStorage> fileStorageHelperProvider) {


        this.tokenHelperProvider = tokenHelperProvider;
        this.unsentTestServiceProvider = unsentTestServiceProvider;
        this.testServiceProvider = testServiceProvider;
        this.orgServiceProvider = orgServiceProvider;
        this.overallSharedPreferencesUtilsProvider = overallSharedPreferencesUtilsProvider;
        this.fileStorageHelperProvider = fileStorageHelperProvider;
    }

    /**
     * Static factory that forwards its arguments in order. All six parameter types differ, so
     * swapped arguments are caught at compile time.
     */
    public static MembersInjector<UnsentTestActivity> create(Provider<TokenManager> tokenHelperProvider,
                                                             Provider<UnsentTestRepository> unsentTestServiceProvider,
                                                             Provider<TestRepository> testServiceProvider,
                                                             Provider<OrgRepository> orgServiceProvider,
                                                             Provider<OverallCodes> overallSharedPreferencesUtilsProvider,
                                                             Provider<FileStorage> fileStorageHelperProvider) {
        return new UnsentTestActivityInjector(tokenHelperProvider,
                unsentTestServiceProvider,
                testServiceProvider,
                orgServiceProvider,
                overallSharedPreferencesUtilsProvider,
                fileStorageHelperProvider);
    }

    @Override
    public void injectMembers(UnsentTestActivity instance) {
        // The null check happens before any get, so a null activity causes no provider calls.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // If a provider throws, the fields above it already hold new values and the ones below it
        // are unchanged.
        instance.tokenHelper = tokenHelperProvider.get();
        instance.unsentTestService = unsentTestServiceProvider.get();
        instance.testService = testServiceProvider.get();
        instance.orgService = orgServiceProvider.get();
        instance.overallSharedPreferencesUtils = overallSharedPreferencesUtilsProvider.get();
        instance.fileStorageHelper = fileStorageHelperProvider.get();
    }
}
