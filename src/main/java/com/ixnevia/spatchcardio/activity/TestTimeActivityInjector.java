package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.Preferences;

import javax.inject.Provider;

/**
 * Fills the six dependency fields of an existing TestTimeActivity. Those fields are written
 * directly and must stay visible inside this package.
 */
public final class TestTimeActivityInjector implements MembersInjector<TestTimeActivity> {

    private final Provider<CodeStore> codeRepositoryProvider;

    private final Provider<OrgRepository> sessionManagerProvider;

    private final Provider<TestRepository> testRepositoryProvider;

    private final Provider<TokenRepository> resultPublisherProvider;

    private final Provider<Preferences> connectionCleanerProvider;

    private final Provider<UnsentTestRepository> testStorageProvider;

    /**
     * Stores the providers without calling them. Resolution is deferred until injectMembers runs.
     */
    public TestTimeActivityInjector(Provider<CodeStore> codeRepositoryProvider,
                                    Provider<OrgRepository> sessionManagerProvider,
                                    Provider<TestRepository> testRepositoryProvider,
                                    Provider<TokenRepository> resultPublisherProvider,
                                    Provider<Preferences> connectionCleanerProvider,
                                    Provider<UnsentTestRepository> testStorageProvider) {


        this.codeRepositoryProvider = codeRepositoryProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.testRepositoryProvider = testRepositoryProvider;
        this.resultPublisherProvider = resultPublisherProvider;
        this.connectionCleanerProvider = connectionCleanerProvider;
        this.testStorageProvider = testStorageProvider;
    }

    /**
     * Every provider type is distinct, so reordering the arguments cannot compile.
     */
    public static MembersInjector<TestTimeActivity> create(Provider<CodeStore> codeRepositoryProvider,
                                                           Provider<OrgRepository> sessionManagerProvider,
                                                           Provider<TestRepository> testRepositoryProvider,
                                                           Provider<TokenRepository> resultPublisherProvider,
                                                           Provider<Preferences> connectionCleanerProvider,
                                                           Provider<UnsentTestRepository> testStorageProvider) {
        return new TestTimeActivityInjector(codeRepositoryProvider,
                sessionManagerProvider,
                testRepositoryProvider,
                resultPublisherProvider,
                connectionCleanerProvider,
                testStorageProvider);
    }

    @Override
    public void injectMembers(TestTimeActivity instance) {
        // Null is rejected before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Providers are called once each, top to bottom. A throw part-way leaves the earlier
        // fields set and the later ones as they were. resultPublisher holds a TokenRepository and
        // connectionCleaner holds Preferences, per the provider types.
        instance.codeRepository = codeRepositoryProvider.get();
        instance.sessionManager = sessionManagerProvider.get();
        instance.testRepository = testRepositoryProvider.get();
        instance.resultPublisher = resultPublisherProvider.get();
        instance.connectionCleaner = connectionCleanerProvider.get();
        instance.testStorage = testStorageProvider.get();
    }
}
