package com.tordarel.idoto.utiils;

import android.os.Handler;

/**
 * App-wide toast. showToast may be called from any thread: the text is handed to the handler set
 * by MFKJApplication (its main-thread uiHandler), which shows it as a short Toast. Before that
 * handler is set, a text is dropped.
 */
public class WorldToast {

    /**
     * MFKJApplication.MSG_SHOW_STRING_TEXT_TOAST: the handler reads the text from msg.obj.
     */
    private static final int MSG_SHOW_STRING_TEXT_TOAST = 0;

    /**
     * MFKJApplication.MSG_SHOW_STRING_RESOURCE_TOAST: the handler reads a string resource id from msg.obj.
     */
    private static final int MSG_SHOW_STRING_RESOURCE_TOAST = 1;

    private static WorldToast instance;

    private Handler mHandler;

    private WorldToast() {
    }

    public static synchronized WorldToast getInstance() {
        if (instance == null) {
            instance = new WorldToast();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void showToast(String text) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.obtainMessage(MSG_SHOW_STRING_TEXT_TOAST, text).sendToTarget();
        }
    }

    public void showToast(int resId) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.obtainMessage(MSG_SHOW_STRING_RESOURCE_TOAST, resId).sendToTarget();
        }
    }
}
