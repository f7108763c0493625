/*
 * Convenience entry points over APermission's builder: both overloads request the given
 * permissions with the default code and send results to the listener, the second also setting a
 * tip text on the builder. hasMustPermission only checks Permissions.PERMISSIONS_FIRST and never
 * prompts.
 */
package com.tordarel.idoto.utiils.permission;

import android.app.Activity;

/**
 * 供外部调用的辅助方法
 */

public class PermissionHelper {

    public static void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {

        APermission.builder(activity)
                .setPermissions(permissions)
                .callBack(listener)
                .request();
    }

    public static void requestPermissions(Activity activity, final String[] permissions, String tip, PermissionListener listener) {

        APermission.builder(activity)
                .setPermissions(permissions)
                .setTipContent(tip)
                .callBack(listener)
                .request();
    }

    public static boolean hasMustPermission(Activity activity) {
        return PermissionUtil.hasSelfPermissions(activity,Permissions.PERMISSIONS_FIRST);
    }
}
