/*
 * Builds the app's network stack: interceptors, two OkHttp clients, two Retrofit instances that
 * differ only in converter, a Gson, an SSL context that trusts one certificate bundled as a raw
 * resource, and the base URL read from settings. provideSslContext must run before either client
 * method, because it stores the trust manager that those methods hand to OkHttp along with the
 * context's socket factory. The plain client adds a connectivity interceptor and a Device header,
 * while the intercepting client chains six interceptors. getBaseUrl refreshes settings from the
 * application component on each call.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.google.gson.Gson;
import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.converter.PlainTextGsonConverterFactory;
import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.exception.SpatchWrappedException;
import com.ixnevia.spatchcardio.mock.ErrorInterceptor;
import com.ixnevia.spatchcardio.mock.ExchangeInterceptor;
import com.ixnevia.spatchcardio.mock.HeaderInterceptor;
import com.ixnevia.spatchcardio.mock.MockServerInterceptor;
import com.ixnevia.spatchcardio.mock.NetworkInterceptor;
import com.ixnevia.spatchcardio.mock.RequestEncryptionInterceptor;
import com.ixnevia.spatchcardio.mock.ResponseEncryptionInterceptor;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.util.ErrorMapper;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the networking dependencies: interceptors, HTTP clients, Retrofit instances and the SSL context.
 */
public class NetworkModule {

    /**
     * Replaced with the application component's settings on every getBaseUrl call; it is null
     * until the first call.
     */
    public  OverallCodes settings;
    /**
     * Last address loadBaseUrl resolved; it keeps its earlier value, null at first, when loading
     * throws.
     */
    private String baseUrl;
    /**
     * The trust manager of the last context provideSslContext built; OkHttp needs it next to the
     * socket factory on JDK 9 and later.
     */
    private X509TrustManager trustManager;

    public ErrorInterceptor provideErrorInterceptor(Context context,
                                               Preferences preferences,
                                               KeyExchanger keyExchanger,
                                               TokenManager tokenManager
    ) {
        return new ErrorInterceptor(context, preferences, keyExchanger, tokenManager);
    }

    public ExchangeInterceptor provideExchangeInterceptor(KeyExchanger keyExchanger) {
        return new ExchangeInterceptor(keyExchanger);
    }

    public HeaderInterceptor provideHeaderInterceptor(Context context, DeviceUtils deviceUtils) {
        return new HeaderInterceptor(context, deviceUtils);
    }

    public NetworkInterceptor provideNetworkInterceptor(Context context) {
        return new NetworkInterceptor(context);
    }

    public RequestEncryptionInterceptor provideRequestEncryptionInterceptor() {
        return new RequestEncryptionInterceptor();
    }

    public MockServerInterceptor provideMockServerInterceptor(Context context, Gson gson) {
        return new MockServerInterceptor(context, gson);
    }

    /**
     * Adds only NetworkInterceptor and a Device header interceptor, in that order, so
     * NetworkInterceptor sees each request before the header is set.
     */
    public OkHttpClient provideOkHttpClient(Context context,
                                            MockServerInterceptor mock,
                                            NetworkInterceptor connectivity,
                                            SSLContext ssl) {
        // The context's application context must be a SpatchApplication, or this cast throws
        // ClassCastException.
        SpatchApplication application = (SpatchApplication) context.getApplicationContext();
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        // trustManager is null unless provideSslContext has already run on this module.
        builder.sslSocketFactory(ssl.getSocketFactory(), trustManager);
        builder.addInterceptor(connectivity)
               .addInterceptor( chain -> chain.proceed(chain.request()
                        .newBuilder()
                        .header("Device", application.getAndroidId() == null?"":application.getAndroidId())
                        .build()));

        // Each phase may take up to 15 seconds before the call fails, and OkHttp may retry after a
        // connection failure.
        builder.connectTimeout(15, TimeUnit.SECONDS)
               .readTimeout(15, TimeUnit.SECONDS)
               .writeTimeout(15, TimeUnit.SECONDS)
               .retryOnConnectionFailure(true);

        return builder.build();
    }

