/*
 * Single-method interface, so it can be given as a lambda; onClick takes nothing and returns
 * nothing.
 */
package com.tordarel.idoto.utiils.permission;

/**
 * 重新申请权限回调
 */

public interface PermissionRetryCallBack {
    void onClick();
}
