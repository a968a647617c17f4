/*
 * Copies one instance from each of eight providers into the matching field of an
 * OffLineDataSendingActivity. The providers are captured once, by the constructor or the static
 * create factory, and kept in final fields. Each injectMembers call asks every provider again, so
 * whether the activity gets a shared or a fresh object depends on how that provider is bound. A
 * null activity is rejected before any field is written.
 */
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
 * field takes the provider of its own type, e.g. testServiceProvider supplies the TestRepository
 * set into testService.
 */
public final class OffLineDataSendingActivity_MembersInjector implements MembersInjector<OffLineDataSendingActivity> {
    private final Provider<NotificationHelper> notificationUtilsProvider;

    private final Provider<Preferences> sharedPreferencesUtilsProvider;

    private final Provider<TestRepository> testServiceProvider;

    private final Provider<DiaryStore> diaryServiceProvider;

    private final Provider<ServiceHelper> serviceUtilProvider;

    private final Provider<UnsentTestRepository> unsentTestServiceProvider;

    /**
     * Supplies the TokenRepository that injectMembers stores in the activity's dataService field,
     * so this provider's name follows the field rather than the type.
     */
    private final Provider<TokenRepository> dataServiceProvider;

    private final Provider<FileStorage> fileStorageHelperProvider;

    /**
     * Stores the providers without calling get on them; no dependency is created until
     * injectMembers runs, and the parameter order matches create.
     */
    public OffLineDataSendingActivity_MembersInjector(Provider<NotificationHelper> notificationUtilsProvider, Provider<Preferences> sharedPreferencesUtilsProvider, Provider<TestRepository> testServiceProvider, Provider<DiaryStore> diaryServiceProvider, Provider<ServiceHelper> serviceUtilProvider, Provider<UnsentTestRepository> unsentTestServiceProvider, Provider<TokenRepository> dataServiceProvider, Provider<FileStorage> fileStorageHelperProvider) {
        this.notificationUtilsProvider = notificationUtilsProvider;
        this.sharedPreferencesUtilsProvider = sharedPreferencesUtilsProvider;
        this.testServiceProvider = testServiceProvider;
        this.diaryServiceProvider = diaryServiceProvider;
        this.serviceUtilProvider = serviceUtilProvider;
        this.unsentTestServiceProvider = unsentTestServiceProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.fileStorageHelperProvider = fileStorageHelperProvider;
    }

    /**
     * Static factory that forwards its arguments unchanged to the constructor; every provider has
     * a distinct type, so passing them in the wrong order does not compile.
     */
    public static MembersInjector<OffLineDataSendingActivity> create(Provider<NotificationHelper> notificationUtilsProvider, Provider<Preferences> sharedPreferencesUtilsProvider, Provider<TestRepository> testServiceProvider, Provider<DiaryStore> diaryServiceProvider, Provider<ServiceHelper> serviceUtilProvider, Provider<UnsentTestRepository> unsentTestServiceProvider, Provider<TokenRepository> dataServiceProvider, Provider<FileStorage> fileStorageHelperProvider) {
        return new OffLineDataSendingActivity_MembersInjector(notificationUtilsProvider, sharedPreferencesUtilsProvider, testServiceProvider, diaryServiceProvider, serviceUtilProvider, unsentTestServiceProvider, dataServiceProvider, fileStorageHelperProvider);
    }

    @Override
    public void injectMembers(OffLineDataSendingActivity instance) {
        // Fails fast on a null target, so no provider is called for an activity that cannot
        // receive the values.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Fields are assigned one after another in declaration order; if a provider throws,
            // the fields before it are already set and the later ones keep their previous values.
            instance.notificationUtils = this.notificationUtilsProvider.get();
            instance.sharedPreferencesUtils = this.sharedPreferencesUtilsProvider.get();
            instance.testService = this.testServiceProvider.get();
            instance.diaryService = this.diaryServiceProvider.get();
            instance.serviceUtil = this.serviceUtilProvider.get();
            instance.unsentTestService = this.unsentTestServiceProvider.get();
            instance.dataService = this.dataServiceProvider.get();
            instance.fileStorageHelper = this.fileStorageHelperProvider.get();
        }
    }
}
