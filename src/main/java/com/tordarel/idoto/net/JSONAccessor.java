/*
 * execute makes one blocking request per call. It checks connectivity, opens a connection with 10
 * s connect and 15 s read timeouts, and for POST writes params as Gson JSON. It then reads the
 * whole body as UTF-8 and has Gson turn it into clazz. Each failure is logged and returned as
 * null, and the connection is disconnected on every path. isNetworkAvailable is package-level so
 * DownloadAccessor can use the same check.
 */
package com.tordarel.idoto.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.tordarel.idoto.log.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON document over HTTP(S) and reads it into a bean with Gson. Blocking: call execute
 * off the main thread.
 */
public class JSONAccessor {

    private static final String TAG = "mf_JSONAccessor";

    /** POST, with the parameters (if any) as a JSON body. */
    public static final int METHOD_POST = 1;
    /** GET (the parameters are not sent). */
    public static final int METHOD_GET = 2;

    private final Context mContext;
    /**
     * Any value other than METHOD_POST sends a GET, since the request method is set only for POST
     * and HttpURLConnection defaults to GET.
     */
    private final int mMethod;
    private boolean mJsonLog;

    public JSONAccessor(Context context, int method) {
        mContext = context;
        mMethod = method;
    }

    /**
     * Logs each answer's text.
     */
    public void enableJsonLog(boolean enable) {
        mJsonLog = enable;
    }

    /**
     * The answer of url read as a clazz; null without network, on an HTTP error or when the
     * answer is not such a document.
     */
    public <T> T execute(String url, Object params, Class<T> clazz) {
        if (!isNetworkAvailable(mContext)) {
            LogEx.e(TAG, "no network for " + url);
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // One Gson per call serves both the request body and the answer.
            Gson gson = new Gson();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            if (mMethod == METHOD_POST) {
                connection.setRequestMethod("POST");
                // setDoOutput must come before getOutputStream.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    // With null params a POST goes out with an empty body, still labelled as JSON.
                    if (params != null) {
                        out.write(gson.toJson(params).getBytes("UTF-8"));
                    }
                } finally {
                    // Closing the stream finishes the body before getResponseCode reads the
                    // answer.
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success; 201 or 204 also return null.
            if (code != HttpURLConnection.HTTP_OK) {
                LogEx.e(TAG, url + ": HTTP " + code);
                return null;
            }
            String json = readAll(connection.getInputStream());
            if (mJsonLog) {
                LogEx.d(TAG, url + " -> " + json);
            }
            // A body that is not valid JSON for clazz throws JsonSyntaxException, which the catch
            // below turns into null.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogEx.e(TAG, url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager or no active network counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // The whole body is collected before decoding, so a multibyte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return bytes.toString("UTF-8");
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }
}
