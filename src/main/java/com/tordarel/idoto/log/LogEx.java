package com.tordarel.idoto.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log wrapper over android.util.Log. Lines below the level set with setLogLevel are dropped; with
 * the file flag on, every line that passes is also appended to log.txt in the log folder, and
 * exception() records go to exception.txt there. A file that grows past the size limit (in MB) is
 * kept as *.old and a new one is started, so each kind never takes more than twice the limit.
 */
public class LogEx {

    public enum LogLevelType {
        TYPE_LOG_LEVEL_DEBUG,
        TYPE_LOG_LEVEL_INFO,
        TYPE_LOG_LEVEL_ERROR,
        TYPE_LOG_LEVEL_NONE
    }

    private static final String LOG_FILE = "log.txt";
    private static final String EXCEPTION_FILE = "exception.txt";
    private static final String EXCEPTION_TAG = "mf_exception";

    private static LogLevelType mLogLevel = LogLevelType.TYPE_LOG_LEVEL_DEBUG;
    private static boolean mLogToFile = false;
    private static String mLogFilePath = "";
    private static int mLogFileSize = 5;

    public static void setLogFileSize(int sizeMb) {
        mLogFileSize = sizeMb;
    }

    public static void setLogToFileFlag(boolean flag) {
        mLogToFile = flag;
    }

    public static void setLogFilePath(String path) {
        mLogFilePath = path;
    }

    public static void setLogLevel(LogLevelType level) {
        mLogLevel = level;
    }

    /**
     * Creates the log folder if needed and rolls over the log files that are already too big.
     */
    public static synchronized void checkLogFiles(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(EXCEPTION_TAG, "cannot create log folder " + dir);
            return;
        }
        rollOver(new File(dir, LOG_FILE));
        rollOver(new File(dir, EXCEPTION_FILE));
    }

    public static void d(String tag, String msg) {
        if (mLogLevel.compareTo(LogLevelType.TYPE_LOG_LEVEL_DEBUG) <= 0) {
            Log.d(tag, String.valueOf(msg));
            toFile(LOG_FILE, "D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mLogLevel.compareTo(LogLevelType.TYPE_LOG_LEVEL_INFO) <= 0) {
            Log.i(tag, String.valueOf(msg));
            toFile(LOG_FILE, "I", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mLogLevel.compareTo(LogLevelType.TYPE_LOG_LEVEL_ERROR) <= 0) {
            Log.e(tag, String.valueOf(msg));
            toFile(LOG_FILE, "E", tag, msg);
        }
    }

    /**
     * Connection and exception traces (the MINA handlers' records), at error level.
     */
    public static void exception(String msg) {
        if (mLogLevel.compareTo(LogLevelType.TYPE_LOG_LEVEL_ERROR) <= 0) {
            Log.e(EXCEPTION_TAG, String.valueOf(msg));
            toFile(EXCEPTION_FILE, "E", EXCEPTION_TAG, msg);
        }
    }

    private static synchronized void toFile(String name, String level, String tag, String msg) {
        if (!mLogToFile || StringUtil.isEmptyString(mLogFilePath)) {
            return;
        }
        File file = new File(mLogFilePath, name);
        rollOver(file);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(EXCEPTION_TAG, "cannot write " + file + ": " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void rollOver(File file) {
        if (file.length() > mLogFileSize * 1024L * 1024L) {
            File old = new File(file.getPath() + ".old");
            old.delete();
            file.renameTo(old);
        }
    }
}
