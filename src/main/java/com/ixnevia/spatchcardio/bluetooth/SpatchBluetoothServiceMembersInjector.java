/*
 * Fills the dependency fields of an existing SpatchBluetoothService from Dagger providers. The
 * sixteen providers are handed in once, through the constructor or the static create factory, and
 * kept for the injector's whole life. Each call to injectMembers asks every provider for one value
 * and writes it straight into the matching field of the given service. Nothing is cached here, so
 * every injection calls get() on each provider again. The service's fields must be visible from
 * this package for these assignments to compile.
 */
package com.ixnevia.spatchcardio.bluetooth;

import com.polidea.rxandroidble.RxBleClient;

import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.core.PeakDetector;
import com.ixnevia.spatchcardio.core.RecordingController;
import com.ixnevia.spatchcardio.core.SignalSource;
import com.ixnevia.spatchcardio.core.VppTracker;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.PulseRateCalculator;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector contract: it never creates the service, it only assigns into
 * a service object that already exists.
 */
public final class SpatchBluetoothServiceMembersInjector
        implements MembersInjector<SpatchBluetoothService> {
    /**
     * Each field holds the provider for one service field. The field names do not always match the
     * type they supply: batteryAlertProvider supplies a PeakDetector, batteryConverterProvider a
     * SignalSource, settingsProvider an OverallCodes and deviceProviderProvider an RxBleClient.
     * Match them by type and by the assignments in injectMembers, not by name.
     */
    private final Provider<RecordingController> recordingControllerProvider;
    private final Provider<TestRepository> testManagerProvider;
    private final Provider<UnsentTestRepository> unsentTestRepositoryProvider;
    private final Provider<TimeFormatter> timeFormatterProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<OverallCodes> settingsProvider;
    private final Provider<CommonCodes> storageProvider;
    private final Provider<NotificationHelper> notifierProvider;
    private final Provider<ServiceHelper> serviceRunnerProvider;
    private final Provider<BluetoothUtils> bluetoothHelperProvider;
    private final Provider<AlarmScheduler> alarmSchedulerProvider;
    private final Provider<RxBleClient> deviceProviderProvider;
    private final Provider<PulseRateCalculator> pulseRateCalculatorProvider;
    private final Provider<VppTracker> vppCalculatorProvider;
    private final Provider<SignalSource> batteryConverterProvider;
    private final Provider<PeakDetector> batteryAlertProvider;

    /**
     * Stores the providers without checking them. A null provider is only noticed when
     * injectMembers calls get() on it, which then throws NullPointerException.
     */
    public SpatchBluetoothServiceMembersInjector(Provider<RecordingController> recordingControllerProvider,
                                                 Provider<TestRepository> testManagerProvider,
                                                 Provider<UnsentTestRepository> unsentTestRepositoryProvider,
                                                 Provider<TimeFormatter> timeFormatterProvider,
                                                 Provider<Preferences> preferencesProvider,
                                                 Provider<OverallCodes> settingsProvider,
                                                 Provider<CommonCodes> storageProvider,
                                                 Provider<NotificationHelper> notifierProvider,
                                                 Provider<ServiceHelper> serviceRunnerProvider,
                                                 Provider<BluetoothUtils> bluetoothHelperProvider,
                                                 Provider<AlarmScheduler> alarmSchedulerProvider,
                                                 Provider<RxBleClient> deviceProviderProvider,
                                                 Provider<PulseRateCalculator> pulseRateCalculatorProvider,
                                                 Provider<VppTracker> vppCalculatorProvider,
                                                 Provider<SignalSource> batteryConverterProvider,
                                                 Provider<PeakDetector> batteryAlertProvider) {
        this.recordingControllerProvider = recordingControllerProvider;
        this.testManagerProvider = testManagerProvider;
        this.unsentTestRepositoryProvider = unsentTestRepositoryProvider;
        this.timeFormatterProvider = timeFormatterProvider;
        this.preferencesProvider = preferencesProvider;
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
        this.notifierProvider = notifierProvider;
        this.serviceRunnerProvider = serviceRunnerProvider;
        this.bluetoothHelperProvider = bluetoothHelperProvider;
        this.alarmSchedulerProvider = alarmSchedulerProvider;
        this.deviceProviderProvider = deviceProviderProvider;
        this.pulseRateCalculatorProvider = pulseRateCalculatorProvider;
        this.vppCalculatorProvider = vppCalculatorProvider;
        this.batteryConverterProvider = batteryConverterProvider;
        this.batteryAlertProvider = batteryAlertProvider;
    }

    /**
     * Only forwards to the constructor, in the same argument order. Every Provider here has a
     * different type argument and generic types are invariant, so passing two of them in swapped
     * positions is a compile error rather than a silent mix-up.
     */
    public static MembersInjector<SpatchBluetoothService> create(
            Provider<RecordingController> recordingControllerProvider,
            Provider<TestRepository> testManagerProvider,
            Provider<UnsentTestRepository> unsentTestRepositoryProvider,
            Provider<TimeFormatter> timeFormatterProvider,
            Provider<Preferences> preferencesProvider,
            Provider<OverallCodes> settingsProvider,
            Provider<CommonCodes> storageProvider,
            Provider<NotificationHelper> notifierProvider,
            Provider<ServiceHelper> serviceRunnerProvider, Provider<BluetoothUtils> bluetoothHelperProvider,
            Provider<AlarmScheduler> alarmSchedulerProvider, Provider<RxBleClient> deviceProviderProvider,
            Provider<PulseRateCalculator> pulseRateCalculatorProvider, Provider<VppTracker> vppCalculatorProvider,
            Provider<SignalSource> batteryConverterProvider, Provider<PeakDetector> batteryAlertProvider) {
        return new SpatchBluetoothServiceMembersInjector(
                recordingControllerProvider, testManagerProvider, unsentTestRepositoryProvider, timeFormatterProvider,
                preferencesProvider, settingsProvider, storageProvider, notifierProvider,
                serviceRunnerProvider, bluetoothHelperProvider, alarmSchedulerProvider,
                deviceProviderProvider, pulseRateCalculatorProvider, vppCalculatorProvider,
                batteryConverterProvider, batteryAlertProvider);
    }

    /**
     * Assigns the fields one after another in declaration order. If a provider's get() throws, the
     * fields before it are already set and the ones after it keep their previous values, so the
     * service is left partly injected.
     */
    @Override
    public void injectMembers(SpatchBluetoothService instance) {
        // Rejects a null target before any provider is touched, so no get() is called and no
        // dependency is created for a null service.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get() is called exactly once per injection. Whether two injections receive the same
        // object depends on how the provider was bound, which this class does not decide.
        instance.recordingController = recordingControllerProvider.get();
        instance.testManager = testManagerProvider.get();
        instance.unsentTestRepository = unsentTestRepositoryProvider.get();
        instance.timeFormatter = timeFormatterProvider.get();
        instance.preferences = preferencesProvider.get();
        instance.settings = settingsProvider.get();
        instance.storage = storageProvider.get();
        instance.notifier = notifierProvider.get();
        instance.serviceRunner = serviceRunnerProvider.get();
        instance.bluetoothHelper = bluetoothHelperProvider.get();
        instance.alarmScheduler = alarmSchedulerProvider.get();
        instance.deviceProvider = deviceProviderProvider.get();
        instance.pulseRateCalculator = pulseRateCalculatorProvider.get();
        instance.vppCalculator = vppCalculatorProvider.get();
        instance.batteryConverter = batteryConverterProvider.get();
        instance.batteryAlert = batteryAlertProvider.get();
    }
}
