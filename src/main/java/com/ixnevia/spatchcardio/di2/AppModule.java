package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.bluetooth.BluetoothScanner;
import com.ixnevia.spatchcardio.core.EdfWriter;
import com.ixnevia.spatchcardio.core.ZipHelper;
import com.ixnevia.spatchcardio.session.EncryptedPrefs;
import com.ixnevia.spatchcardio.util.BluetoothUtils;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.ixnevia.spatchcardio.util.NotificationHelper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;
import com.ixnevia.spatchcardio.util.PulseRateCalculator;
import com.ixnevia.spatchcardio.util.ServiceHelper;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import com.polidea.rxandroidble.RxBleClient;

import retrofit2.Retrofit;

/**
 * All methods but provideNetworkInfo construct with new, so each call yields a separate,
 * never-null instance. Factories call these methods by name, so a rename must be mirrored there;
 * for example, BluetoothUtilsFactory calls provideRetryPolicy to get BluetoothUtils.
 */
public class AppModule {
    public EdfWriter provideDataStore() {
        return new EdfWriter();
    }

    public BluetoothUtils provideRetryPolicy() {
        return new BluetoothUtils();
    }

    public EncryptedPrefs provideStorage(Context context) {
        return new EncryptedPrefs(context);
    }

    public ErrorMapper provideAdapter(Retrofit retrofit) {
        return new ErrorMapper(retrofit);
    }


    public ZipHelper provideFormatter() {
        return new ZipHelper();
    }

    public CommonCodes provideScheduler() {
        return new CommonCodes();
    }

    public NotificationHelper provideRegistry(Context context) {
        return new NotificationHelper(context);
    }

    /**
     * Unlike the other methods, this one returns the result of a static call rather than a new
     * object. Whether that result is shared or null is decided by that call.
     */
    public RxBleClient provideNetworkInfo(Context context) {
        return RxBleClient.create(context);
    }

    public Preferences provideDispatcher() {
        return new Preferences();
    }

    public PulseRateCalculator provideLogger() {
        return new PulseRateCalculator();
    }

    public BluetoothScanner provideBluetoothAdapter(Context context) {
        return new BluetoothScanner(context);
    }

    public ServiceHelper provideClock() {
        return new ServiceHelper();
    }

    public DeviceUtils provideHelper() {
        return new DeviceUtils();
    }

    public TimeFormatter provideReceiver() {
        return new TimeFormatter();
    }

    public OverallCodes provideEncoder() {
        return new OverallCodes();
    }
}
