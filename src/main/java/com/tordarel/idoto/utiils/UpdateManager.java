/*
 * Checks a remote endpoint for update information and downloads, verifies and hands a new APK to
 * the system installer. checkUpdateAvaible runs CheckUpdateTask off the main thread, stores its
 * result in the shared mUpdateInfo field, and only then calls the listener, so callers should read
 * getUpdateInfo from that callback. updateApk runs UpdateTask, which shows a progress dialog,
 * downloads the file, and compares its signatures with those of the installed app before launching
 * installation. mUpdateTask holds the running download and is cleared when the task finishes.
 */
package com.tordarel.idoto.utiils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.net.ApkAccessor;
import com.tordarel.idoto.net.DownloadAccessor;
import com.tordarel.idoto.net.DownloadParameter;
import com.tordarel.idoto.net.JSONAccessor;
import com.tordarel.idoto.data.UpdateInfo;
import com.tordarel.idoto.listener.IUpdateListener;
import com.tordarel.idoto.view.AppUpdateProgressDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static UpdateManager manager;
    private UpdateInfo mUpdateInfo = null;
    /**
     * Non-null while a download is running; updateApk ignores new requests until onPostExecute
     * resets it.
     */
    private UpdateTask mUpdateTask = null;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (manager == null) {
            manager = new UpdateManager();
        }
        return manager;
    }

    /**
     * The listener callback takes no arguments, so the fetched data has to be read through
     * getUpdateInfo afterwards.
     */
    public void checkUpdateAvaible(Context context, IUpdateListener listener) {
        CheckUpdateTask updateTask = new CheckUpdateTask();
        updateTask.setContext(context);
        updateTask.setListener(listener);
        updateTask.execute();
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public synchronized int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * A call made while a download is running is silently dropped, even if it passes a different
     * url.
     */
    public void updateApk(Context context, String url) {
        if (mUpdateTask == null) {
            mUpdateTask = new UpdateTask();
            mUpdateTask.setContext(context);
            mUpdateTask.execute(url);
        }
    }

    private class UpdateTask extends AsyncTask<String, Integer, File> {
        Context mCtx = null;
        private AppUpdateProgressDialog mProgressDlg;
        private ApkAccessor mApkAccessor;

        public void setContext(Context context) {
            mCtx = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built only when the task has none yet; onProgressUpdate relies on it
            // existing.
            if (mProgressDlg == null) {
                mProgressDlg = new AppUpdateProgressDialog(mCtx);
                mProgressDlg.setTips(mCtx.getResources().getString(R.string.downloading_version));
                mProgressDlg.setProgress(0);
                mProgressDlg.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressDlg.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            if (mProgressDlg != null && mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
                mProgressDlg = null;
            }
            // Clearing this after both success and failure lets a later updateApk call start a
            // fresh download.
            mUpdateTask = null;
            if (file != null && file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 24, file URIs cannot be shared with other apps, so the APK is exposed
                // through a FileProvider content URI with a read grant; older versions use the
                // plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri uri = FileProvider.getUriForFile(mCtx, "com.tordarel.idotoV2.fileProvider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-" + "archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-" + "archive");
                }
                mCtx.startActivity(intent);
            }
        }

        @Override
        protected File doInBackground(String... params) {
            DownloadParameter parameter = new DownloadParameter();
            // The save path matches the file built below, so the signature check reads exactly
            // what the accessor saved.
            parameter.setTempFilePath(MFKJApplication.APK_PATH + File.separator + "update.apk.tmp");
            parameter.setSaveFilePath(MFKJApplication.APK_PATH + File.separator + "update.apk");
            mApkAccessor = new ApkAccessor(mCtx);
            mApkAccessor.setOnProgressListener(new DownloadAccessor.OnProgressListener() {
                @Override
                public void onProgress(long current, long total) {
                    // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                    // 100*512/2048 = 25.
                    publishProgress((int) (100 * current / total));
                }
            }, 2000);
            Boolean result = mApkAccessor.execute(params[0], parameter);
            // Sets the dialog to 100 whatever the outcome of the download.
            publishProgress(100);
            // A null result counts as failure, just like false.
            if (result != null && result.booleanValue()) {
                File apk = new File(MFKJApplication.APK_PATH, "update.apk");
                if (hasInstalledAppSignatures(apk)) {
                    return apk;
                }
                // An APK whose signatures do not match is deleted, and null is returned so no
                // install starts.
                apk.delete();
            }
            return null;
        }

        /**
         * Compares the signature sets, ignoring order and duplicates. Missing archive info,
         * missing or empty signature arrays, or any exception all give false.
         */
        private boolean hasInstalledAppSignatures(File apk) {
            try {
                PackageManager pm = mCtx.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                PackageInfo installed = pm.getPackageInfo(mCtx.getPackageName(), PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || installed.signatures == null || installed.signatures.length == 0) {
                    return false;
                }
                return new HashSet<>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<>(Arrays.asList(installed.signatures)));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Has an effect only after doInBackground has created the accessor; before that it does
         * nothing.
         */
        public void stop() {
            if (mApkAccessor != null) {
                mApkAccessor.stop();
            }
        }
    }

    private class CheckUpdateTask extends AsyncTask<Void, Void, UpdateInfo> {
        Context mCtx = null;
        IUpdateListener mListener = null;

        public void setContext(Context context) {
            mCtx = context;
        }

        public void setListener(IUpdateListener listener) {
            mListener = listener;
        }

        @Override
        protected UpdateInfo doInBackground(Void... params) {
            JSONAccessor accessor = new JSONAccessor(mCtx, 2);
            accessor.enableJsonLog(true);
            return accessor.execute("http://www.app-host.example/apk/update.htm", null, UpdateInfo.class);
        }

        @Override
        protected void onPostExecute(UpdateInfo result) {
            // Even a null result replaces the earlier info before the listener is notified.
            mUpdateInfo = result;
            if (mListener != null) {
                mListener.updateListener();
            }
        }
    }
}
