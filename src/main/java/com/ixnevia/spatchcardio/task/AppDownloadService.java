/*
 * Downloads an APK from the URL in the start intent and then opens the system package installer on
 * it. From Android N, the system DownloadManager fetches the file, and a receiver registered for
 * that one download opens the installer through a FileProvider URI. On older versions, an
 * AsyncTask streams the file over HTTPS, using a TLS context built from a bundled certificate, and
 * updates a progress notification with id 1. The service returns START_NOT_STICKY and stops itself
 * on an empty URL, after the manager download completes, or when the streamed download fails.
 */
package com.ixnevia.spatchcardio.task;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.config.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.io.FileUtils;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AppDownloadService extends Service {

    /**
     * Builds a TLS context whose trust managers come from a fresh in-memory key store. That store
     * holds only the X.509 certificate read from the raw resource cert, under alias "ca". Any
     * exception is logged under the "UpdateAPP" tag, and the variable is still returned. It is
     * null if getInstance failed and not yet initialised if a later step failed.
     */
    private SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            // Load CAs from an InputStream
            // (could be from a resource or ByteArrayInputStream or ...)
            sslContext = SSLContext.getInstance("TLS");
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = null;
            // The finally block closes the resource stream whether or not parsing succeeds.
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } catch (CertificateException e) {
                e.printStackTrace();
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream and a null password creates an empty key store; a
            // KeyStore must be loaded before setCertificateEntry can be called.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Null key managers and a null SecureRandom fall back to provider defaults, so only
            // the trust side is customised and server chains are checked against the stored
            // certificate.
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
            Log.e("UpdateAPP", "Update error! " + e.getMessage());
        }
        return sslContext;
    }

    /**
     * Turns notification 1 into a finished state by clearing its progress bar and ongoing flag,
     * then starts the installer on the file through a file URI. FLAG_ACTIVITY_NEW_TASK is required
     * because the start comes from the application context rather than an activity.
     */
    private void showDownloadCompleteNotification(NotificationCompat.Builder builder, NotificationManager notificationManger, File file) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentText("Download completed");
        builder.setProgress(0, 0, false);
        builder.setOngoing(false);
        notificationManger.notify(1, builder.build());
        getApplicationContext().startActivity(installIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the URL extra, chooses a destination by API level, deletes any leftover file there and
     * starts the matching downloader.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String downloadUrl = intent.getStringExtra(AppConstants.DOWNLOAD_URL);

        // Without a URL the service stops at once, so no download or receiver is set up.
        if (null == downloadUrl || "".equals(downloadUrl)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        Uri uri;
        String destinationPath;
        // From N, the APK goes to the public Downloads directory as spatch-rc.apk and is exposed
        // through the authority made of the package name plus ".fileprovider". The installer
        // receives that content URI instead of a file URI.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            destinationPath = downloadsDir + "spatch-rc.apk";
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(destinationPath));
        } else {
            destinationPath = Environment.getDataDirectory() + "/";
            uri = Uri.parse("file://" + destinationPath);
        }

        File file = FileUtils.getFile(destinationPath);
        // Any earlier file is removed so the new download replaces it; the result of delete is not
        // checked.
        if (file.exists()) {
            file.delete();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            downloadWithManager(uri, downloadUrl, destinationPath);
        } else {
            new DownloadTask(getApplicationContext()).execute(downloadUrl, uri.toString());
        }

        return START_NOT_STICKY;
    }

    /**
     * Enqueues the URL with DownloadManager, writing to destinationFolder, which on this path
     * holds the full APK file path. It then registers a receiver that keeps the returned download
     * id to match completions.
     */
    private void downloadWithManager(Uri uri, String url, final String destinationFolder) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Cardio");
        request.setTitle("Cardio");
        request.setDestinationUri(Uri.parse("file://" + destinationFolder));
        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);
        final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The completion broadcast can belong to another download, so only the matching id
                // goes on, and the receiver stays registered until then.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The installer gets the FileProvider uri, the MIME type DownloadManager recorded,
                // and a read grant so it can open the content URI.
                promptInstall.setDataAndType(uri, manager.getMimeTypeForDownloadedFile(downloadId));
                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(promptInstall);
                // Unregistering before stopSelf makes the receiver one-shot; it does not outlive
                // the service.
                unregisterReceiver(this);
                AppDownloadService.this.stopSelf();
            }
        };
        registerReceiver(onDownloadComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Runs the pre-N download off the main thread. It shows an ongoing notification, builds the
     * TLS context and streams the file, all inside doInBackground.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Void> {
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager;


        /**
         * The notification manager and builder both come from the enclosing service, so this task
         * and showDownloadCompleteNotification update the same notification id 1.
         */
        public DownloadTask(Context context) {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            this.notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        }

        /**
         * Opens an HTTPS GET with the custom socket factory and copies the body in 1 KB chunks to
         * Ixnevia-Spatch/spatch-rc.apk on external storage, creating the folder first. A URL that
         * does not yield an HttpsURLConnection fails the cast and takes the same catch path as a
         * network error.
         */
        private void downloadFile(URL url, SSLContext sslContext, NotificationCompat.Builder builder, NotificationManager notificationManager) {
            try {
                HttpsURLConnection urlConn = (HttpsURLConnection) url.openConnection();
                urlConn.setSSLSocketFactory(sslContext.getSocketFactory());
                urlConn.setRequestMethod("GET");
                urlConn.setDoOutput(false);
                urlConn.connect();

                File SDCardRoot = new File(Environment.getExternalStorageDirectory() + File.separator + "Ixnevia-Spatch");
                SDCardRoot.mkdirs();

                File file = new File(SDCardRoot, "spatch-rc.apk");

                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fileOutput = new FileOutputStream(file);
                InputStream inputStream = urlConn.getInputStream();

                int totalSize = urlConn.getContentLength();
                int downloadedSize = 0;
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                int progress = 0;
                int notificationStepSize = 25;

                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    // Progress is the percentage of the reported length. The long multiplication
                    // avoids int overflow past about 21 MB: for 30,000,000 bytes, times 100
                    // exceeds Integer.MAX_VALUE. With a length of 4,096 and 1,024 bytes read,
                    // 102,400 / 4,096 gives 25.
                    progress = (int) (downloadedSize * 100L / totalSize);

                    // Notifies only when progress is exactly 0, 25, 50, 75 or 100. A jump such as
                    // 24 to 26 posts nothing for the 25 step.
                    for(int i = 0; i <= 100; i += notificationStepSize) {
                        if(i == progress) {
                            builder.setProgress(100, progress, false);
                            notificationManager.notify(1, builder.build());
                        }
                    }
                }

                fileOutput.close();
                inputStream.close();

                // Reached only after both streams are closed, so the installer opens the complete
                // file.
                showDownloadCompleteNotification(builder, notificationManager, file);

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure removes the progress notification and stops the whole service
                // without starting the installer.
                notificationManager.cancel(1);
                stopSelf();
            }
        }

        /**
         * Shows notification 1 as an ongoing, non-auto-cancel bar at 0 of 100 before any network
         * work. The URL string passes through Uri.parse and back into a URL; params[1] is not read
         * here.
         */
        @Override
        protected Void doInBackground(String... params) {
            this.notificationBuilder.setContentTitle("Cardio");
            this.notificationBuilder.setContentText("Download in progress");
            this.notificationBuilder.setSmallIcon(R.drawable.icn_downloading_updates);
            this.notificationBuilder.setProgress(100, 0, false);
            this.notificationBuilder.setAutoCancel(false);
            this.notificationBuilder.setOngoing(true);
            this.notificationManager.notify(1, this.notificationBuilder.build());
            Uri uri = Uri.parse(params[0]);
            URL url = null;
            try {
                url = new URL(uri.toString());
                SSLContext sslContext = createSslContext();
                downloadFile(url, sslContext, this.notificationBuilder, this.notificationManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
