/*
 * Wires thirteen collaborators into a DeviceSettingActivity: repositories for tests, tokens,
 * organisations and unsent tests, several code and preference stores, and Bluetooth, token and
 * tracking helpers. create or the public constructor stores one provider per field. injectMembers
 * validates the activity, then calls get on each provider once, in declaration order, and assigns
 * the result directly to the activity field. The injector holds no per-activity state, so one
 * instance can inject any number of activities, and each injection pulls fresh results from all
 * thirteen providers.
 */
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

public final class DeviceSettingActivityInjector implements MembersInjector<DeviceSettingActivity> {

    /**
     * Supplies a TestRepository, which is stored in the field testService.
     */
    private final Provider<TestRepository> testServiceProvider;

    /**
     * Supplies a CodeStore for the commonCodeService field.
     */
    private final Provider<CodeStore> commonCodeServiceProvider;

    private final Provider<TokenRepository> tokenRepositoryProvider;

    /**
     * Yields a ServiceHelper, which is assigned to serviceLauncher.
     */
    private final Provider<ServiceHelper> serviceLauncherProvider;

    /**
     * Yields a Preferences, which is assigned to deviceStore.
     */
    private final Provider<Preferences> deviceStoreProvider;

    /**
     * Yields an OverallCodes, which is assigned to settingsStore; dataStoreProvider below yields
     * the separate CommonCodes type.
     */
    private final Provider<OverallCodes> settingsStoreProvider;

    private final Provider<CommonCodes> dataStoreProvider;

    /**
     * Supplies a BluetoothUtils; deviceScannerProvider below supplies a BluetoothScanner, a
     * different type for a different field.
     */
    private final Provider<BluetoothUtils> bluetoothUtilsProvider;

    private final Provider<OrgRepository> orgRepositoryProvider;

    /**
     * Supplies a VppTracker, which is stored in the vppTracker field.
     */
    private final Provider<VppTracker> vppTrackerProvider;

    private final Provider<BluetoothScanner> deviceScannerProvider;

    /**
     * Supplies a TokenManager, kept apart from the TokenRepository that tokenRepositoryProvider
     * supplies.
     */
    private final Provider<TokenManager> tokenManagerProvider;

    private final Provider<UnsentTestRepository> unsentTestRepositoryProvider;

    public DeviceSettingActivityInjector(Provider<TestRepository> testServiceProvider,
                                         Provider<CodeStore> commonCodeServiceProvider,
                                         Provider<TokenRepository> tokenRepositoryProvider,
                                         Provider<ServiceHelper> serviceLauncherProvider,
                                         Provider<Preferences> deviceStoreProvider,
                                         Provider<OverallCodes> settingsStoreProvider,
                                         Provider<CommonCodes> dataStoreProvider,
                                         Provider<BluetoothUtils> bluetoothUtilsProvider,
                                         Provider<OrgRepository> orgRepositoryProvider,
                                         Provider<VppTracker> vppTrackerProvider,
                                         Provider<BluetoothScanner> deviceScannerProvider,
                                         Provider<TokenManager> tokenManagerProvider,
                                         Provider<UnsentTestRepository> unsentTestRepositoryProvider) {


        this.testServiceProvider = testServiceProvider;
        this.commonCodeServiceProvider = commonCodeServiceProvider;
        this.tokenRepositoryProvider = tokenRepositoryProvider;
        this.serviceLauncherProvider = serviceLauncherProvider;
        this.deviceStoreProvider = deviceStoreProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.bluetoothUtilsProvider = bluetoothUtilsProvider;
        this.orgRepositoryProvider = orgRepositoryProvider;
        this.vppTrackerProvider = vppTrackerProvider;
        this.deviceScannerProvider = deviceScannerProvider;
        this.tokenManagerProvider = tokenManagerProvider;
        this.unsentTestRepositoryProvider = unsentTestRepositoryProvider;
    }

    /**
     * Static factory that passes the thirteen providers to the constructor unchanged and in the
     * same order. Because every parameter type is different, a call that swaps two arguments does
     * not compile.
     */
    public static MembersInjector<DeviceSettingActivity> create(Provider<TestRepository> testServiceProvider,
                                                                Provider<CodeStore> commonCodeServiceProvider,
                                                                Provider<TokenRepository> tokenRepositoryProvider,
                                                                Provider<ServiceHelper> serviceLauncherProvider,
                                                                Provider<Preferences> deviceStoreProvider,
                                                                Provider<OverallCodes> settingsStoreProvider,
                                                                Provider<CommonCodes> dataStoreProvider,
                                                                Provider<BluetoothUtils> bluetoothUtilsProvider,
                                                                Provider<OrgRepository> orgRepositoryProvider,
                                                                Provider<VppTracker> vppTrackerProvider,
                                                                Provider<BluetoothScanner> deviceScannerProvider,
                                                                Provider<TokenManager> tokenManagerProvider,
                                                                Provider<UnsentTestRepository> unsentTestRepositoryProvider) {
        return new DeviceSettingActivityInjector(testServiceProvider,
                commonCodeServiceProvider,
                tokenRepositoryProvider,
                serviceLauncherProvider,
                deviceStoreProvider,
                settingsStoreProvider,
                dataStoreProvider,
                bluetoothUtilsProvider,
                orgRepositoryProvider,
                vppTrackerProvider,
                deviceScannerProvider,
                tokenManagerProvider,
                unsentTestRepositoryProvider);
    }

    @Override
    public void injectMembers(DeviceSettingActivity instance) {
        // Throwing before the first get means a null activity causes no provider calls at all.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Assignments run in this fixed order. If, for example, the eighth provider
        // (bluetoothUtilsProvider) throws, the first seven fields already hold new values and the
        // last six keep their previous ones.
        instance.testService = testServiceProvider.get();
        instance.commonCodeService = commonCodeServiceProvider.get();
        instance.tokenRepository = tokenRepositoryProvider.get();
        instance.serviceLauncher = serviceLauncherProvider.get();
        instance.deviceStore = deviceStoreProvider.get();
        instance.settingsStore = settingsStoreProvider.get();
        instance.dataStore = dataStoreProvider.get();
        instance.bluetoothUtils = bluetoothUtilsProvider.get();
        instance.orgRepository = orgRepositoryProvider.get();
        instance.vppTracker = vppTrackerProvider.get();
        instance.deviceScanner = deviceScannerProvider.get();
        instance.tokenManager = tokenManagerProvider.get();
        // Every target field is written directly, so each must remain non-private and within this
        // package for this class to compile.
        instance.unsentTestRepository = unsentTestRepositoryProvider.get();
    }
}
