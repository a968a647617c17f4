package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;

import javax.inject.Provider;

/**
 * Dagger members injector that sets the eight injected fields of OffLineDataSendingActivity. Each
 * field takes the provider of its own type, e.g. diaryStoreProvider supplies the TestRepository
 * set into testService.
 */
public final class OffLineDataSendingActivity_MembersInjector implements MembersInjector<OffLineDataSendingActivity> {
    private final Provider<NotificationHelper> cardioMemberProvider;

    private final Provider<Preferences> rPreferenceProvider;

    private final Provider<TestRepository> diaryStoreProvider;

    private final Provider<DiaryStore> testStorageProvider;

    private final Provider<ServiceHelper> orgStorageProvider;

    private final Provider<UnsentTestRepository> overallCodesProvider;

    private final Provider<TokenRepository> testIdMapperProvider;

    private final Provider<FileStorage> preferenceStoreProvider;

    /**
     * All eight provider types differ, so arguments passed in the wrong order fail to compile
     * rather than inject the wrong object.
     */
    public OffLineDataSendingActivity_MembersInjector(Provider<NotificationHelper> cardioMemberProvider, Provider<Preferences> rPreferenceProvider, Provider<TestRepository> diaryStoreProvider, Provider<DiaryStore> testStorageProvider, Provider<ServiceHelper> orgStorageProvider, Provider<UnsentTestRepository> overallCodesProvider, Provider<TokenRepository> testIdMapperProvider, Provider<FileStorage> preferenceStoreProvider) {
        this.cardioMemberProvider = cardioMemberProvider;
        this.rPreferenceProvider = rPreferenceProvider;
        this.diaryStoreProvider = diaryStoreProvider;
        this.testStorageProvider = testStorageProvider;
        this.orgStorageProvider = orgStorageProvider;
        this.overallCodesProvider = overallCodesProvider;
        this.testIdMapperProvider = testIdMapperProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    /**
     * Static factory taking the constructor's arguments in the same order.
     */
    public static MembersInjector<OffLineDataSendingActivity> create(Provider<NotificationHelper> cardioMemberProvider, Provider<Preferences> rPreferenceProvider, Provider<TestRepository> diaryStoreProvider, Provider<DiaryStore> testStorageProvider, Provider<ServiceHelper> orgStorageProvider, Provider<UnsentTestRepository> overallCodesProvider, Provider<TokenRepository> testIdMapperProvider, Provider<FileStorage> preferenceStoreProvider) {
        return new OffLineDataSendingActivity_MembersInjector(cardioMemberProvider, rPreferenceProvider, diaryStoreProvider, testStorageProvider, orgStorageProvider, overallCodesProvider, testIdMapperProvider, preferenceStoreProvider);
    }

    @Override
    public void injectMembers(OffLineDataSendingActivity instance) {
        // A null instance is rejected before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get() is called on every injection. Whether instances are shared between activities
            // depends on how each provider is bound.
            instance.notificationUtils = this.cardioMemberProvider.get();
            instance.sharedPreferencesUtils = this.rPreferenceProvider.get();
            instance.testService = this.diaryStoreProvider.get();
            instance.diaryService = this.testStorageProvider.get();
            instance.serviceUtil = this.orgStorageProvider.get();
            instance.unsentTestService = this.overallCodesProvider.get();
            instance.dataService = this.testIdMapperProvider.get();
            instance.fileStorageHelper = this.preferenceStoreProvider.get();
        }
    }
}