    /**
     * Same SSL setup and timeouts as provideOkHttpClient, but with the six-interceptor chain and
     * no Device header.
     */
    public OkHttpClient provideInterceptingOkHttpClient(MockServerInterceptor mock,
                                                        NetworkInterceptor connectivity,
                                                        ExchangeInterceptor exchange,
                                                        HeaderInterceptor header,
                                                        RequestEncryptionInterceptor requestEncryption,
                                                        ResponseEncryptionInterceptor responseEncryption,
                                                        ErrorInterceptor error,
                                                        SSLContext ssl) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.sslSocketFactory(ssl.getSocketFactory(), trustManager);
        // Requests pass these interceptors in the order added, connectivity first and error last,
        // and responses pass them in reverse, so moving one changes what the others see.
        builder.addInterceptor(connectivity)
                .addInterceptor(exchange)
                .addInterceptor(header)
                .addInterceptor(requestEncryption)
                .addInterceptor(responseEncryption)
                .addInterceptor(error);

        builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        return builder.build();
    }

    /**
     * Uses PlainTextGsonConverterFactory; provideGsonRetrofit differs only in using the stock
     * GsonConverterFactory.
     */
    public Retrofit provideRetrofit(String baseUrl, OkHttpClient client) {
        // Retrofit.Builder.baseUrl throws IllegalArgumentException unless the URL's path ends with
        // a slash, which the fallback address in loadBaseUrl does.
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(PlainTextGsonConverterFactory.create())
                .build();
    }

    public ResponseEncryptionInterceptor provideResponseEncryptionInterceptor() {
        return new ResponseEncryptionInterceptor();
    }

    /**
     * Returns a TLS context whose trust manager accepts only chains leading to the certificate in
     * R.raw.cert, and records that trust manager in the trustManager field for the client methods.
     */
    public SSLContext provideSslContext(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            Certificate ca;
            // Try-with-resources closes the resource stream even when parsing the certificate
            // fails.
            try (InputStream caInput = context.getResources().openRawResource(R.raw.cert)) {
                ca = cf.generateCertificate(caInput);
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store; setCertificateEntry would throw
            // KeyStoreException on an unloaded one.
            keyStore.load(null, null);
            // The alias is arbitrary since the store holds this single entry.
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(keyStore);
            // Only the first trust manager is kept for OkHttp; the context below is given the
            // whole array.
            trustManager = (X509TrustManager) tmf.getTrustManagers()[0];

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider pick its default source.
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext;
        } catch (IOException | CertificateException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            // Any failure goes to ErrorMapper.ignore and is rethrown wrapped, so no half-built
            // context is returned; the wrapper must be unchecked because the method declares no
            // throws.
            ErrorMapper.ignore(e);
            throw new SpatchWrappedException(e);
        }
    }

    /**
     * GsonConverterFactory.create() uses its own new Gson, not the instance provideGson returns.
     */
    public Retrofit provideGsonRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * A new Gson with default configuration on each call.
     */
    public Gson provideGson() {
        return new Gson();
    }

    /**
     * Re-reads settings and the stored address on every call, so a changed setting takes effect
     * for the next Retrofit built with the result.
     */
    public String getBaseUrl() {
        settings = SpatchApplication.getAppComponent().getSettings();
        loadBaseUrl();
        return baseUrl;
    }

    private void loadBaseUrl() {
        try {
            baseUrl = settings.getString(SensorConstants.baseUrlKey);
            // An empty stored value falls back to the fixed default below; a null settings object
            // or a null stored value throws NullPointerException here instead, which the catch
            // absorbs.
            if (baseUrl.isEmpty()) {
                baseUrl = "https://staging.heart-monitor.example/wellness/sp/v1/m1/";
            }
        } catch (NullPointerException err) {
            // Only logs, leaving baseUrl unchanged, so getBaseUrl then returns the previous value,
            // or null if none was ever loaded.
            com.orhanobut.logger.Logger.d((Object) "Null pointer exception while initialising the zones");
        }
    }
}
