package com.tordarel.idoto.net;

import android.content.Context;

/**
 * Downloads the app's update APK (see DownloadAccessor).
 */
public class ApkAccessor extends DownloadAccessor {

    public ApkAccessor(Context context) {
        super(context);
    }
}
