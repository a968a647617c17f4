/*
 * Streams a file as an OkHttp request body while reporting upload percentage on the main thread.
 * writeTo copies 2048-byte chunks into the sink and posts ProgressNotifier snapshots through a
 * main-looper Handler; each snapshot turns bytes into a percentage and calls onProgress, or
 * onComplete at 100.
 */
package com.ixnevia.spatchcardio.core;

import android.os.Handler;
import android.os.Looper;

import com.ixnevia.spatchcardio.util.ErrorMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {

        void onProgress (int progress);
        void onComplete();
        void onError();

    }

    private final ProgressListener listener;
    private final File file;

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        // A null file reports length 0.
        return file == null ? 0 : file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is captured once before reading, and the completion check compares against
        // it.
        long fileLength = file == null ? 0 : file.length();
        byte[] buffer = new byte[2048];

        // A null file makes FileInputStream throw, which the catch routes to onError.
        try(FileInputStream in = new FileInputStream(file)) {

            long uploaded = 0;
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            int cnt = 0;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;

                sink.write(buffer, 0, read);
                // Posts after the 1st, 11th, 21st chunk and so on, about every 20480 bytes with
                // this buffer, and after the last, whose snapshot covers the whole file and fires
                // onComplete.
                if (cnt++ % 10 == 0 || uploaded == fileLength)
                    handler.post(new ProgressNotifier(uploaded, fileLength));
            }

        } catch (Exception e) {
            // Failures go to the listener and ErrorMapper, and are rethrown so the request fails.
            listener.onError();
            ErrorMapper.ignore(e);
            throw e;
        }

    }

    private class ProgressNotifier implements Runnable {
        private final long bytesWritten;
        private final long totalBytes;

        public ProgressNotifier(long bytesWritten, long totalBytes) {
            this.bytesWritten = bytesWritten;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // Integer percent, truncated: 20480 of 100000 bytes gives 20, and 100 appears only
            // once all bytes are written. Snapshots are posted only after a chunk is read, so an
            // empty file posts none.
            int progress = (int) ((100 * bytesWritten / totalBytes));
            if (progress == 100) {
                listener.onComplete();
            } else {
                listener.onProgress(progress);
            }
        }
    }
}
