/*
 * Supplies the app's helper objects: utilities, encrypted and plain preferences, notification and
 * service helpers, a Bluetooth scanner, EDF writing, zipping, pulse-rate calculation and the BLE
 * client. It has no fields, so its methods share no state and can be called in any order. Four of
 * them need a Context and one needs a Retrofit, and the caller supplies both.
 */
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
 * All methods but provideRxBleClient construct with new, so each call yields a separate,
 * never-null instance. Factories call these methods by name, so a rename must be mirrored there;
 * for example, BluetoothUtilsFactory calls provideBluetoothUtils to get BluetoothUtils.
 */
public class AppModule {
    public EdfWriter provideEdfWriter() {
        return new EdfWriter();
    }

    public BluetoothUtils provideBluetoothUtils() {
        return new BluetoothUtils();
    }

    /**
     * The Context is passed through untouched, so the caller decides which Context the prefs are
     * built from.
     */
    public EncryptedPrefs provideEncryptedPrefs(Context context) {
        return new EncryptedPrefs(context);
    }

    /**
     * Retrofit is not built here; ErrorMapper receives whatever instance the caller hands over.
     */
    public ErrorMapper provideErrorMapper(Retrofit retrofit) {
        return new ErrorMapper(retrofit);
    }


    public ZipHelper provideZipHelper() {
        return new ZipHelper();
    }

    public CommonCodes provideCommonCodes() {
        return new CommonCodes();
    }

    public NotificationHelper provideNotificationHelper(Context context) {
        return new NotificationHelper(context);
    }

    /**
     * Uses the library's static create factory instead of new, so whether each call yields a
     * distinct client is up to the library.
     */
    public RxBleClient provideRxBleClient(Context context) {
        return RxBleClient.create(context);
    }

    public Preferences providePreferences() {
        return new Preferences();
    }

    public PulseRateCalculator providePulseRateCalculator() {
        return new PulseRateCalculator();
    }

    public BluetoothScanner provideBluetoothScanner(Context context) {
        return new BluetoothScanner(context);
    }

    public ServiceHelper provideServiceHelper() {
        return new ServiceHelper();
    }

    public DeviceUtils provideDeviceUtils() {
        return new DeviceUtils();
    }

    public TimeFormatter provideTimeFormatter() {
        return new TimeFormatter();
    }

    public OverallCodes provideOverallCodes() {
        return new OverallCodes();
    }
}
