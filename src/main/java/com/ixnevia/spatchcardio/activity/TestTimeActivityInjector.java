/*
 * Gives a TestTimeActivity six collaborators: a CodeStore, organisation, test, token and
 * unsent-test repositories, and a Preferences. create or the public constructor stores one
 * provider per field. injectMembers, after a null check, calls each provider once and assigns the
 * result to the matching activity field. The injector keeps only the providers, so the same
 * instance can inject many activities, and each one triggers six fresh get calls.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.Preferences;

import javax.inject.Provider;

public final class TestTimeActivityInjector implements MembersInjector<TestTimeActivity> {

    /**
     * Supplies a CodeStore, which is stored in the codeRepository field.
     */
    private final Provider<CodeStore> codeRepositoryProvider;

    /**
     * Supplies an OrgRepository, which is stored in orgRepository.
     */
    private final Provider<OrgRepository> orgRepositoryProvider;

    private final Provider<TestRepository> testRepositoryProvider;

    /**
     * Supplies a TokenRepository, which is stored in tokenRepository.
     */
    private final Provider<TokenRepository> tokenRepositoryProvider;

    /**
     * Supplies a Preferences, which is stored in the preferences field.
     */
    private final Provider<Preferences> preferencesProvider;

    private final Provider<UnsentTestRepository> unsentTestRepositoryProvider;

    public TestTimeActivityInjector(Provider<CodeStore> codeRepositoryProvider,
                                    Provider<OrgRepository> orgRepositoryProvider,
                                    Provider<TestRepository> testRepositoryProvider,
                                    Provider<TokenRepository> tokenRepositoryProvider,
                                    Provider<Preferences> preferencesProvider,
                                    Provider<UnsentTestRepository> unsentTestRepositoryProvider) {


        this.codeRepositoryProvider = codeRepositoryProvider;
        this.orgRepositoryProvider = orgRepositoryProvider;
        this.testRepositoryProvider = testRepositoryProvider;
        this.tokenRepositoryProvider = tokenRepositoryProvider;
        this.preferencesProvider = preferencesProvider;
        this.unsentTestRepositoryProvider = unsentTestRepositoryProvider;
    }

    /**
     * Static factory that forwards the six providers in the same order. The parameter types are
     * all distinct, so a swapped call does not compile.
     */
    public static MembersInjector<TestTimeActivity> create(Provider<CodeStore> codeRepositoryProvider,
                                                           Provider<OrgRepository> orgRepositoryProvider,
                                                           Provider<TestRepository> testRepositoryProvider,
                                                           Provider<TokenRepository> tokenRepositoryProvider,
                                                           Provider<Preferences> preferencesProvider,
                                                           Provider<UnsentTestRepository> unsentTestRepositoryProvider) {
        return new TestTimeActivityInjector(codeRepositoryProvider,
                orgRepositoryProvider,
                testRepositoryProvider,
                tokenRepositoryProvider,
                preferencesProvider,
                unsentTestRepositoryProvider);
    }

    @Override
    public void injectMembers(TestTimeActivity instance) {
        // Checking null first means no provider runs for an invalid call.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Providers are called once each, top to bottom. A throw part-way leaves the earlier
        // fields set and the later ones as they were.
        instance.codeRepository = codeRepositoryProvider.get();
        instance.orgRepository = orgRepositoryProvider.get();
        instance.testRepository = testRepositoryProvider.get();
        instance.tokenRepository = tokenRepositoryProvider.get();
        instance.preferences = preferencesProvider.get();
        // Every field here is written directly, so each must stay non-private and reachable from
        // this package.
        instance.unsentTestRepository = unsentTestRepositoryProvider.get();
    }
}
