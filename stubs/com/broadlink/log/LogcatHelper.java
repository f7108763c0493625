// Stand-in for the Broadlink log library's LogcatHelper (com.broadlink.log, vendor library): start()
// copies this process's logcat lines, at the init level and above, into <dir>/logcat-<time>.log
// (dir: the init path, or the app's external files folder "log" when empty) on a background thread;
// where the device has no logcat, nothing is copied. The crash callback is kept but never called
// from here: crashes are left to the platform's own handling (the app's callback ends the process).
package com.broadlink.log;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogcatHelper {
    private static final String TAG = "LogcatHelper";
    private static final String LEVELS = "VDIWEA";

    private static File logDir;
    private static int level = Log.INFO;
    private static CrashInterface callBack;
    private static Thread dumper;

    /** level is an android.util.Log priority (2 VERBOSE .. 7 ASSERT). */
    public static synchronized void init(Context context, int level, String path) {
        LogcatHelper.level = Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level));
        if (path != null && !path.isEmpty()) {
            logDir = new File(path);
        } else {
            File external = context.getExternalFilesDir("log");
            logDir = external != null ? external : new File(context.getFilesDir(), "log");
        }
    }

    public static synchronized void setCallBack(CrashInterface crashInterface) {
        callBack = crashInterface;
    }

    public static synchronized void start() {
        if (logDir == null || (dumper != null && dumper.isAlive())) {
            return;
        }
        final File dir = logDir;
        final String filter = "*:" + LEVELS.charAt(level - Log.VERBOSE);
        dumper = new Thread(() -> dump(dir, filter), TAG);
        dumper.setDaemon(true);
        dumper.start();
    }

    private static void dump(File dir, String filter) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        java.lang.Process logcat;
        try {
            logcat = new ProcessBuilder("logcat", "-v", "time", "--pid=" + Process.myPid(), filter)
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            Log.w(TAG, "no logcat here: " + e.getMessage());
            return;
        }
        try (InputStream in = logcat.getInputStream();
             OutputStream out = new FileOutputStream(new File(dir, "logcat-" + stamp + ".log"))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            Log.w(TAG, "logcat copy stopped", e);
        } finally {
            logcat.destroy();
        }
    }
}
