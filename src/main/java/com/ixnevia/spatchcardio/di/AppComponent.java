/*
 * Exposes the app's object graph in three ways: methods that take a module and return a per-screen
 * injector, getters for shared objects, and inject overloads that each take one activity, service,
 * fragment, dialog or receiver. The five screens served by the sub-injectors have no direct inject
 * overload here, so code for those screens goes through the matching factory method, with its
 * module built first.
 */
package com.ixnevia.spatchcardio.di;

import android.content.Context;

import com.google.gson.Gson;
import com.ixnevia.spatchcardio.activity.AppDiagnosisActivity;
import com.ixnevia.spatchcardio.activity.ConfirmOrgActivity;
import com.ixnevia.spatchcardio.activity.DeviceSettingActivity;
import com.ixnevia.spatchcardio.activity.OffLineDataSendingActivity;
import com.ixnevia.spatchcardio.activity.PrivacyPolicyActivity;
import com.ixnevia.spatchcardio.activity.ServiceInformationActivity;
import com.ixnevia.spatchcardio.activity.SplashActivity;
import com.ixnevia.spatchcardio.activity.StartConnectActivity;
import com.ixnevia.spatchcardio.activity.TestSequenceActivity;
import com.ixnevia.spatchcardio.activity.TestTimeActivity;
import com.ixnevia.spatchcardio.activity.UnsentTestActivity;
import com.ixnevia.spatchcardio.activity.VersionInfoActivity;
import com.ixnevia.spatchcardio.bluetooth.SpatchBluetoothService;
import com.ixnevia.spatchcardio.bluetooth.SpatchWatchService;
import com.ixnevia.spatchcardio.database.TokenRepository;
import com.ixnevia.spatchcardio.di2.AddDiaryModule;
import com.ixnevia.spatchcardio.di2.DiaryListAdapterModule;
import com.ixnevia.spatchcardio.di2.ECGPresenterModule;
import com.ixnevia.spatchcardio.di2.LandscapeChartModule;
import com.ixnevia.spatchcardio.di2.MainActivityModule;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.fragment.DateTimePickerFragment;
import com.ixnevia.spatchcardio.fragment.DeviceConnectionDialogFragment;
import com.ixnevia.spatchcardio.fragment.SymptomActivityListFragment;
import com.ixnevia.spatchcardio.session.EncryptedPrefs;
import com.ixnevia.spatchcardio.receiver.DisconnectAlarmReceiver;
import com.ixnevia.spatchcardio.receiver.EndTestAlarmReceiver;
import com.ixnevia.spatchcardio.receiver.WatchServiceRestartReceiver;
import com.ixnevia.spatchcardio.task.EndTestService;
import com.ixnevia.spatchcardio.task.SendDataService;
import com.ixnevia.spatchcardio.task.TokenReleaseService;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.PulseRateCalculator;

public interface AppComponent {

    /**
     * Each factory takes a module from the di2 package and returns a di interface with one inject
     * method for one screen class.
     */
    AddDiaryActivityInjector addDiaryInjector(AddDiaryModule addDiaryModule);

    LandscapeChartActivityInjector landscapeChartInjector(LandscapeChartModule landscapeChartModule);

    SPatchMainActivityInjector spatchMainInjector(MainActivityModule activityModule);

    SPatchDiaryFragmentInjector diaryInjector(DiaryListAdapterModule diaryListAdapterModule);

    SPatchECGDataFragmentInjector ecgDataInjector(ECGPresenterModule ecgPresenterModule);

    /**
     * Getters return shared objects directly, for callers that pull dependencies instead of being
     * injected; whether a call yields the same instance each time is not fixed by this interface.
     */
    EncryptedPrefs getEncryptedPrefs();

    ErrorMapper getErrorMapper();

    DeviceUtils getDeviceUtils();

    NotificationHelper getNotificationHelper();

    /**
     * Named getSettings but typed OverallCodes; find callers by return type, not by the word
     * settings.
     */
    OverallCodes getSettings();

    BluetoothUtils getBluetoothUtils();

    PulseRateCalculator getPulseRateCalculator();

    Preferences getPreferences();

    TokenRepository getTokenRepository();

    /**
     * Returns a Context, not a typed Application; callers needing Application methods must cast.
     */
    Context getApplication();

    Gson gson();

    /**
     * The overload is chosen at compile time from the argument's static type, so passing a
     * reference typed only as Activity or Fragment does not compile; pass the concrete class.
     */
    void inject(VersionInfoActivity activity);

    void inject(OffLineDataSendingActivity activity);

    void inject(PrivacyPolicyActivity activity);

    void inject(TestSequenceActivity activity);

    void inject(StartConnectActivity activity);

    void inject(SplashActivity activity);

    void inject(ServiceInformationActivity activity);

    void inject(TestTimeActivity activity);

    void inject(AppDiagnosisActivity activity);

    void inject(ConfirmOrgActivity activity);

    void inject(UnsentTestActivity activity);

    void inject(DeviceSettingActivity activity);

    /**
     * The two services in the bluetooth package are injected through their own overloads; a new
     * service class needs its own method added here.
     */
    void inject(SpatchBluetoothService spatchBluetoothService);

    void inject(SpatchWatchService spatchWatchService);

    void inject(SymptomActivityListFragment fragment);

    void inject(DeviceConnectionDialogFragment fragment);

    void inject(DateTimePickerFragment fragment);

    void inject(CommonDialog commonDialog);

    /**
     * Receivers and the task services below follow the same pattern: one overload per concrete
     * class, none shared through a supertype.
     */
    void inject(WatchServiceRestartReceiver watchServiceRestartReceiver);

    void inject(EndTestAlarmReceiver endTestAlarmReceiver);

    void inject(DisconnectAlarmReceiver disconnectAlarmReceiver);

    void inject(SendDataService sendDataService);

    void inject(EndTestService endTestService);

    void inject(TokenReleaseService tokenReleaseService);
}
