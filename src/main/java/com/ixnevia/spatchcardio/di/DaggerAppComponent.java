/*
 * Wires the app's object graph once and hands it out through inject methods, getters and
 * per-screen subcomponents. Construction runs in layers. The Context and modules feed a
 * key-exchange client and Retrofit, whose KeyExchanger feeds the interceptors of the main client.
 * The main Retrofit yields the feature APIs, and the APIs plus a shared DatabaseHelper yield the
 * repositories. The repositories feed one MembersInjector per activity, service, fragment and
 * receiver. Subcomponent classes read the parent's provider fields directly, so they must be
 * created only after the constructor has finished.
 */
package com.ixnevia.spatchcardio.di;

import android.content.Context;

import com.polidea.rxandroidble.RxBleClient;

import com.google.gson.Gson;
import com.ixnevia.spatchcardio.activity.AddDiaryActivity;
import com.ixnevia.spatchcardio.activity.AppDiagnosisActivity;
import com.ixnevia.spatchcardio.activity.ConfirmOrgActivity;
import com.ixnevia.spatchcardio.activity.ConfirmOrgActivityInjector;
import com.ixnevia.spatchcardio.activity.DeviceSettingActivity;
import com.ixnevia.spatchcardio.activity.DeviceSettingActivityInjector;
import com.ixnevia.spatchcardio.activity.LandscapeChartActivity;
import com.ixnevia.spatchcardio.activity.OffLineDataSendingActivity;
import com.ixnevia.spatchcardio.activity.PrivacyPolicyActivity;
import com.ixnevia.spatchcardio.activity.SPatchMainActivity;
import com.ixnevia.spatchcardio.activity.SPatchMainActivity_MembersInjector;
import com.ixnevia.spatchcardio.activity.ServiceInformationActivity;
import com.ixnevia.spatchcardio.activity.ServiceInformationActivity_MembersInjector;
import com.ixnevia.spatchcardio.activity.SplashActivity;
import com.ixnevia.spatchcardio.activity.SplashActivity_MembersInjector;
import com.ixnevia.spatchcardio.activity.StartConnectActivity;
import com.ixnevia.spatchcardio.activity.TestSequenceActivity;
import com.ixnevia.spatchcardio.activity.TestTimeActivity;
import com.ixnevia.spatchcardio.activity.UnsentTestActivity;
import com.ixnevia.spatchcardio.activity.VersionInfoActivity;
import com.ixnevia.spatchcardio.activity.customlayout.SymptomLayout;
import com.ixnevia.spatchcardio.adapter.DiaryListAdapter;
import com.ixnevia.spatchcardio.api.CodeApi;
import com.ixnevia.spatchcardio.api.DiaryApi;
import com.ixnevia.spatchcardio.api.ExchangeApi;
import com.ixnevia.spatchcardio.api.OrgApi;
import com.ixnevia.spatchcardio.api.RequestTokenApi;
import com.ixnevia.spatchcardio.api.SymptomActivityListApi;
import com.ixnevia.spatchcardio.api.TestApi;
import com.ixnevia.spatchcardio.api.VersionApi;
import com.ixnevia.spatchcardio.bluetooth.BluetoothScanner;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothServiceMembersInjector;
import com.ixnevia.spatchcardio.bluetooth.SpatchWatchService;
import com.ixnevia.spatchcardio.bluetooth.SpatchWatchServiceMembersInjector;
import com.ixnevia.spatchcardio.core.AlarmScheduler;
import com.ixnevia.spatchcardio.core.FileStorage;
import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.core.PeakDetector;
import com.ixnevia.spatchcardio.core.PermissionRequester;
import com.ixnevia.spatchcardio.core.RecordingController;
import com.ixnevia.spatchcardio.core.SignalSource;
import com.ixnevia.spatchcardio.core.EdfWriter;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.core.VppTracker;
import com.ixnevia.spatchcardio.core.ZipHelper;
import com.ixnevia.spatchcardio.storage.DatabaseHelper;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.fragment.DateTimePickerFragment;
import com.ixnevia.spatchcardio.fragment.DeviceConnectionDialogFragment;
import com.ixnevia.spatchcardio.fragment.SPatchDiaryFragment;
import com.ixnevia.spatchcardio.fragment.SPatchDiaryFragment_MembersInjector;
import com.ixnevia.spatchcardio.fragment.SPatchECGDataFragment;
import com.ixnevia.spatchcardio.fragment.SPatchECGDataFragment_MembersInjector;
import com.ixnevia.spatchcardio.fragment.SymptomActivityListFragment;
import com.ixnevia.spatchcardio.fragment.SymptomActivityListFragment_MembersInjector;
import com.ixnevia.spatchcardio.mock.ErrorInterceptor;
import com.ixnevia.spatchcardio.mock.ExchangeInterceptor;
import com.ixnevia.spatchcardio.mock.HeaderInterceptor;
import com.ixnevia.spatchcardio.mock.MockServerInterceptor;
import com.ixnevia.spatchcardio.mock.NetworkInterceptor;
import com.ixnevia.spatchcardio.mock.RequestEncryptionInterceptor;
import com.ixnevia.spatchcardio.mock.ResponseEncryptionInterceptor;
import com.ixnevia.spatchcardio.di2.AddDiaryModule;
import com.ixnevia.spatchcardio.di2.AddDiaryPresenterFactory;
import com.ixnevia.spatchcardio.di2.ApiModule;
import com.ixnevia.spatchcardio.di2.AppModule;
import com.ixnevia.spatchcardio.di2.CoreModule;
import com.ixnevia.spatchcardio.di2.ExchangeInterceptorFactory;
import com.ixnevia.spatchcardio.di2.TokenRepositoryFactory;
import com.ixnevia.spatchcardio.di2.BluetoothScannerFactory;
import com.ixnevia.spatchcardio.di2.ZipHelperFactory;
import com.ixnevia.spatchcardio.di2.ContextFactory;
import com.ixnevia.spatchcardio.di2.ContextModule;
import com.ixnevia.spatchcardio.di2.DiaryListAdapterFactory;
import com.ixnevia.spatchcardio.di2.DiaryListAdapterModule;
import com.ixnevia.spatchcardio.di2.UnsentTestRepositoryFactory;
import com.ixnevia.spatchcardio.di2.ResponseEncryptionInterceptorFactory;
import com.ixnevia.spatchcardio.di2.ECGPresenterFactory;
import com.ixnevia.spatchcardio.di2.ECGPresenterModule;
import com.ixnevia.spatchcardio.di2.ExchangeApiFactory;
import com.ixnevia.spatchcardio.di2.RequestEncryptionInterceptorFactory;
import com.ixnevia.spatchcardio.di2.GsonFactory;
import com.ixnevia.spatchcardio.di2.LandscapeChartModule;
import com.ixnevia.spatchcardio.di2.LandscapeChartPresenterFactory;
import com.ixnevia.spatchcardio.di2.TimeFormatterFactory;
import com.ixnevia.spatchcardio.di2.MainActivityModule;
import com.ixnevia.spatchcardio.di2.NetworkModule;
import com.ixnevia.spatchcardio.di2.InterceptingOkHttpClientFactory;
import com.ixnevia.spatchcardio.di2.PauseResumeControllerFactory;
import com.ixnevia.spatchcardio.di2.PermissionRequesterFactory;
import com.ixnevia.spatchcardio.di2.TokenManagerFactory;
import com.ixnevia.spatchcardio.di2.NetworkInterceptorFactory;
import com.ixnevia.spatchcardio.di2.VppTrackerFactory;
import com.ixnevia.spatchcardio.di2.ErrorMapperFactory;
import com.ixnevia.spatchcardio.di2.RxBleClientFactory;
import com.ixnevia.spatchcardio.di2.PeakThresholdsFactory;
import com.ixnevia.spatchcardio.di2.SignalSourceFactory;
import com.ixnevia.spatchcardio.di2.AlarmSchedulerFactory;
import com.ixnevia.spatchcardio.di2.KeyExchangerFactory;
import com.ixnevia.spatchcardio.di2.DatabaseHelperFactory;
import com.ixnevia.spatchcardio.di2.EncryptedPrefsFactory;
import com.ixnevia.spatchcardio.di2.PulseRateCalculatorFactory;
import com.ixnevia.spatchcardio.di2.ProvideMainPresenterFactory;
import com.ixnevia.spatchcardio.di2.ProvideOkHttpClientFactory;
import com.ixnevia.spatchcardio.di2.FileStorageFactory;
import com.ixnevia.spatchcardio.di2.ProvidePrimaryRetrofitFactory;
import com.ixnevia.spatchcardio.di2.ProvideSecondaryRetrofitFactory;
import com.ixnevia.spatchcardio.di2.DeviceUtilsFactory;
import com.ixnevia.spatchcardio.di2.ProvideSslContextFactory;
import com.ixnevia.spatchcardio.di2.OverallCodesFactory;
import com.ixnevia.spatchcardio.di2.NotificationHelperFactory;
import com.ixnevia.spatchcardio.di2.EdfWriterFactory;
import com.ixnevia.spatchcardio.di2.ProvideStringFactory;
import com.ixnevia.spatchcardio.di2.PeakDetectorFactory;
import com.ixnevia.spatchcardio.di2.ProvideVersionRepositoryFactory;
import com.ixnevia.spatchcardio.di2.DiaryStoreFactory;
import com.ixnevia.spatchcardio.di2.OrgRepositoryFactory;
import com.ixnevia.spatchcardio.di2.CodeStoreFactory;
import com.ixnevia.spatchcardio.di2.PreferencesFactory;
import com.ixnevia.spatchcardio.di2.RecordingControllerFactory;
import com.ixnevia.spatchcardio.di2.MockServerInterceptorFactory;
import com.ixnevia.spatchcardio.di2.RepositoryModule;
import com.ixnevia.spatchcardio.di2.RequestTokenApiFactory;
import com.ixnevia.spatchcardio.di2.CommonCodesFactory;
import com.ixnevia.spatchcardio.di2.ServiceHelperFactory;
import com.ixnevia.spatchcardio.di2.HeaderInterceptorFactory;
import com.ixnevia.spatchcardio.di2.SymptomActivityRepositoryFactory;
import com.ixnevia.spatchcardio.di2.SymptomLayoutListFactory;
import com.ixnevia.spatchcardio.di2.ErrorInterceptorFactory;
import com.ixnevia.spatchcardio.di2.TestRepositoryFactory;
import com.ixnevia.spatchcardio.di2.BluetoothUtilsFactory;
import com.ixnevia.spatchcardio.di2.VersionApiFactory;
import com.ixnevia.spatchcardio.presenter.DiaryEditPresenter;
import com.ixnevia.spatchcardio.presenter.MainPresenter;
import com.ixnevia.spatchcardio.presenter.TestControlPresenter;
import com.ixnevia.spatchcardio.presenter.LandscapeChartPresenter;
import com.ixnevia.spatchcardio.receiver.DisconnectAlarmReceiver;
import com.ixnevia.spatchcardio.receiver.DisconnectAlarmReceiver_MembersInjector;
import com.ixnevia.spatchcardio.receiver.EndTestAlarmReceiver;
import com.ixnevia.spatchcardio.receiver.EndTestAlarmReceiver_MembersInjector;
import com.ixnevia.spatchcardio.receiver.WatchServiceRestartReceiver;
import com.ixnevia.spatchcardio.receiver.WatchServiceRestartReceiver_MembersInjector;
import com.ixnevia.spatchcardio.database.CodeStore;
import com.ixnevia.spatchcardio.database.DiaryStore;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.database.SymptomActivityRepository;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;
import com.ixnevia.spatchcardio.database.VersionRepository;
import com.ixnevia.spatchcardio.session.EncryptedPrefs;
import com.ixnevia.spatchcardio.task.EndTestService;
import com.ixnevia.spatchcardio.task.EndTestService_MembersInjector;
import com.ixnevia.spatchcardio.task.SendDataService;
import com.ixnevia.spatchcardio.task.SendDataServiceMembersInjector;
import com.ixnevia.spatchcardio.task.TokenReleaseService;
import com.ixnevia.spatchcardio.task.TokenReleaseServiceMembersInjector;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.PulseRateCalculator;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Dagger component that wires the app's object graph. It is built only through
 * AppComponentBuilder, and all wiring happens once, in the constructor. A provider wrapped in
 * DoubleCheck.provider creates its value on the first get() and returns that same instance for the
 * life of this component. Every other provider is called afresh on each get(), and the component
 * itself keeps no copy. Some providers are not wrapped, such as the repositories, Gson,
 * NotificationHelper and EncryptedPrefs. Each injection target therefore receives its own result
 * from the module for those types, unless the module caches it.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Scoped in initialize(), so every consumer and getApplication() share the one Context that the
     * ContextModule supplies.
     */
    private Provider<Context> contextProvider;

    /**
     * One MembersInjector per injection target. Each is assigned once in initialize() and used
     * only by the matching inject method. Each keeps the providers it was created with, so what a
     * target receives is fixed at construction time.
     */
    private MembersInjector<SplashActivity> splashActivityInjector;

    private MembersInjector<StartConnectActivity> startConnectActivityInjector;

    private MembersInjector<UnsentTestActivity> unsentTestActivityInjector;

    private MembersInjector<ConfirmOrgActivity> confirmOrgActivityInjector;

    private MembersInjector<TestSequenceActivity> testSequenceActivityInjector;

    private MembersInjector<TestTimeActivity> testTimeActivityInjector;

    private MembersInjector<PrivacyPolicyActivity> privacyPolicyActivityInjector;

    private MembersInjector<ServiceInformationActivity> serviceInformationActivityInjector;

    private MembersInjector<VersionInfoActivity> versionInfoActivityInjector;

    private MembersInjector<OffLineDataSendingActivity> offLineDataSendingActivityInjector;

    private MembersInjector<AppDiagnosisActivity> appDiagnosisActivityInjector;

    private MembersInjector<DateTimePickerFragment> dateTimePickerFragmentInjector;

    private MembersInjector<DeviceConnectionDialogFragment> deviceConnectionDialogFragmentInjector;

    private MembersInjector<SymptomActivityListFragment> symptomActivityListFragmentInjector;

    private MembersInjector<DeviceSettingActivity> deviceSettingActivityInjector;

    /**
     * Service injectors. The bluetooth, watch and end-test services get the scoped AlarmScheduler,
     * and the bluetooth service also gets the scoped RecordingController and VppTracker. Changes
     * made through those objects are therefore seen by every other holder of them.
     */
    private MembersInjector<SpatchBluetoothService> spatchBluetoothServiceInjector;

    private MembersInjector<SpatchWatchService> spatchWatchServiceInjector;

    private MembersInjector<SendDataService> sendDataServiceInjector;

    private MembersInjector<EndTestService> endTestServiceInjector;

    private MembersInjector<TokenReleaseService> tokenReleaseServiceInjector;

    /**
     * Receiver injectors. EndTestAlarmReceiver shares the scoped AlarmScheduler with the services.
     * The restart receiver gets only ServiceHelper, and the disconnect receiver gets
     * NotificationHelper, Preferences and TimeFormatter.
     */
    private MembersInjector<EndTestAlarmReceiver> endTestAlarmReceiverInjector;

    private MembersInjector<WatchServiceRestartReceiver> watchServiceRestartReceiverInjector;

    private MembersInjector<DisconnectAlarmReceiver> disconnectAlarmReceiverInjector;

    /**
     * This and the provider fields below are fields because code outside initialize() reads them:
     * an accessor such as gson() or getPreferences(), or one of the subcomponent classes.
     * Providers used only while wiring stay local variables inside initialize().
     */
    private Provider<Gson> gsonProvider;

    private Provider<EncryptedPrefs> encryptedPrefsProvider;

    /**
     * Scoped in initialize(). getErrorMapper() hands out this one instance, which CallbackWrapper
     * reaches through the app component for every failed call.
     */
    private Provider<ErrorMapper> errorMapperProvider;

    /**
     * A field because getDeviceUtils() and the main-activity and add-diary subcomponents read it.
     * It is scoped, so they all see one DeviceUtils.
     */
    private Provider<DeviceUtils> deviceUtilsProvider;

    private Provider<NotificationHelper> notificationHelperProvider;

    private Provider<OverallCodes> overallCodesProvider;

    private Provider<BluetoothUtils> bluetoothUtilsProvider;

    private Provider<PulseRateCalculator> pulseRateCalculatorProvider;

    /**
     * Scoped. getPreferences(), the error interceptor, TestRepository, VppTracker,
     * PauseResumeController and most injectors all share one Preferences.
     */
    private Provider<Preferences> preferencesProvider;

    /**
     * Not scoped. The getter and every injector that lists it, including TokenReleaseService,
     * TestSequenceActivity and DeviceSettingActivity, call get() separately, and this component
     * does not make them share one TokenRepository.
     */
    private Provider<TokenRepository> tokenRepositoryProvider;

    /**
     * Not scoped, and listed by nearly every injector. Each TestRepository is built from its own
     * TestApi get() and the one scoped Preferences.
     */
    private Provider<TestRepository> testRepositoryProvider;

    /**
     * A field because the main-activity and ECG subcomponents also pass it to their injectors.
     */
    private Provider<UnsentTestRepository> unsentTestRepositoryProvider;

    /**
     * Read by the main, ECG, add-diary and diary subcomponents, hence a field.
     */
    private Provider<DiaryStore> diaryStoreProvider;

    /**
     * Not scoped. The field is read by the main-activity and ECG subcomponents.
     */
    private Provider<OrgRepository> orgRepositoryProvider;

    /**
     * A field for the main-activity and ECG subcomponents.
     */
    private Provider<ServiceHelper> serviceHelperProvider;

    private Provider<TimeFormatter> timeFormatterProvider;

    /**
     * A field because the main-activity subcomponent passes it to its injector.
     */
    private Provider<AlarmScheduler> alarmSchedulerProvider;

    /**
     * A field because the ECG subcomponent passes it to the fragment injector. The bluetooth
     * service gets the same instance.
     */
    private Provider<RecordingController> recordingControllerProvider;

    /**
     * Private, so a component exists only through builder().build(), which guarantees that every
     * module field is non-null here.
     */
    private DaggerAppComponent(AppComponentBuilder builder) {
        // All wiring finishes inside the constructor, so no caller can reach a partly wired
        // component.
        initialize(builder);
    }

    /**
     * The only way to start building a component. build() on the returned builder enforces the
     * required ContextModule.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Each Provider is captured by value when a factory's create() is called. A provider must
     * therefore be assigned before the line that passes it on. Passing a field that is still null
     * would fail only later, on get(), not here. This is why deviceUtilsProvider,
     * preferencesProvider and orgRepositoryProvider are assigned just before their first
     * consumers.
     */
    private void initialize(final AppComponentBuilder builder) {
        // Not scoped: each gson() call and each use by the mock interceptor goes back to
        // NetworkModule.
        this.gsonProvider = GsonFactory.create(builder.networkModule);
        // Wrapped in DoubleCheck, so the Context is resolved once, then reused.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.contextModule));
        // The base URL is not scoped and goes to both Retrofit factories, so each Retrofit asks
        // NetworkModule for it when it is built.
        Provider<String> baseUrlProvider = ProvideStringFactory.create(builder.networkModule);
        // One mock interceptor provider is passed to both clients. It receives Gson through the
        // unscoped gsonProvider.
        Provider<MockServerInterceptor> mockServerInterceptorProvider = MockServerInterceptorFactory.create(builder.networkModule, contextProvider, gsonProvider);
        // The network interceptor provider is also passed to both clients.
        Provider<NetworkInterceptor> networkInterceptorProvider = NetworkInterceptorFactory.create(builder.networkModule, contextProvider);
        // Not scoped, so each client asks NetworkModule for its SSLContext when it is built.
        Provider<SSLContext> sslContextProvider = ProvideSslContextFactory.create(builder.networkModule, contextProvider);
        // Client without the auth and encryption interceptors; its Retrofit only serves the key exchange API
        Provider<OkHttpClient> okHttpClientProvider = ProvideOkHttpClientFactory.create(builder.networkModule, contextProvider, mockServerInterceptorProvider, networkInterceptorProvider, sslContextProvider);
        // This Retrofit sits on okHttpClientProvider. ExchangeApi and KeyExchanger are built from
        // it, before any interceptor that needs a KeyExchanger exists.
        Provider<Retrofit> secondaryRetrofitProvider = ProvideSecondaryRetrofitFactory.create(builder.networkModule, baseUrlProvider, okHttpClientProvider);
        // ExchangeApi is the only API built on the secondary Retrofit; every other API uses the
        // primary one.
        Provider<ExchangeApi> exchangeApiProvider = ExchangeApiFactory.create(builder.apiModule, secondaryRetrofitProvider);
        // Not scoped. The exchange interceptor, the error interceptor and ConfirmOrgActivity each
        // call get() on this provider, and the component does not make them share one
        // KeyExchanger.
        Provider<KeyExchanger> keyExchangerProvider = KeyExchangerFactory.create(builder.coreModule, exchangeApiProvider);
        // The exchange interceptor depends on KeyExchanger, and KeyExchanger depends only on the
        // secondary Retrofit. Moving ExchangeApi onto the primary Retrofit would make the primary
        // client depend on itself.
        Provider<ExchangeInterceptor> exchangeInterceptorProvider = ExchangeInterceptorFactory.create(builder.networkModule, keyExchangerProvider);
        // Scoped: settings are shared by the header interceptor, the repositories, several
        // activities and AddDiaryActivity.
        this.deviceUtilsProvider = DoubleCheck.provider(DeviceUtilsFactory.create(builder.appModule));
        // The header interceptor is built from the scoped Context and the scoped DeviceUtils,
        // which is why deviceUtilsProvider is assigned just above.
        Provider<HeaderInterceptor> headerInterceptorProvider = HeaderInterceptorFactory.create(builder.networkModule, contextProvider, deviceUtilsProvider);
        // The two encryption interceptors depend only on NetworkModule, so no other provider has
        // to exist before these lines.
        Provider<RequestEncryptionInterceptor> requestEncryptionInterceptorProvider = RequestEncryptionInterceptorFactory.create(builder.networkModule);
        Provider<ResponseEncryptionInterceptor> responseEncryptionInterceptorProvider = ResponseEncryptionInterceptorFactory.create(builder.networkModule);
        // Scoped and assigned before the ErrorInterceptor and TestRepository lines, which both
        // capture it.
        this.preferencesProvider = DoubleCheck.provider(PreferencesFactory.create(builder.appModule));
        // Not scoped. ErrorInterceptor, DeviceSettingActivity, UnsentTestActivity and
        // TestSequenceActivity each get a TokenManager from its own get() call.
        Provider<TokenManager> tokenManagerProvider = TokenManagerFactory.create(builder.coreModule);
        // The error interceptor receives the same KeyExchanger and TokenManager providers used
        // elsewhere. It does not receive the primary client, so it adds no cycle.
        Provider<ErrorInterceptor> errorInterceptorProvider = ErrorInterceptorFactory.create(builder.networkModule, contextProvider, preferencesProvider, keyExchangerProvider, tokenManagerProvider);
        // This client holds every interceptor, including both encryption interceptors and the
        // error interceptor. It shares the mock, network and SSL providers with the key-exchange
        // client. The order here follows the parameter order of InterceptingOkHttpClientFactory.create.
        Provider<OkHttpClient> appClientProvider = InterceptingOkHttpClientFactory.create(builder.networkModule, mockServerInterceptorProvider, networkInterceptorProvider, exchangeInterceptorProvider, headerInterceptorProvider, requestEncryptionInterceptorProvider, responseEncryptionInterceptorProvider, errorInterceptorProvider, sslContextProvider);
        // Every feature API below (test, token, diary, org, version, code and symptom) is created
        // from this Retrofit. ErrorMapper is created from it as well. All of them go through
        // appClientProvider.
        Provider<Retrofit> primaryRetrofitProvider = ProvidePrimaryRetrofitFactory.create(builder.networkModule, baseUrlProvider, appClientProvider);
        // TestApi comes from the primary Retrofit, so test calls pass through every interceptor of
        // the app client. TestRepository captures preferencesProvider, which is already assigned
        // above.
        Provider<TestApi> testApiProvider = com.ixnevia.spatchcardio.di2.TestApiFactory.create(builder.apiModule, primaryRetrofitProvider);
        this.testRepositoryProvider = TestRepositoryFactory.create(builder.repositoryModule, testApiProvider, preferencesProvider);
        // Token requests also use the primary Retrofit, and therefore the client that carries the
        // exchange, header, encryption and error interceptors.
        Provider<RequestTokenApi> requestTokenApiProvider = RequestTokenApiFactory.create(builder.apiModule, primaryRetrofitProvider);
        this.tokenRepositoryProvider = TokenRepositoryFactory.create(builder.repositoryModule, contextProvider, requestTokenApiProvider);
        // DiaryApi is captured by DiaryStore further down.
        Provider<DiaryApi> diaryApiProvider = com.ixnevia.spatchcardio.di2.DiaryApiFactory.create(builder.apiModule, primaryRetrofitProvider);
        // Scoped, so the org, diary, code and unsent-test repositories all share one
        // DatabaseHelper.
        Provider<DatabaseHelper> databaseHelperProvider = DoubleCheck.provider(DatabaseHelperFactory.create(builder.coreModule, contextProvider));
        // OrgApi and VersionApi both go to OrgRepository. VersionApi is passed again to
        // VersionRepository below, and each repository calls get() on it separately.
        Provider<OrgApi> orgApiProvider = com.ixnevia.spatchcardio.di2.OrgApiFactory.create(builder.apiModule, primaryRetrofitProvider);
        Provider<VersionApi> versionApiProvider = VersionApiFactory.create(builder.apiModule, primaryRetrofitProvider);
        // Scoped OverallCodes. getSettings() returns this instance, and the permission requester,
        // date picker, diary adapter, diary presenter and most injectors receive it too.
        this.overallCodesProvider = DoubleCheck.provider(OverallCodesFactory.create(builder.appModule));
        // Scoped ServiceHelper, shared by OrgRepository, the bluetooth, watch and end-test
        // services, two receivers, several activities, and the main and ECG subcomponents.
        this.serviceHelperProvider = DoubleCheck.provider(ServiceHelperFactory.create(builder.appModule));
        // Scoped CommonCodes, shared by the org and code repositories and the activities below.
        Provider<CommonCodes> commonCodesProvider = DoubleCheck.provider(CommonCodesFactory.create(builder.appModule));
        // OrgRepository must be assigned before the diary and code stores, because both capture
        // orgRepositoryProvider.
        this.orgRepositoryProvider = OrgRepositoryFactory.create(builder.repositoryModule, orgApiProvider, versionApiProvider, databaseHelperProvider, overallCodesProvider, serviceHelperProvider, deviceUtilsProvider, commonCodesProvider);
        // DiaryStore is built from the scoped Context, DatabaseHelper and DeviceUtils, and from
        // the unscoped DiaryApi and OrgRepository providers.
        this.diaryStoreProvider = DiaryStoreFactory.create(builder.repositoryModule, contextProvider, diaryApiProvider, databaseHelperProvider, deviceUtilsProvider, orgRepositoryProvider);
        // Scoped, yet it captures the primary Retrofit. That Retrofit is not scoped, so
        // ErrorMapper holds whichever instance the first get() produced.
        this.errorMapperProvider = DoubleCheck.provider(ErrorMapperFactory.create(builder.appModule, primaryRetrofitProvider));
        // Not scoped. Every injector that lists NotificationHelper, and each
        // getNotificationHelper() call, asks AppModule again with the shared Context.
        this.notificationHelperProvider = NotificationHelperFactory.create(builder.appModule, contextProvider);
        // Scoped. getBluetoothUtils() returns this one instance, which BluetoothScanner uses to
        // obtain its BluetoothAdapter. DeviceSettingActivity, LandscapeChartActivity, the
        // bluetooth service and the ECG fragment also receive it.
        this.bluetoothUtilsProvider = DoubleCheck.provider(BluetoothUtilsFactory.create(builder.appModule));
        // Scoped TimeFormatter, shared by the services, the disconnect receiver, the date picker,
        // the connection dialog, and the main, diary and add-diary subcomponents.
        this.timeFormatterProvider = DoubleCheck.provider(TimeFormatterFactory.create(builder.appModule));
        // Scoped PulseRateCalculator, received by SpatchBluetoothService and returned by
        // getPulseRateCalculator().
        this.pulseRateCalculatorProvider = DoubleCheck.provider(PulseRateCalculatorFactory.create(builder.appModule));
        // Not scoped and built from the shared Context; only getEncryptedPrefs() uses it.
        this.encryptedPrefsProvider = EncryptedPrefsFactory.create(builder.appModule, contextProvider);
        // Scoped: the unsent-test repository, UnsentTestActivity, OffLineDataSendingActivity and
        // SendDataService share one FileStorage.
        Provider<FileStorage> fileStorageProvider = DoubleCheck.provider(FileStorageFactory.create(builder.coreModule, contextProvider));
        // CodeApi sits on the primary Retrofit, like the other feature APIs.
        Provider<CodeApi> codeApiProvider = com.ixnevia.spatchcardio.di2.CodeApiFactory.create(builder.apiModule, primaryRetrofitProvider);
        // CodeStore captures commonCodesProvider and orgRepositoryProvider, so both must be
        // assigned before this line. It stays local because only injectors and the
        // PauseResumeController binding, all created in initialize(), use it.
        Provider<CodeStore> codeStoreProvider = CodeStoreFactory.create(builder.repositoryModule, contextProvider, codeApiProvider, databaseHelperProvider, deviceUtilsProvider, commonCodesProvider, orgRepositoryProvider);
        // Scoped tracker. DeviceSettingActivity and SpatchBluetoothService see the same instance.
        Provider<VppTracker> vppTrackerProvider = DoubleCheck.provider(VppTrackerFactory.create(builder.coreModule, preferencesProvider));
        // Not scoped and used only by DeviceSettingActivity. The component keeps no scanner of its
        // own, so a scanner's handler, callbacks and stopped flag are shared only if AppModule
        // returns the same object.
        Provider<BluetoothScanner> bluetoothScannerProvider = BluetoothScannerFactory.create(builder.appModule, contextProvider);
        // Not scoped, but every instance is built on the scoped DatabaseHelper and FileStorage, so
        // all of them read and write the same database and the same recording folders.
        this.unsentTestRepositoryProvider = UnsentTestRepositoryFactory.create(builder.repositoryModule, contextProvider, databaseHelperProvider, fileStorageProvider);
        // Assigned only after every provider it lists exists. In particular,
        // unsentTestRepositoryProvider is set on the line above.
        this.deviceSettingActivityInjector = DeviceSettingActivityInjector.create(testRepositoryProvider, codeStoreProvider, tokenRepositoryProvider, serviceHelperProvider, preferencesProvider, overallCodesProvider, commonCodesProvider, bluetoothUtilsProvider, orgRepositoryProvider, vppTrackerProvider, bluetoothScannerProvider, tokenManagerProvider, unsentTestRepositoryProvider);
        // VersionRepository is not scoped. SplashActivity, ConfirmOrgActivity and
        // VersionInfoActivity each get one from RepositoryModule, all on the same VersionApi
        // provider.
        Provider<VersionRepository> versionRepositoryProvider = ProvideVersionRepositoryFactory.create(builder.repositoryModule, contextProvider, versionApiProvider);
        // Not scoped. Each activity injected with a PermissionRequester gets a new one from
        // CoreModule, built on the shared OverallCodes.
        Provider<PermissionRequester> permissionRequesterProvider = PermissionRequesterFactory.create(builder.coreModule, overallCodesProvider);
        // SplashActivity is the only target given the DatabaseHelper directly, alongside the
        // repositories built on it.
        this.splashActivityInjector = SplashActivity_MembersInjector.create(testRepositoryProvider, versionRepositoryProvider, codeStoreProvider, orgRepositoryProvider, preferencesProvider, commonCodesProvider, notificationHelperProvider, serviceHelperProvider, databaseHelperProvider, permissionRequesterProvider, deviceUtilsProvider);
        // StartConnectActivity receives the unsent-test repository and a PermissionRequester,
        // along with the diary and org repositories.
        this.startConnectActivityInjector = com.ixnevia.spatchcardio.activity.StartConnectActivityInjector.create(preferencesProvider, overallCodesProvider, diaryStoreProvider, orgRepositoryProvider, unsentTestRepositoryProvider, deviceUtilsProvider, permissionRequesterProvider);
        // UnsentTestActivity gets the scoped FileStorage that every UnsentTestRepository also
        // holds. Folders it deletes directly and folders removed through removeFile live in the
        // same tree.
        this.unsentTestActivityInjector = com.ixnevia.spatchcardio.activity.UnsentTestActivityInjector.create(tokenManagerProvider, unsentTestRepositoryProvider, testRepositoryProvider, orgRepositoryProvider, overallCodesProvider, fileStorageProvider);
        // ConfirmOrgActivity is the only target handed a KeyExchanger directly. It also gets a
        // VersionRepository and DeviceUtils.
        this.confirmOrgActivityInjector = ConfirmOrgActivityInjector.create(orgRepositoryProvider, codeStoreProvider, commonCodesProvider, overallCodesProvider, keyExchangerProvider, deviceUtilsProvider, versionRepositoryProvider);
        // TestSequenceActivity gets TokenRepository, its own TokenManager from the unscoped
        // provider, and the unsent-test repository.
        this.testSequenceActivityInjector = com.ixnevia.spatchcardio.activity.TestSequenceActivityInjector.create(tokenRepositoryProvider, tokenManagerProvider, deviceUtilsProvider, serviceHelperProvider, orgRepositoryProvider, testRepositoryProvider, preferencesProvider, overallCodesProvider, notificationHelperProvider, unsentTestRepositoryProvider);
        this.testTimeActivityInjector = com.ixnevia.spatchcardio.activity.TestTimeActivityInjector.create(codeStoreProvider, orgRepositoryProvider, testRepositoryProvider, tokenRepositoryProvider, preferencesProvider, unsentTestRepositoryProvider);
        // These two activities are wired the same way: the org repository and the scoped
        // CommonCodes only.
        this.privacyPolicyActivityInjector = com.ixnevia.spatchcardio.activity.PrivacyPolicyActivity_MembersInjector.create(orgRepositoryProvider, commonCodesProvider);
        this.serviceInformationActivityInjector = ServiceInformationActivity_MembersInjector.create(orgRepositoryProvider, commonCodesProvider);
        // VersionInfoActivity gets VersionRepository and a PermissionRequester among its bindings.
        this.versionInfoActivityInjector = com.ixnevia.spatchcardio.activity.VersionInfoActivityInjector.create(versionRepositoryProvider, orgRepositoryProvider, testRepositoryProvider, serviceHelperProvider, commonCodesProvider, permissionRequesterProvider);
        // OffLineDataSendingActivity shares most bindings with SendDataService, including the
        // scoped FileStorage. It gets TokenRepository and ServiceHelper where the service gets
        // ZipHelper.
        this.offLineDataSendingActivityInjector = com.ixnevia.spatchcardio.activity.OffLineDataSendingActivity_MembersInjector.create(notificationHelperProvider, preferencesProvider, testRepositoryProvider, diaryStoreProvider, serviceHelperProvider, unsentTestRepositoryProvider, tokenRepositoryProvider, fileStorageProvider);
        // AppDiagnosisActivity receives nothing but the unsent-test repository.
        this.appDiagnosisActivityInjector = com.ixnevia.spatchcardio.activity.AppDiagnosisActivityInjector.create(unsentTestRepositoryProvider);
        // The date picker gets only the scoped TimeFormatter and OverallCodes, so every picker
        // formats with the same object.
        this.dateTimePickerFragmentInjector = com.ixnevia.spatchcardio.fragment.DateTimePickerFragment_MembersInjector.create(timeFormatterProvider, overallCodesProvider);
        // The connection dialog gets the code store and token repository, as well as the test, org
        // and unsent-test repositories.
        this.deviceConnectionDialogFragmentInjector = com.ixnevia.spatchcardio.fragment.DeviceConnectionDialogFragment_MembersInjector.create(testRepositoryProvider, codeStoreProvider, orgRepositoryProvider, unsentTestRepositoryProvider, timeFormatterProvider, tokenRepositoryProvider, overallCodesProvider);
        // The symptom API and its repository are used only by the symptom list fragment, so they
        // are created as locals just before its injector.
        Provider<SymptomActivityListApi> symptomActivityListApiProvider = com.ixnevia.spatchcardio.di2.SymptomActivityListApiFactory.create(builder.apiModule, primaryRetrofitProvider);
        Provider<SymptomActivityRepository> symptomActivityRepositoryProvider = SymptomActivityRepositoryFactory.create(builder.repositoryModule, symptomActivityListApiProvider);
        this.symptomActivityListFragmentInjector = SymptomActivityListFragment_MembersInjector.create(symptomActivityRepositoryProvider, codeStoreProvider);
        // Scoped EdfWriter, captured only by RecordingController, which is itself scoped. The app
        // therefore ends up with one EdfWriter behind one RecordingController.
        Provider<EdfWriter> edfWriterProvider = DoubleCheck.provider(EdfWriterFactory.create(builder.appModule));
        // Scoped. The bluetooth service and the ECG data fragment share one RecordingController.
        this.recordingControllerProvider = DoubleCheck.provider(RecordingControllerFactory.create(builder.coreModule, contextProvider, edfWriterProvider, testRepositoryProvider, unsentTestRepositoryProvider));
        // Scoped. The bluetooth, watch and end-test services, the end-test receiver and the main
        // activity share one AlarmScheduler.
        this.alarmSchedulerProvider = DoubleCheck.provider(AlarmSchedulerFactory.create(builder.coreModule));
        // Scoped RxBleClient; SpatchBluetoothService is its only consumer here.
        Provider<RxBleClient> rxBleClientProvider = DoubleCheck.provider(RxBleClientFactory.create(builder.appModule, contextProvider));
        // Not scoped. Each bluetooth-service injection gets the SignalSource that CoreModule
        // returns on that call.
        Provider<SignalSource> signalSourceProvider = SignalSourceFactory.create(builder.coreModule);
        Provider<Set<Integer>> integerSetProvider = PeakThresholdsFactory.create(builder.coreModule);
        // The integer set is passed as a provider, so the module supplies the set each time a
        // PeakDetector is created.
        Provider<PeakDetector> peakDetectorProvider = PeakDetectorFactory.create(builder.coreModule, integerSetProvider);
        // The bluetooth service shares the scoped RecordingController with the ECG fragment, the
        // AlarmScheduler with the main activity, and the VppTracker with DeviceSettingActivity. It
        // is also the sole holder of the RxBleClient.
        this.spatchBluetoothServiceInjector = SpatchBluetoothServiceMembersInjector.create(recordingControllerProvider, testRepositoryProvider, unsentTestRepositoryProvider, timeFormatterProvider, preferencesProvider, overallCodesProvider, commonCodesProvider, notificationHelperProvider, serviceHelperProvider, bluetoothUtilsProvider, alarmSchedulerProvider, rxBleClientProvider, pulseRateCalculatorProvider, vppTrackerProvider, signalSourceProvider, peakDetectorProvider);
        // Not scoped; SendDataService is the only target that gets a ZipHelper.
        Provider<ZipHelper> zipHelperProvider = ZipHelperFactory.create(builder.appModule);
        // SendDataService is handed the same scoped FileStorage as the unsent-test repositories it
        // also receives.
        this.sendDataServiceInjector = SendDataServiceMembersInjector.create(diaryStoreProvider, testRepositoryProvider, notificationHelperProvider, zipHelperProvider, preferencesProvider, unsentTestRepositoryProvider, fileStorageProvider);
        // The watch service gets the shared AlarmScheduler and TimeFormatter, but no recording or
        // bluetooth objects.
        this.spatchWatchServiceInjector = SpatchWatchServiceMembersInjector.create(serviceHelperProvider, testRepositoryProvider, preferencesProvider, alarmSchedulerProvider, timeFormatterProvider);
        // EndTestService gets both test repositories and the scoped AlarmScheduler, which it
        // shares with the end-test receiver.
        this.endTestServiceInjector = EndTestService_MembersInjector.create(testRepositoryProvider, unsentTestRepositoryProvider, notificationHelperProvider, preferencesProvider, timeFormatterProvider, serviceHelperProvider, alarmSchedulerProvider);
        // TokenReleaseService receives only the token repository.
        this.tokenReleaseServiceInjector = TokenReleaseServiceMembersInjector.create(tokenRepositoryProvider);
        this.endTestAlarmReceiverInjector = EndTestAlarmReceiver_MembersInjector.create(alarmSchedulerProvider, serviceHelperProvider);
        this.watchServiceRestartReceiverInjector = WatchServiceRestartReceiver_MembersInjector.create(serviceHelperProvider);
        this.disconnectAlarmReceiverInjector = DisconnectAlarmReceiver_MembersInjector.create(notificationHelperProvider, preferencesProvider, timeFormatterProvider);
        // Assigned last. It is read only by the subcomponents built in ecgDataInjector and
        // spatchMainInjector, which run after this constructor has returned, so they never see
        // null. It is not scoped, so each MainPresenter and TestControlPresenter gets its own
        // PauseResumeController.
        this.pauseResumeControllerProvider = PauseResumeControllerFactory.create(builder.coreModule, preferencesProvider, testRepositoryProvider, diaryStoreProvider, codeStoreProvider);
    }

    /**
     * Declared after initialize(), but field order does not affect when it is assigned; assignment
     * happens at the end of initialize().
     */
    private Provider<PauseResumeController> pauseResumeControllerProvider;

    @Override
    public Context getApplication() {
        // Always the same Context for this component, because the provider is scoped.
        return contextProvider.get();
    }

    @Override
    public Gson gson() {
        // May return a different Gson on each call, because the provider is not scoped.
        return gsonProvider.get();
    }

    /**
     * Each inject method below only hands the target to the injector built in initialize(). Which
     * objects a target gets, and whether they are shared, is decided by the providers listed
     * there.
     */
    @Override
    public void inject(SplashActivity target) {
        splashActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(StartConnectActivity target) {
        startConnectActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(UnsentTestActivity target) {
        unsentTestActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(ConfirmOrgActivity target) {
        confirmOrgActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(TestSequenceActivity target) {
        testSequenceActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(TestTimeActivity target) {
        testTimeActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(PrivacyPolicyActivity target) {
        privacyPolicyActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(ServiceInformationActivity target) {
        serviceInformationActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(VersionInfoActivity target) {
        versionInfoActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(OffLineDataSendingActivity target) {
        offLineDataSendingActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(AppDiagnosisActivity target) {
        appDiagnosisActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(DateTimePickerFragment target) {
        dateTimePickerFragmentInjector.injectMembers(target);
    }

    @Override
    public void inject(DeviceConnectionDialogFragment target) {
        deviceConnectionDialogFragmentInjector.injectMembers(target);
    }

    @Override
    public void inject(SymptomActivityListFragment target) {
        symptomActivityListFragmentInjector.injectMembers(target);
    }

    @Override
    public void inject(DeviceSettingActivity target) {
        deviceSettingActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(SpatchBluetoothService target) {
        spatchBluetoothServiceInjector.injectMembers(target);
    }

    @Override
    public void inject(SpatchWatchService target) {
        spatchWatchServiceInjector.injectMembers(target);
    }

    @Override
    public void inject(SendDataService target) {
        sendDataServiceInjector.injectMembers(target);
    }

    @Override
    public void inject(EndTestService target) {
        endTestServiceInjector.injectMembers(target);
    }

    @Override
    public void inject(TokenReleaseService target) {
        tokenReleaseServiceInjector.injectMembers(target);
    }

    @Override
    public void inject(EndTestAlarmReceiver target) {
        endTestAlarmReceiverInjector.injectMembers(target);
    }

    @Override
    public void inject(WatchServiceRestartReceiver target) {
        watchServiceRestartReceiverInjector.injectMembers(target);
    }

    @Override
    public void inject(DisconnectAlarmReceiver target) {
        disconnectAlarmReceiverInjector.injectMembers(target);
    }

    @Override
    public void inject(CommonDialog dialog) {
        // CommonDialog has no injected members
        MembersInjectors.<CommonDialog>noOp().injectMembers(dialog);
    }

    @Override
    public NotificationHelper getNotificationHelper() {
        // Returns the NotificationHelper binding. That provider is not scoped, so each call asks
        // AppModule again.
        return notificationHelperProvider.get();
    }

    @Override
    public EncryptedPrefs getEncryptedPrefs() {
        // Returns the EncryptedPrefs binding. It is not scoped, so each call asks AppModule again.
        return encryptedPrefsProvider.get();
    }

    @Override
    public ErrorMapper getErrorMapper() {
        // Returns the scoped ErrorMapper.
        return errorMapperProvider.get();
    }

    @Override
    public PulseRateCalculator getPulseRateCalculator() {
        // Returns the scoped PulseRateCalculator.
        return pulseRateCalculatorProvider.get();
    }

    /**
     * Scoped: every call returns the same BluetoothUtils for this component.
     */
    @Override
    public BluetoothUtils getBluetoothUtils() {
        return bluetoothUtilsProvider.get();
    }

    @Override
    public DeviceUtils getDeviceUtils() {
        // Returns the scoped DeviceUtils.
        return deviceUtilsProvider.get();
    }

    @Override
    public Preferences getPreferences() {
        // Returns the scoped Preferences.
        return preferencesProvider.get();
    }

    @Override
    public TokenRepository getTokenRepository() {
        // Returns a TokenRepository. It is not scoped, so callers do not share an instance through
        // this component.
        return this.tokenRepositoryProvider.get();
    }

    @Override
    public OverallCodes getSettings() {
        // Returns the scoped OverallCodes.
        return overallCodesProvider.get();
    }

    @Override
    public SPatchMainActivityInjector spatchMainInjector(MainActivityModule module) {
        // A new subcomponent is created on every call. Its providers that are not scoped live only
        // as long as the returned object, while the scoped parent providers stay shared with the
        // whole app.
        return new SPatchMainActivityInjectorImpl(module);
    }

    /**
     * Inner class, so it can reach the parent's providers directly. The unqualified names and the
     * DaggerAppComponent.this-qualified names refer to the same fields.
     */
    private final class SPatchMainActivityInjectorImpl implements SPatchMainActivityInjector {
        /**
         * The caller's module, checked for null before use. MainPresenter is built from it
         * together with the parent's PauseResumeController.
         */
        private final MainActivityModule module;

        /**
         * Not scoped within the subcomponent, so each main-activity injection through this object
         * gets the presenter the module returns on that get().
         */
        private Provider<MainPresenter> mainPresenterProvider;

        /**
         * Built in initialize() from the parent's shared providers plus mainPresenterProvider.
         */
        private MembersInjector<SPatchMainActivity> spatchMainActivityInjector;

        private SPatchMainActivityInjectorImpl(MainActivityModule module) {
            // Throws NullPointerException on a null module, before any wiring happens.
            Preconditions.checkNotNull(module);
            this.module = module;
            initialize();
        }

        private void initialize() {
            // Reads the parent's pauseResumeControllerProvider, which is already set, because this
            // runs after the parent's constructor has returned.
            this.mainPresenterProvider = ProvideMainPresenterFactory.create(module, pauseResumeControllerProvider);
            // The main activity receives the scoped AlarmScheduler, DeviceUtils and TimeFormatter
            // and the unscoped repositories, all taken from the parent, plus the presenter from
            // this subcomponent.
            this.spatchMainActivityInjector = SPatchMainActivity_MembersInjector.create(DaggerAppComponent.this.testRepositoryProvider, unsentTestRepositoryProvider, diaryStoreProvider, DaggerAppComponent.this.preferencesProvider, overallCodesProvider, DaggerAppComponent.this.notificationHelperProvider, DaggerAppComponent.this.serviceHelperProvider, timeFormatterProvider, deviceUtilsProvider, alarmSchedulerProvider, orgRepositoryProvider, mainPresenterProvider);
        }

        @Override
        public void inject(SPatchMainActivity target) {
            spatchMainActivityInjector.injectMembers(target);
        }
    }

    /**
     * Returns a new subcomponent on each call. A null module throws NullPointerException from its
     * constructor before any provider is made.
     */
    @Override
    public LandscapeChartActivityInjector landscapeChartInjector(LandscapeChartModule module) {
        return new LandscapeChartActivityInjectorImpl(module);
    }

    private final class LandscapeChartActivityInjectorImpl implements LandscapeChartActivityInjector {
        private final LandscapeChartModule module;

        private Provider<LandscapeChartPresenter> landscapeChartPresenterProvider;

        private MembersInjector<LandscapeChartActivity> landscapeChartActivityInjector;

        private LandscapeChartActivityInjectorImpl(LandscapeChartModule module) {
            Preconditions.checkNotNull(module);
            this.module = module;
            initialize();
        }

        private void initialize() {
            // The LandscapeChartPresenter comes only from the module passed to landscapeChartInjector.
            this.landscapeChartPresenterProvider = LandscapeChartPresenterFactory.create(module);
            // The landscape chart activity gets four parent bindings (the test repository,
            // Preferences, OverallCodes and BluetoothUtils) plus the presenter.
            this.landscapeChartActivityInjector = com.ixnevia.spatchcardio.activity.LandscapeChartActivityInjector.create(DaggerAppComponent.this.testRepositoryProvider, DaggerAppComponent.this.preferencesProvider, DaggerAppComponent.this.overallCodesProvider, DaggerAppComponent.this.bluetoothUtilsProvider, landscapeChartPresenterProvider);
        }

        @Override
        public void inject(LandscapeChartActivity target) {
            landscapeChartActivityInjector.injectMembers(target);
        }
    }

    /**
     * A new subcomponent per call, as with the other per-screen injectors.
     */
    @Override
    public AddDiaryActivityInjector addDiaryInjector(AddDiaryModule module) {
        return new AddDiaryActivityInjectorImpl(module);
    }

    private final class AddDiaryActivityInjectorImpl implements AddDiaryActivityInjector {
        private final AddDiaryModule module;

        private Provider<List<SymptomLayout>> symptomLayoutListProvider;

        private Provider<DiaryEditPresenter> diaryEditPresenterProvider;

        private MembersInjector<AddDiaryActivity> addDiaryActivityInjector;

        private AddDiaryActivityInjectorImpl(AddDiaryModule module) {
            Preconditions.checkNotNull(module);
            this.module = module;
            initialize();
        }

        private void initialize() {
            // The symptom layout list comes only from the module and is not scoped.
            this.symptomLayoutListProvider = SymptomLayoutListFactory.create(module);
            // The presenter is not scoped. Each get() through the injector yields one built on the
            // parent's test repository, diary store, time formatter and state store.
            this.diaryEditPresenterProvider = AddDiaryPresenterFactory.create(module, DaggerAppComponent.this.testRepositoryProvider, DaggerAppComponent.this.diaryStoreProvider, DaggerAppComponent.this.timeFormatterProvider, DaggerAppComponent.this.overallCodesProvider);
            // AddDiaryActivity gets the scoped DeviceUtils from the parent. Its symptom list and
            // its presenter both come from the one module passed to addDiaryInjector.
            this.addDiaryActivityInjector = com.ixnevia.spatchcardio.activity.AddDiaryActivityInjector.create(DaggerAppComponent.this.deviceUtilsProvider, symptomLayoutListProvider, diaryEditPresenterProvider);
        }

        @Override
        public void inject(AddDiaryActivity target) {
            addDiaryActivityInjector.injectMembers(target);
        }
    }

    /**
     * Creates a new subcomponent; a null module throws NullPointerException.
     */
    @Override
    public SPatchDiaryFragmentInjector diaryInjector(DiaryListAdapterModule module) {
        return new SPatchDiaryFragmentInjectorImpl(module);
    }

    private final class SPatchDiaryFragmentInjectorImpl implements SPatchDiaryFragmentInjector {
        private final DiaryListAdapterModule module;

        /**
         * Not scoped, so each fragment injection gets the adapter the module builds on that get().
         */
        private Provider<DiaryListAdapter> diaryListAdapterProvider;

        private MembersInjector<SPatchDiaryFragment> sPatchDiaryFragmentInjector;

        private SPatchDiaryFragmentInjectorImpl(DiaryListAdapterModule module) {
            Preconditions.checkNotNull(module);
            this.module = module;
            initialize();
        }

        private void initialize() {
            // The adapter is built by the module on each get(), from the parent's scoped
            // TimeFormatter and OverallCodes.
            this.diaryListAdapterProvider = DiaryListAdapterFactory.create(module, DaggerAppComponent.this.timeFormatterProvider, DaggerAppComponent.this.overallCodesProvider);
            // The diary fragment gets the parent's unscoped DiaryStore and TestRepository in
            // addition to the adapter.
            this.sPatchDiaryFragmentInjector = SPatchDiaryFragment_MembersInjector.create(DaggerAppComponent.this.diaryStoreProvider, DaggerAppComponent.this.testRepositoryProvider, diaryListAdapterProvider);
        }

        @Override
        public void inject(SPatchDiaryFragment target) {
            sPatchDiaryFragmentInjector.injectMembers(target);
        }
    }

    /**
     * Each call builds a new subcomponent and so a new presenter provider, while the
     * RecordingController it passes on stays the app-wide one.
     */
    @Override
    public SPatchECGDataFragmentInjector ecgDataInjector(ECGPresenterModule module) {
        return new SPatchECGDataFragmentInjectorImpl(module);
    }

    private final class SPatchECGDataFragmentInjectorImpl implements SPatchECGDataFragmentInjector {
        private final ECGPresenterModule module;

        private MembersInjector<SPatchECGDataFragment> sPatchECGDataFragmentInjector;

        /**
         * Not scoped; the module builds the presenter on each get().
         */
        private Provider<TestControlPresenter> testControlPresenterProvider;

        private SPatchECGDataFragmentInjectorImpl(ECGPresenterModule module) {
            Preconditions.checkNotNull(module);
            this.module = module;
            initialize();
        }

        private void initialize() {
            // Like the main-activity subcomponent, this relies on the parent's
            // pauseResumeControllerProvider having been assigned at the end of the parent's
            // initialize().
            this.testControlPresenterProvider = ECGPresenterFactory.create(module, DaggerAppComponent.this.pauseResumeControllerProvider);
            // The ECG fragment receives the scoped RecordingController that the bluetooth service
            // also holds, so calls made through it by either side reach the same object.
            this.sPatchECGDataFragmentInjector = SPatchECGDataFragment_MembersInjector.create(preferencesProvider, overallCodesProvider, DaggerAppComponent.this.diaryStoreProvider, DaggerAppComponent.this.testRepositoryProvider, orgRepositoryProvider, DaggerAppComponent.this.unsentTestRepositoryProvider, recordingControllerProvider, DaggerAppComponent.this.notificationHelperProvider, DaggerAppComponent.this.serviceHelperProvider, DaggerAppComponent.this.bluetoothUtilsProvider, testControlPresenterProvider);
        }

        @Override
        public void inject(SPatchECGDataFragment target) {
            sPatchECGDataFragmentInjector.injectMembers(target);
        }
    }

    /**
     * Collects the modules for the component. Only ContextModule can be supplied from outside; the
     * others are always created with their no-argument constructors in build().
     */
    public static final class AppComponentBuilder {
        /**
         * Each module field stays null until a setter or build() fills it in; initialize() reads
         * the fields straight from the builder.
         */
        private NetworkModule networkModule;

        /**
         * ContextModule is the only module without a default, so build() throws if it is still
         * null.
         */
        private ContextModule contextModule;

        private ApiModule apiModule;

        private CoreModule coreModule;

        private AppModule appModule;

        private RepositoryModule repositoryModule;

        /**
         * Private: a builder is obtained only through DaggerAppComponent.builder().
         */
        private AppComponentBuilder() {}

        /**
         * Rejects null with a NullPointerException. If this is called more than once, the last
         * module set wins.
         */
        public AppComponentBuilder contextModule(ContextModule contextModule) {
            Preconditions.checkNotNull(contextModule);
            this.contextModule = contextModule;
            return this;
        }

        /**
         * AppModule can also be supplied here. A null argument throws NullPointerException, and if
         * this is never called, build() creates a default AppModule.
         */
        public AppComponentBuilder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * The default modules are stored back on the builder. A second build() therefore reuses
         * the same module objects, but it still creates a new component with its own scoped
         * instances.
         */
        public AppComponent build() {
            // Defaults are created only for modules that are still null, so a module given to a
            // setter is kept.
            if (networkModule == null) {
                networkModule = new NetworkModule();
            }
            // ContextModule has no default, so build() fails with IllegalStateException if
            // contextModule() was never called.
            if (contextModule == null) {
                throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
            }
            if (apiModule == null) {
                apiModule = new ApiModule();
            }
            if (coreModule == null) {
                coreModule = new CoreModule();
            }
            if (appModule == null) {
                appModule = new AppModule();
            }
            if (repositoryModule == null) {
                repositoryModule = new RepositoryModule();
            }
            // The builder is passed to the private constructor and read only during initialize();
            // the component keeps no reference to it.
            return new DaggerAppComponent(this);
        }
    }
}
