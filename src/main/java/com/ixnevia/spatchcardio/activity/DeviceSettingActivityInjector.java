package com.ixnevia.spatchcardio.activity;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.bluetooth.BluetoothScanner;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.core.VppTracker;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.ServiceHelper;

import javax.inject.Provider;

/**
 * Fills the thirteen dependency fields of an existing DeviceSettingActivity. The fields are
 * written directly, so each must stay visible inside this package; a private one breaks
 * compilation here.
 */
public final class DeviceSettingActivityInjector implements MembersInjector<DeviceSettingActivity> {

    private final Provider<TestRepository> testServiceProvider;

    private final Provider<CodeStore> commonCodeServiceProvider;

    private final Provider<TokenRepository> syncServiceProvider;

    private final Provider<ServiceHelper> serviceLauncherProvider;

    private final Provider<Preferences> deviceStoreProvider;

    private final Provider<OverallCodes> settingsStoreProvider;

    private final Provider<CommonCodes> dataStoreProvider;

    private final Provider<BluetoothUtils> permissionHelperProvider;

    private final Provider<OrgRepository> uploadHelperProvider;

    private final Provider<VppTracker> sessionHelperProvider;

    private final Provider<BluetoothScanner> deviceScannerProvider;

    private final Provider<TokenManager> connectionHelperProvider;

    private final Provider<UnsentTestRepository> fileCleanerProvider;

    /**
     * Only keeps the thirteen providers. None is called until injectMembers runs, so this
     * constructor cannot fail on a dependency that cannot be built.
     */
    public DeviceSettingActivityInjector(Provider<TestRepository> testServiceProvider,
                                         Provider<CodeStore> commonCodeServiceProvider,
                                         Provider<TokenRepository> syncServiceProvider,
                                         Provider<ServiceHelper> serviceLauncherProvider,
                                         Provider<Preferences> deviceStoreProvider,
                                         Provider<OverallCodes> settingsStoreProvider,
                                         Provider<CommonCodes> dataStoreProvider,
                                         Provider<BluetoothUtils> permissionHelperProvider,
                                         Provider<OrgRepository> uploadHelperProvider,
                                         Provider<VppTracker> sessionHelperProvider,
                                         Provider<BluetoothScanner> deviceScannerProvider,
                                         Provider<TokenManager> connectionHelperProvider,
                                         Provider<UnsentTestRepository> fileCleanerProvider) {


        this.testServiceProvider = testServiceProvider;
        this.commonCodeServiceProvider = commonCodeServiceProvider;
        this.syncServiceProvider = syncServiceProvider;
        this.serviceLauncherProvider = serviceLauncherProvider;
        this.deviceStoreProvider = deviceStoreProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.permissionHelperProvider = permissionHelperProvider;
        this.uploadHelperProvider = uploadHelperProvider;
        this.sessionHelperProvider = sessionHelperProvider;
        this.deviceScannerProvider = deviceScannerProvider;
        this.connectionHelperProvider = connectionHelperProvider;
        this.fileCleanerProvider = fileCleanerProvider;
    }

    /**
     * All thirteen provider types are different, so an argument placed in the wrong position fails
     * to compile instead of wiring the wrong object.
     */
    public static MembersInjector<DeviceSettingActivity> create(Provider<TestRepository> testServiceProvider,
                                                                Provider<CodeStore> commonCodeServiceProvider,
                                                                Provider<TokenRepository> syncServiceProvider,
                                                                Provider<ServiceHelper> serviceLauncherProvider,
                                                                Provider<Preferences> deviceStoreProvider,
                                                                Provider<OverallCodes> settingsStoreProvider,
                                                                Provider<CommonCodes> dataStoreProvider,
                                                                Provider<BluetoothUtils> permissionHelperProvider,
                                                                Provider<OrgRepository> uploadHelperProvider,
                                                                Provider<VppTracker> sessionHelperProvider,
                                                                Provider<BluetoothScanner> deviceScannerProvider,
                                                                Provider<TokenManager> connectionHelperProvider,
                                                                Provider<UnsentTestRepository> fileCleanerProvider) {
        return new DeviceSettingActivityInjector(testServiceProvider,
                commonCodeServiceProvider,
                syncServiceProvider,
                serviceLauncherProvider,
                deviceStoreProvider,
                settingsStoreProvider,
                dataStoreProvider,
                permissionHelperProvider,
                uploadHelperProvider,
                sessionHelperProvider,
                deviceScannerProvider,
                connectionHelperProvider,
                fileCleanerProvider);
    }

    @Override
    public void injectMembers(DeviceSettingActivity instance) {
        // Null is rejected before any of the thirteen providers is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Providers are called once each per injection, in this order. If one throws part-way, for
        // example the deviceScanner provider, the first ten fields are already set and the last
        // three keep their previous values. Injecting again calls every provider again.
        instance.testService = testServiceProvider.get();
        instance.commonCodeService = commonCodeServiceProvider.get();
        instance.syncService = syncServiceProvider.get();
        instance.serviceLauncher = serviceLauncherProvider.get();
        // The provider types decide what each field holds: deviceStore gets Preferences,
        // settingsStore gets OverallCodes and dataStore gets CommonCodes.
        instance.deviceStore = deviceStoreProvider.get();
        instance.settingsStore = settingsStoreProvider.get();
        instance.dataStore = dataStoreProvider.get();
        // permissionHelper receives BluetoothUtils here. In other activities the same field name
        // receives PermissionRequester.
        instance.permissionHelper = permissionHelperProvider.get();
        // uploadHelper holds an OrgRepository, sessionHelper a VppTracker, connectionHelper a
        // TokenManager and fileCleaner an UnsentTestRepository.
        instance.uploadHelper = uploadHelperProvider.get();
        instance.sessionHelper = sessionHelperProvider.get();
        instance.deviceScanner = deviceScannerProvider.get();
        instance.connectionHelper = connectionHelperProvider.get();
        instance.fileCleaner = fileCleanerProvider.get();
    }
}
