/*
 * Sets up the whole process and holds its shared state. When the app starts, onCreate registers
 * for cloud push and creates a notification channel. It also sets up logging, storage paths, image
 * libraries, stored server settings and activity tracking, then starts MinaService if the socket
 * service is not running or has no session or handler. The rest is mostly static: fields that
 * other code reads and writes through the class (context, login flags, message queues, thread
 * pools), and getter/setter pairs over private SharedPreferences files. Static helpers that use
 * mContext only work after onCreate has set it. Several per-user values live in a file named by
 * the static UserId, so they depend on getUsrId or storeUsrID having filled it first.
 */
package com.tordarel.idoto.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.broadlink.log.CrashInterface;
import com.broadlink.log.LogcatHelper;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.tordarel.idoto.R;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.modules.floatingview.FloatingViewService;
import com.tordarel.idoto.modules.settings.TaskManagerActivity;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.utiils.AliUtil;
import com.tordarel.idoto.utiils.CharacterParser;
import com.tordarel.idoto.utiils.LogCatStrategy;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.OnFrontUtil;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class MFKJApplication extends Application {

    /**
     * Set in onCreate and stays null before then; the two socket broadcast senders use it to reach
     * the application context.
     */
    public static MFKJApplication mApplication;
    /**
     * One MessageInfo shared across the process; the setter keeps the reference it is given and
     * the getter returns that same reference.
     */
    private static MessageInfo copyMessage;
    private static ExecutorService executorService;

    public static void setCopyMessage(MessageInfo messageInfo) {
        copyMessage = messageInfo;
    }

    public static MessageInfo getCopyMessage() {
        return copyMessage;

    }

    /**
     * Creates a fixed pool of 100 threads on the first call and returns that same pool on every
     * later call. It is separate from mCachedThreadPool below.
     */
    public static ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(100);
        }
        return executorService;
    }

    /**
     * Initialises the push factory with the given context and then registers the device
     * asynchronously. On success the device id the push service reports is cached in mDeviceId and
     * written to the "DeviceId" preferences file through storeDeviceId. On failure only the error
     * code and message are logged, and nothing is retried here.
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success" + ", device id: " + pushService.getDeviceId());
                Logger.d("Notification channel >> device id :" + pushService.getDeviceId());

                mDeviceId = pushService.getDeviceId();
                storeDeviceId(mDeviceId);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Does nothing below API 26, where notification channels do not exist. Otherwise it registers
     * channel id "101" at high importance, using the app name as both its name and description.
     * The vibration array {100, 100, 100} means wait 100 ms, vibrate 100 ms, then wait 100 ms.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelName = getString(R.string.app_name);
            String channelDesc = getString(R.string.app_name);

            NotificationChannel notificationChannel = new NotificationChannel("101", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelDesc);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 100, 100});
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onCreate() {
        LogEx.d(TAG, "onCreate..\n");

        super.onCreate();

        // Runs each time the app comes to the front. It restarts MinaService when the service is
        // missing from the running list, its session or send handler is null, the user is not
        // logged in, or the session has dropped. Once either this callback or onCreate has set
        // isStartService, the callback returns immediately, because nothing in this class sets the
        // flag back to false.
        OnFrontUtil.listenOnFront(this, new OnFrontUtil.OnFrontCallback() {
            @Override
            public void onFront() {
                LogEx.d(TAG, "MFKJApplication is on front.\n");
                if (isStartService) {
                    return;
                }
                // From API 26 a background app has to use startForegroundService, and the started
                // service must then call startForeground itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isWorked(MINA_SERVICE) || MinaService.mSendSession == null || MinaService.sendMsgHandler == null || !is_login.get() || !MinaService.mSendSession.isConnected()) {
                        LogEx.d(TAG, "1startForegroundService in MFKJApplication.\n");
                        isStartService = true;
                        getContext().startForegroundService(new Intent(getContext(), MinaService.class));
                    }

                } else {
                    if (!isWorked(MINA_SERVICE) || MinaService.mSendSession == null || MinaService.sendMsgHandler == null || !is_login.get() || !MinaService.mSendSession.isConnected()) {
                        LogEx.d(TAG, "2startService in MFKJApplication.\n");
                        isStartService = true;
                        getContext().startService(new Intent(getContext(), MinaService.class));
                    }
                }

            }
        });

        // Push registration runs before mContext is assigned below, so its success callback
        // depends on the later assignment having happened by the time it fires.
        initCloudChannel(MFKJApplication.this);
        createNotificationChannel();
        disableAPIDialog();//去掉隐藏API弹框

        // mApplication and mContext must be set before setDefaultMain, initValues and the other
        // static helpers run, because those helpers read mContext.
        mApplication = MFKJApplication.this;

        mContext = MFKJApplication.this;
        initScreenSize();
        mSavePath = getExternalFilesDir(null).getPath();
        // Media files go to <app downloads dir>/media/, and the folder is created here if it is
        // missing. The APK folder below is only a path and is not created.
        MULTIMEDIA_PATH = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/media/";

        File muliFile = new File(MULTIMEDIA_PATH);
        if (!muliFile.exists()) {
            muliFile.mkdirs();
        }

        APK_PATH = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/apk/";

        // Logs are rotated under mSavePath with writing to file switched off and a minimum level
        // of info. checkLogFiles manages the files already in that folder.
        LogEx.setLogFileSize(5);    //设置日志大小
        LogEx.setLogToFileFlag(false);    //设置是否写入文件
        LogEx.setLogFilePath(mSavePath);    //设置日志文件路径
        LogEx.setLogLevel(LogEx.LogLevelType.TYPE_LOG_LEVEL_INFO);
        LogEx.checkLogFiles(new File(mSavePath));    //创建和管理日志文件
        LogcatHelper.init(MFKJApplication.this, 4, "");

        // On any crash the helper reports, the process exits with status 1, whatever the callback
        // arguments are.
        LogcatHelper.setCallBack(new CrashInterface() {
            @Override
            public void crashCallBack(boolean isSystem, String processName, String tips) {
                System.exit(1);
            }
        });
        LogcatHelper.start();

        // Gives WorldToast this object's main-thread handler, so toasts can be requested from any
        // thread as messages 0 or 1.
        WorldToast.getInstance().setHandler(uiHandler);

        // Stores the default main-page list on first run; this needs mContext, which was set
        // above.
        setDefaultMain();

        initImageCompress();
        AliUtil.initGatewaySdk();
        // Replaces the built-in server addresses and ports with any saved values before the socket
        // service is started below.
        initValues();
        initActivityList();

        initLogger();

        mContentResolver = getContentResolver();

        //启动socket服务
        if (!isStartService) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!isWorked(MINA_SERVICE) || MinaService.mSendSession == null || MinaService.sendMsgHandler == null) {
                    LogEx.d(TAG, "startForegroundService in MFKJApplication.\n");
                    isStartService = true;
                    getContext().startForegroundService(new Intent(getContext(), MinaService.class));
                }
            } else {
                if (!isWorked(MINA_SERVICE) || MinaService.mSendSession == null || MinaService.sendMsgHandler == null) {
                    LogEx.d(TAG, "startService in MFKJApplication.\n");
                    isStartService = true;
                    getContext().startService(new Intent(getContext(), MinaService.class));
                }
            }
        }

        initCityData();//地址数据初始化

        initImageLoader();
    }

    /**
     * Uses reflection to fetch the current ActivityThread and set its private boolean
     * mHiddenApiWarningShown to true. If the class, method or field is missing, or access is
     * refused, the exception is printed and startup carries on.
     */
    private void disableAPIDialog() {
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            //获取主线程对象
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the display size in pixels and the density factor into static fields once at startup;
     * this class does not set them anywhere else.
     */
    private void initScreenSize() {
        DisplayMetrics mDisplayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;
        screenWidth = width;
        screenHeight = height;
        screenDensity = mDisplayMetrics.density;
    }

    private void initImageCompress() {
        Tiny.getInstance().init(MFKJApplication.this);
    }

    private void initCityData() {
        CityPickerView.getInstance().init(MFKJApplication.this);
    }

    /**
     * Reads the "Server" preferences file. Each key falls back to the current static value, so a
     * missing key keeps the built-in default. For example, if only "server" was saved, PORT stays
     * 10001.
     */
    private void initValues() {
        SharedPreferences sp = getSharedPreferences("Server", Activity.MODE_PRIVATE);
        SERVER_ADDRESS = sp.getString("server", SERVER_ADDRESS);
        PORT = sp.getInt("port", PORT);
        SERVER_IMAGE_ADDRESS = sp.getString("server_image", SERVER_IMAGE_ADDRESS);
        PORT_IMAGE = sp.getInt("port_image", PORT_IMAGE);

        Log.d(TAG, "Image server: " + SERVER_IMAGE_ADDRESS + " ,port: " + PORT_IMAGE);
    }

    /**
     * Sends Logger output through LogCatStrategy under the tag "XCM", with one stack-method line
     * and no thread info. The isLoggable override returns true, so messages of every priority are
     * printed.
     */
    private void initLogger() {
        final PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .logStrategy(new LogCatStrategy())
                .showThreadInfo(false)
                .methodCount(1)
                .tag("XCM")
                .build();
        final AndroidLogAdapter logAdapter = new AndroidLogAdapter(formatStrategy) {

            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return true;
            }
        };
        Logger.addLogAdapter(logAdapter);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Assigned in onCreate from the application's content resolver.
     */
    public static ContentResolver mContentResolver;

    public static String getSavePath() {
        return mSavePath;
    }

    /**
     * Empty until onCreate sets it to the app's external files directory.
     */
    private static String mSavePath = "";
    private static String mUsrPhone;
    public static Context mContext;

    public static final String TAG = IDTConstants.PRE_TAG
            + "MFKJApplication";

    /**
     * Built-in defaults for the message and image servers; initValues overwrites them with any
     * saved values at startup.
     */
    public static String SERVER_ADDRESS = "server.example";

    public static String SERVER_IMAGE_ADDRESS = "server.example";
    public static boolean DEBUUG = true;


    /**
     * Timeouts and delays below are written as a count times 1000; none of them is read inside
     * this class.
     */
    public static int SERVER_RESP_TIMEOUT = 15 * 1000;

    public static int PORT = 10001;

    public static int PORT_IMAGE = 10001;

    /**
     * Fully qualified name that isWorked compares against running service class names, so it must
     * match MinaService's real class name.
     */
    public static String MINA_SERVICE = "com.tordarel.idoto.service.MinaService";

    public static String MULTIMEDIA_PATH = "";
    public static String APK_PATH = "";

    public static int HEART_BEAT_TIME = 60 * 1000;
    public static int SYNC_DELY_TIME = 5 * 1000;
    public static int SYNC_TASK_DELY_TIME = 6 * 1000;
    public static int SYNC_REPLY_FOR_CHAT_TIME = 3 * 1000;
    public static int SYNC_REPLY_DELY_TIME = 7 * 1000;

    /**
     * Captured once when the class loads, so getSystemNow returns the same text for the whole life
     * of the process.
     */
    public static final long mNowTime = System.currentTimeMillis();

    /**
     * Login and connection state shared across threads; the front callback and loginWithPwd both
     * read is_login.
     */
    public static AtomicBoolean is_login = new AtomicBoolean(false);
    public static AtomicBoolean is_connected = new AtomicBoolean(false);
    public static boolean SERVER_CANT_REACH = false;

    public static CharacterParser characterParser = CharacterParser.getInstance();

    private static String mDeviceId;
    public static String UserId;
    public static String UsrPssword;

    /**
     * Thread-safe queues shared process-wide; this class only creates them.
     */
    public static ConcurrentLinkedQueue<MsgInfo> msgNormalQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<MsgInfo> msgPriorityQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<MsgInfo> msgHeadQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<String> mHeadIdQueue = new ConcurrentLinkedQueue<>();

    public static ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();

    public static float screenDensity;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Marks a password login in progress so that overlapping loginWithPwd calls do not start a
     * second request.
     */
    private static AtomicBoolean loginProgess = new AtomicBoolean(false);
    /**
     * Instance flag set when either start path launches MinaService, so later checks skip starting
     * it again.
     */
    private boolean isStartService = false;

    /**
     * If a login is already running, the caller gets onRespSuccess(1) at once without waiting for
     * it. If already logged in, or the stored id or password is null, the method clears the guard
     * and returns without calling the listener. Otherwise it calls pwdLogin with the stored
     * credentials. Both outcomes clear the guard, and success is always reported to the caller as
     * 1, whatever value the server returned.
     */
    public static void loginWithPwd(final ICallbackListener<Integer> callbackListener) {
        LogEx.d(TAG, "loginWithPwd.");
        if (!loginProgess.get()) {
            loginProgess.set(true);
            if (is_login.get() || MFKJApplication.getUsrId() == null || MFKJApplication.getUsrPassword() == null) {
                loginProgess.set(false);
                return;
            }
            MethodInterface.getInstance().pwdLogin(MFKJApplication.getUsrId(), MFKJApplication.getUsrPassword(), new ICallbackListener<Integer>() {
                @Override
                public void onRespSuccess(@NotNull Integer response) {
                    loginProgess.set(false);
                    if (callbackListener != null) {
                        callbackListener.onRespSuccess(1);
                    }
                }

                @Override
                public void onRespFailed(@NotNull String msg) {
                    loginProgess.set(false);
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(msg);
                    }
                }
            });
        } else {
            if (callbackListener != null) {
                callbackListener.onRespSuccess(1);
            }
        }
    }

    /**
     * Announces that the socket was lost. It needs onCreate to have set mApplication.
     */
    @SuppressLint("WrongConstant")
    public static void sendSocketExceptionBroadcast() {
        LogEx.d(TAG, "send socket exception broadcast");
        Intent intent = new Intent(IDTConstants.SOCKET_DISCONNECTED);
        intent.addFlags(0x01000000);
        mApplication.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Counterpart of the disconnect broadcast, sent with the SOCKET_CONNECTED action and the same
     * flag.
     */
    @SuppressLint("WrongConstant")
    public static void sendSocketConnectedBroadcast() {
        LogEx.d(TAG, "send socket connected broadcast");
        Intent intent = new Intent(IDTConstants.SOCKET_CONNECTED);
        intent.addFlags(0x01000000);
        mApplication.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Scans at most 30 running services and returns true on the first whose class name equals the
     * argument exactly. From API 26 the system lists only the caller's own services here, which is
     * enough for MinaService.
     */
    public static boolean isWorked(String classString) {
        ActivityManager mgr = (ActivityManager) MFKJApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = mgr.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(classString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false with an error log when the context is not set yet or there is no active
     * network. Otherwise it returns the network's isAvailable result, and the "true" log is
     * written before that result is known.
     */
    public static boolean checkNetwork() {
        if (mContext != null) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                LogEx.d(TAG, "Network state is true.");
                return networkInfo.isAvailable();
            }
        }
        LogEx.e(TAG, "Network state is false.");
        return false;
    }

    /**
     * Message codes for uiHandler: 0 means obj is the toast text, 1 means obj is a string resource
     * id.
     */
    public static final int MSG_SHOW_STRING_TEXT_TOAST = 0;
    public static final int MSG_SHOW_STRING_RESOURCE_TOAST = 1;

    /**
     * Created together with this object on the main thread, so it handles messages there. A null
     * obj shows an empty toast, and any code other than 0 or 1 is ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String toastText = "";
            if (getApplicationContext() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_STRING_TEXT_TOAST:
                    if (msg.obj != null)
                        toastText = (String) msg.obj;
                    showTost(toastText);
                    break;
                case MSG_SHOW_STRING_RESOURCE_TOAST:
                    // The id arrives boxed in obj, and the (int) cast unboxes it before the
                    // resource lookup.
                    if (msg.obj != null)
                        toastText = getApplicationContext().getResources()
                                .getString((int) msg.obj);
                    showTost(toastText);
                    break;
            }
        }

    };

    private void showTost(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Loads the number from the "USRPHONE" file only on the first call and caches it. A missing
     * entry caches the placeholder "nousrphone", so later calls return the placeholder until
     * storeUsrPhone is called.
     */
    public static String getUsrPhone() {
        if (mUsrPhone == null) {
            SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(
                    "USRPHONE", Context.MODE_PRIVATE);
            mUsrPhone = sp.getString("USRPHONE", "nousrphone");
        }
        return mUsrPhone;
    }

    /**
     * Updates the cache and then writes with commit, which returns only after the value is on
     * disk.
     */
    public static void storeUsrPhone(String num) {
        mUsrPhone = num;
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(
                "USRPHONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USRPHONE", num);
        editor.commit();
    }

    /**
     * A missing entry leaves mDeviceId null, so the file is read again on each call until a device
     * id is stored.
     */
    public static String getDeviceId_2() {
        if (mDeviceId == null) {
            SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
            mDeviceId = sp.getString("DeviceId", null);
        }
        return mDeviceId;
    }

    public static void storeDeviceId(String deviceid) {
        mDeviceId = deviceid;
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("DeviceId", deviceid);
        editor.commit();
    }

    /**
     * Same lazy load as the phone number, but a missing id stays null and is looked up again on
     * the next call.
     */
    public static String getUsrId() {
        if (UserId == null) {
            SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("USRID", Context.MODE_PRIVATE);
            UserId = sp.getString("USERID", null);
        }
        LogEx.d(TAG, "getUserId  userId  = " + UserId);
        return UserId;
    }

    public static void storeUsrID(String userid) {
        UserId = userid;
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("USRID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USERID", userid);
        editor.commit();
    }

    /**
     * Uses the UserId field directly, not getUsrId, as the preferences file name, so the flag
     * belongs to whichever user was last loaded or stored.
     */
    public static void storeLoadingFlag(boolean loading) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(UserId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("ISLOADINGFLAG", loading);
        editor.commit();
    }

    /**
     * The caller's string is the key itself, and an absent key reads as true.
     */
    public static boolean getPhoneLoginFlag(String isPhone) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(UserId, Context.MODE_PRIVATE);
        boolean isLogin = sp.getBoolean(isPhone, true);
        LogEx.d(TAG, "getLoginFlag  " + isPhone + "IsPhoneLogin  = " + isLogin);
        return isLogin;
    }

    public static void storePhoneLoginFlag(String isPhone, boolean loading) {
        LogEx.d(TAG, "storePhoneLoginFlag " + isPhone + " = " + loading);
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(UserId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(isPhone, loading);
        editor.commit();
    }

    /**
     * Defaults to false when no flag has been saved for the current user.
     */
    public static boolean getLoadingFlag() {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(UserId, Context.MODE_PRIVATE);
        boolean isLoadingFlag = sp.getBoolean("ISLOADINGFLAG", false);
        LogEx.d(TAG, "getLoadingFlag  getLoadingFlag  = " + isLoadingFlag);
        return isLoadingFlag;
    }

    public static void storeTipFinish(boolean tip) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(UserId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("TipFinish", tip);
        editor.commit();
    }

    /**
     * Defaults to false; it is stored in the same per-user file as the loading flag.
     */
    public static boolean getTipFinish() {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(UserId, Context.MODE_PRIVATE);
        boolean isTipFinish = sp.getBoolean("TipFinish", false);
        LogEx.d(TAG, "getLoadingFlag  getLoadingFlag  = " + isTipFinish);

        return isTipFinish;
    }

    /**
     * Updates the cache and commits to the "PASSWORD" file; the log line leaves out the value.
     */
    public static void storeUsrPassword(String password) {
        UsrPssword = password;
        LogEx.e(TAG, "password stored");
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("PASSWORD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("PASSWORD", password);
        editor.commit();
    }

    /**
     * Read once from the "PASSWORD" file and cached; returns null when nothing was saved.
     */
    public static String getUsrPassword() {
        if (UsrPssword == null) {
            SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("PASSWORD", Context.MODE_PRIVATE);
            UsrPssword = sp.getString("PASSWORD", null);
        }
        LogEx.d(TAG, "getUsrPassword");
        return UsrPssword;
    }

    /**
     * Item 0 of the AliSpeechService string-array resource; getAliAppKey returns item 1 of the
     * same array.
     */
    public static String getAliToken() {
        return mContext.getResources().getStringArray(R.array.AliSpeechService)[0];
    }

    public static String getAliAppKey() {
        return mContext.getResources().getStringArray(R.array.AliSpeechService)[1];
    }

    /**
     * Returns 0 when no type has been stored.
     */
    public static int getleftSlipeType() {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("leftSlipeType", Context.MODE_PRIVATE);
        return sp.getInt("SlipeType", 0);
    }

    /**
     * Maps stored types 0 to 6 to their sort-label strings; for example, 2 gives contact_sort. Any
     * other value falls through and returns a single space.
     */
    public static String getLeftSlipeStr() {
        String slipe = " ";
        int leftType = getleftSlipeType();
        switch (leftType) {
            case 0:
                slipe = getStringTxt(R.string.nor_imp_sort);
                break;
            case 1:
                slipe = getStringTxt(R.string.imp_sort);
                break;
            case 2:
                slipe = getStringTxt(R.string.contact_sort);
                break;
            case 3:
                slipe = getStringTxt(R.string.type1_sort);
                break;
            case 4:
                slipe = getStringTxt(R.string.type2_sort);
                break;
            case 5:
                slipe = getStringTxt(R.string.type3_sort);
                break;
            case 6:
                slipe = getStringTxt(R.string.type4_sort);
                break;
        }
        return slipe;
    }


    public static void storeleftSlipeType(int type) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("leftSlipeType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("SlipeType", type);
        editor.commit();
    }

    /**
     * Falls back to the localised R.string.work text when no state has been saved.
     */
    public static String getLastWorkState() {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("lastWorkState", Context.MODE_PRIVATE);
        return sp.getString("lastWorkState", getStringTxt(R.string.work));
    }


    public static void storeLastWorkState(String state) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("lastWorkState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastWorkState", state);
        editor.commit();
    }

    /**
     * Uses the current UserId as both the file name and the key, so each user has their own code;
     * an empty string means none is stored.
     */
    public static String getMineQrCode() {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(UserId, Context.MODE_PRIVATE);
        return sp.getString(UserId, "");
    }


    public static void storeMineQrCode(String code) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences(UserId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UserId, code);
        editor.commit();
    }

    public static String getStringTxt(int res) {
        return mContext.getString(res);
    }

    //初始化图像加载器的配置信息
    private void initImageLoader() {
        //默认的图片加载配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.ic_launcher)
                .build();

        //创建配置ImageLoader(所有的配置都在这里)
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                //自定义硬盘缓存的路径
                .diskCache(new UnlimitedDiscCache(new File(Environment.getExternalStorageDirectory() + File.separator + "ImageObserverDemo" + File.separator + "Image_cache")))
                .defaultDisplayImageOptions(options)
                .build();

        //初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns an empty string until setDefaultMain has stored its marker.
     */
    public static String getDefaultMain() {
        SharedPreferences sh = MFKJApplication.mContext.getSharedPreferences("mainpage", Context.MODE_PRIVATE);
        return sh.getString("mainpage", "");
    }

    /**
     * Runs only while the marker is empty, which in practice means first run. It writes "111" and
     * stores the default main-page list RAISER, NOTEBOOK, IMPORTANT in that order. After that the
     * marker is not empty, so the saved list is never reset here.
     */
    public static void setDefaultMain() {
        if (getDefaultMain().equalsIgnoreCase("")) {
            SharedPreferences sh = MFKJApplication.mContext.getSharedPreferences("mainpage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();
            editor.putString("mainpage", "111");
            editor.commit();
            ArrayList<IDTConstants.TaskType> list = new ArrayList<>();
            list.add(IDTConstants.TaskType.RAISER);
            list.add(IDTConstants.TaskType.NOTEBOOK);
            list.add(IDTConstants.TaskType.IMPORTANT);
            OwnerInfoPreference.storeMainPageList(list);
        }
    }

    /**
     * Each of the four sort names uses its own key, sort1 to sort4, in the "sortname" file, and
     * falls back to the matching type_N string resource.
     */
    public static String getSort1Name() {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("sortname", Context.MODE_PRIVATE);
        return sp.getString("sort1", getStringTxt(R.string.type_1));
    }

    public static void setSort1Name(String name) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("sortname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sort1", name);
        editor.commit();
    }

    public static String getSort2Name() {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("sortname", Context.MODE_PRIVATE);
        return sp.getString("sort2", getStringTxt(R.string.type_2));
    }

    public static void setSort2Name(String name) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("sortname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sort2", name);
        editor.commit();
    }

    public static String getSort3Name() {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("sortname", Context.MODE_PRIVATE);
        return sp.getString("sort3", getStringTxt(R.string.type_3));
    }

    public static void setSort3Name(String name) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("sortname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sort3", name);
        editor.commit();
    }

    public static String getSort4Name() {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("sortname", Context.MODE_PRIVATE);
        return sp.getString("sort4", getStringTxt(R.string.type_4));
    }

    public static void setSort4Name(String name) {
        SharedPreferences sp = MFKJApplication.mContext.getSharedPreferences("sortname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sort4", name);
        editor.commit();
    }

    /**
     * Returns the class-load time as text; it is not the current time.
     */
    public static String getSystemNow() {
        return mNowTime + "";
    }

    /*************************** APP前后台回调部分 ***************************/
    private List<Activity> activity_list;
    /**
     * Number of activities between onStart and onStop; it drops to zero when the last visible
     * activity stops.
     */
    private int activity_count = 0;
    /**
     * Starts false, so the first activity start does not count as a return to the foreground.
     */
    private boolean isRunInBackground = false;

    /**
     * Tracks every created activity in a synchronized list so exit and backToMainScreen can finish
     * them. It also uses the start/stop counter to detect when the app moves between background
     * and foreground.
     */
    private void initActivityList() {
        activity_list = Collections.synchronizedList(new ArrayList<Activity>());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activity_list.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activity_count++;
                // Only a start that follows an earlier background transition triggers
                // onAPPForeground.
                if (isRunInBackground) {
                    onAPPForeground(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activity_count--;
                // Zero means no started activity is left, which is when the app counts as being in
                // the background.
                if (activity_count == 0) {
                    onAPPBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activity_list.remove(activity);
            }
        });
    }

    /**
     * Shows the floating view only if the user enabled it in the default preferences and overlay
     * permission is granted.
     */
    private void onAPPBackground(Activity activity) {
        Logger.i("APP Background!");
        isRunInBackground = true;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean showFloatingkey = pref.getBoolean(TaskManagerActivity.getKEY_FLOATING_VIEW(), false);
        if (showFloatingkey && Util.checkFloatingPermission(activity)) {
            FloatingViewService.startFloatingView(activity);
        }
    }

    /**
     * Stops the floating view on every return to the foreground, whether or not it was shown.
     */
    private void onAPPForeground(Activity activity) {
        Logger.i("APP Foreground!");
        isRunInBackground = false;

        FloatingViewService.stopFloatingView(activity);
    }

    /**
     * Finishes and removes each tracked activity, then ends the process with status 0. The destroy
     * callbacks that fire later find the activities already gone, and remove then does nothing.
     */
    public void exit() {
        for (Iterator iterator = activity_list.iterator(); iterator.hasNext(); ) {
            Activity activity = (Activity) iterator.next();
            activity.finish();
            iterator.remove();
        }
        activity_list.clear();
        System.exit(0);
    }

    /**
     * 回到主界面
     */
    public void backToMainScreen() {
        // Finishes every tracked activity the same way exit does, but leaves the process running.
        for (Iterator iterator = activity_list.iterator(); iterator.hasNext(); ) {
            Activity activity = (Activity) iterator.next();
            activity.finish();
            iterator.remove();
        }
        activity_list.clear();
    }

    /**
     * Android calls onTerminate only in emulated process environments. Here it drops all pending
     * toast messages, releases the handler and exits the process.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        uiHandler.removeMessages(MSG_SHOW_STRING_TEXT_TOAST);
        uiHandler.removeMessages(MSG_SHOW_STRING_RESOURCE_TOAST);
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;

        System.exit(0);
    }
}
