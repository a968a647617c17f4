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
 * Dagger members injector for SplashActivity's eleven fields. Types decide the wiring:
 * testServiceProvider supplies the TestRepository in deviceStateManager, and fileProvider supplies
 * the DatabaseHelper in runtimePermissions.
 */
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
    private final Provider<TestRepository> testServiceProvider;

    private final Provider<VersionRepository> versionServiceProvider;

    private final Provider<CodeStore> configServiceProvider;

    private final Provider<OrgRepository> orgServiceProvider;

    private final Provider<Preferences> sharedPrefsProvider;

    private final Provider<CommonCodes> preferenceUtilProvider;

    private final Provider<NotificationHelper> databaseProvider;

    private final Provider<ServiceHelper> serviceUtilProvider;

    private final Provider<DatabaseHelper> fileProvider;

    private final Provider<PermissionRequester> permissionHelperProvider;

    private final Provider<DeviceUtils> apiServiceProvider;

    /**
     * The eleven provider types are distinct, so passing arguments out of order fails to compile.
     */
    public SplashActivity_MembersInjector(Provider<TestRepository> testServiceProvider, Provider<VersionRepository> versionServiceProvider, Provider<CodeStore> configServiceProvider, Provider<OrgRepository> orgServiceProvider, Provider<Preferences> sharedPrefsProvider, Provider<CommonCodes> preferenceUtilProvider, Provider<NotificationHelper> databaseProvider, Provider<ServiceHelper> serviceUtilProvider, Provider<DatabaseHelper> fileProvider, Provider<PermissionRequester> permissionHelperProvider, Provider<DeviceUtils> apiServiceProvider) {
        this.testServiceProvider = testServiceProvider;
        this.versionServiceProvider = versionServiceProvider;
        this.configServiceProvider = configServiceProvider;
        this.orgServiceProvider = orgServiceProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.preferenceUtilProvider = preferenceUtilProvider;
        this.databaseProvider = databaseProvider;
        this.serviceUtilProvider = serviceUtilProvider;
        this.fileProvider = fileProvider;
        this.permissionHelperProvider = permissionHelperProvider;
        this.apiServiceProvider = apiServiceProvider;
    }

    /**
     * Static factory taking the same arguments, in the same order, as the constructor.
     */
    public static MembersInjector<SplashActivity> create(Provider<TestRepository> testServiceProvider, Provider<VersionRepository> versionServiceProvider, Provider<CodeStore> configServiceProvider, Provider<OrgRepository> orgServiceProvider, Provider<Preferences> sharedPrefsProvider, Provider<CommonCodes> preferenceUtilProvider, Provider<NotificationHelper> databaseProvider, Provider<ServiceHelper> serviceUtilProvider, Provider<DatabaseHelper> fileProvider, Provider<PermissionRequester> permissionHelperProvider, Provider<DeviceUtils> apiServiceProvider) {
        return new SplashActivity_MembersInjector(testServiceProvider, versionServiceProvider, configServiceProvider, orgServiceProvider, sharedPrefsProvider, preferenceUtilProvider, databaseProvider, serviceUtilProvider, fileProvider, permissionHelperProvider, apiServiceProvider);
    }

    @Override
    public void injectMembers(SplashActivity instance) {
        // A null instance throws before any provider is called, leaving nothing assigned.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Providers are read once per call, top to bottom. A throwing get() leaves the earlier
            // fields set and the later ones unchanged.
            instance.deviceStateManager = this.testServiceProvider.get();
            instance.ecgRecorderRepository = this.versionServiceProvider.get();
            instance.commonCodeRepository = this.configServiceProvider.get();
            instance.orgRepository = this.orgServiceProvider.get();
            // The two preference fields come from different types: preservedPreferences from
            // Preferences, and sharedPreferences from CommonCodes.
            instance.preservedPreferences = this.sharedPrefsProvider.get();
            instance.sharedPreferences = this.preferenceUtilProvider.get();
            instance.notificationHandler = this.databaseProvider.get();
            instance.serviceLauncher = this.serviceUtilProvider.get();
            instance.runtimePermissions = this.fileProvider.get();
            instance.permissionHelper = this.permissionHelperProvider.get();
            instance.deviceEnvironment = this.apiServiceProvider.get();
        }
    }
}
