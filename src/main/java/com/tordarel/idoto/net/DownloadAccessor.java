package com.tordarel.idoto.net;

import android.content.Context;

import com.tordarel.idoto.log.LogEx;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP(S), blocking: call execute off the main thread.
 */
public class DownloadAccessor {

    private static final String TAG = "mf_DownloadAccessor";

    public interface OnProgressListener {
        /**
         * Bytes received so far and in all; only called when the server tells the length.
         */
        void onProgress(long current, long total);
    }

    private final Context mContext;
    private OnProgressListener mProgressListener;
    private long mProgressInterval;
    private volatile boolean mStopped;

    public DownloadAccessor(Context context) {
        mContext = context;
    }

    /**
     * The listener is told at most once per intervalMs milliseconds.
     */
    public void setOnProgressListener(OnProgressListener listener, long intervalMs) {
        mProgressListener = listener;
        mProgressInterval = intervalMs;
    }

    /**
     * Downloads url into the parameter's temp file, then moves it to the save path (replacing the
     * file there). TRUE once the file stands at the save path; FALSE without network, on an HTTP
     * or file error or when stopped, with the temp file removed.
     */
    public Boolean execute(String url, DownloadParameter parameter) {
        mStopped = false;
        if (!JSONAccessor.isNetworkAvailable(mContext)) {
            LogEx.e(TAG, "no network for " + url);
            return Boolean.FALSE;
        }
        File tempFile = new File(parameter.getTempFilePath());
        File saveFile = new File(parameter.getSaveFilePath());
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        boolean done = false;
        try {
            File folder = tempFile.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogEx.e(TAG, "download " + url + ": HTTP " + code);
                return Boolean.FALSE;
            }
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            long current = 0;
            long lastReport = 0;
            int read;
            while (!mStopped && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = System.currentTimeMillis();
                if (mProgressListener != null && total > 0 && now - lastReport >= mProgressInterval) {
                    lastReport = now;
                    mProgressListener.onProgress(current, total);
                }
            }
            out.close();
            out = null;
            if (!mStopped) {
                saveFile.delete();
                done = tempFile.renameTo(saveFile);
            }
        } catch (IOException e) {
            LogEx.e(TAG, "download " + url + ": " + e);
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
            if (!done) {
                tempFile.delete();
            }
        }
        return done;
    }

    /**
     * Ends a running execute, which then returns FALSE.
     */
    public void stop() {
        mStopped = true;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
