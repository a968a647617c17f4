/*
 * Fills the fields of a SplashActivity from providers captured by the constructor or the static
 * create factory. Each injectMembers call first rejects a null activity with a
 * NullPointerException, then requests one value per provider in declaration order. Most field
 * names do not follow the provider or type names, so the assignments in injectMembers are the only
 * place that shows which object lands in which field.
 */
package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.core.PermissionRequester;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.VersionRepository;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;

import javax.inject.Provider;

/**
 * Dagger members injector for SplashActivity's eleven fields.
 */
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
    private final Provider<TestRepository> testRepositoryProvider;

    /**
     * Supplies the VersionRepository stored in ecgRecorderRepository.
     */
    private final Provider<VersionRepository> versionServiceProvider;

    /**
     * Supplies the CodeStore stored in commonCodeRepository.
     */
    private final Provider<CodeStore> codeStoreProvider;

    private final Provider<OrgRepository> orgServiceProvider;

    /**
     * Supplies the Preferences instance stored in preservedPreferences.
     */
    private final Provider<Preferences> preferencesProvider;

    /**
     * Supplies the CommonCodes instance stored in the field named sharedPreferences, not the
     * Preferences one.
     */
    private final Provider<CommonCodes> commonCodesProvider;

    /**
     * Supplies the NotificationHelper stored in notificationHandler.
     */
    private final Provider<NotificationHelper> notificationHelperProvider;

    /**
     * Supplies the ServiceHelper stored in serviceLauncher.
     */
    private final Provider<ServiceHelper> serviceUtilProvider;

    private final Provider<DatabaseHelper> databaseHelperProvider;

    private final Provider<PermissionRequester> permissionHelperProvider;

    /**
     * Supplies the DeviceUtils stored in deviceEnvironment.
     */
    private final Provider<DeviceUtils> deviceUtilsProvider;

    /**
     * Stores the providers without calling them; the parameter order matches create and the field
     * declarations.
     */
    public SplashActivity_MembersInjector(Provider<TestRepository> testRepositoryProvider, Provider<VersionRepository> versionServiceProvider, Provider<CodeStore> codeStoreProvider, Provider<OrgRepository> orgServiceProvider, Provider<Preferences> preferencesProvider, Provider<CommonCodes> commonCodesProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<ServiceHelper> serviceUtilProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<PermissionRequester> permissionHelperProvider, Provider<DeviceUtils> deviceUtilsProvider) {
        this.testRepositoryProvider = testRepositoryProvider;
        this.versionServiceProvider = versionServiceProvider;
        this.codeStoreProvider = codeStoreProvider;
        this.orgServiceProvider = orgServiceProvider;
        this.preferencesProvider = preferencesProvider;
        this.commonCodesProvider = commonCodesProvider;
        this.notificationHelperProvider = notificationHelperProvider;
        this.serviceUtilProvider = serviceUtilProvider;
        this.databaseHelperProvider = databaseHelperProvider;
        this.permissionHelperProvider = permissionHelperProvider;
        this.deviceUtilsProvider = deviceUtilsProvider;
    }

    /**
     * Static factory equivalent to the constructor; all parameter types differ, so misordered
     * arguments fail to compile.
     */
    public static MembersInjector<SplashActivity> create(Provider<TestRepository> testRepositoryProvider, Provider<VersionRepository> versionServiceProvider, Provider<CodeStore> codeStoreProvider, Provider<OrgRepository> orgServiceProvider, Provider<Preferences> preferencesProvider, Provider<CommonCodes> commonCodesProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<ServiceHelper> serviceUtilProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<PermissionRequester> permissionHelperProvider, Provider<DeviceUtils> deviceUtilsProvider) {
        return new SplashActivity_MembersInjector(testRepositoryProvider, versionServiceProvider, codeStoreProvider, orgServiceProvider, preferencesProvider, commonCodesProvider, notificationHelperProvider, serviceUtilProvider, databaseHelperProvider, permissionHelperProvider, deviceUtilsProvider);
    }

    @Override
    public void injectMembers(SplashActivity instance) {
        // A null activity is rejected before any provider runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // One get per provider per call, in declaration order; if a provider throws, the
            // fields assigned before it stay set.
            instance.testRepository = this.testRepositoryProvider.get();
            instance.ecgRecorderRepository = this.versionServiceProvider.get();
            instance.commonCodeRepository = this.codeStoreProvider.get();
            instance.orgRepository = this.orgServiceProvider.get();
            instance.preservedPreferences = this.preferencesProvider.get();
            instance.sharedPreferences = this.commonCodesProvider.get();
            instance.notificationHandler = this.notificationHelperProvider.get();
            instance.serviceLauncher = this.serviceUtilProvider.get();
            instance.databaseHelper = this.databaseHelperProvider.get();
            instance.permissionHelper = this.permissionHelperProvider.get();
            instance.deviceEnvironment = this.deviceUtilsProvider.get();
        }
    }
}
