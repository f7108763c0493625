package com.tordarel.idoto.utiils.permission;

/**
 * 权限Listener
 */

public abstract class PermissionListener {

    /**
     * 通过权限
     */
    public abstract void onPassed();

    /**
     * 被拒绝权限
     * @param dialog 是否有弹窗提示选择
     */
    public boolean onDenied(boolean dialog) {
        // Returning false lets APermission show its toast and finish the activity, or ask again.
        return false;
    }
}
