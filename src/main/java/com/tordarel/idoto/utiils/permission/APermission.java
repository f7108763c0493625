/*
 * Runs an Android runtime-permission request configured through a fluent Builder.
 * Builder.request() wraps the builder in a new APermission, asks only for permissions not yet
 * held, and registers the instance with the activity when it is a PermissionActivity so the result
 * can come back to onRequestPermissionsResult. That method tells the listener it passed or, when
 * the listener leaves a denial unhandled, either toasts and finishes the activity or starts the
 * request over. A static field records the last activity given to builder() until destroy() clears
 * it.
 */
package com.tordarel.idoto.utiils.permission;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.tordarel.idoto.R;
import com.tordarel.idoto.utiils.WorldToast;

import java.util.Arrays;

public class APermission {

    private Builder builder;

    /**
     * Static; holds the last activity passed to either builder method.
     */
    private static Activity baseActivity;

    public static APermission.Builder builder(FragmentActivity activity) {
        baseActivity = activity;
        return new Builder(activity);
    }

    public static APermission.Builder builder(Activity activity) {
        baseActivity = activity;
        return new Builder(activity);
    }

    /**
     * Null before request() has set the builder and after destroy() has dropped it.
     */
    PermissionListener getPermissionListener() {
        if (builder == null) {
            return null;
        }
        return builder.permissionListener;
    }

    /**
     * 判断SDK版本
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 发起权限申请
     */
    private void requestPermission() {

        // Below Android M there is no runtime prompt, so the listener passes at once; it also
        // passes at once when every requested permission is already held.
        if (PermissionUtil.hasSelfPermissions(builder.mActivity, builder.permissions) || !isOverMarshmallow()) {
            builder.permissionListener.onPassed();
        } else {
            // Only the still-missing permissions go to the system dialog, under the builder's
            // request code.
            String[] needPermissions = PermissionUtil.cutPassPermissions(builder.mActivity, builder.permissions);

            if (needPermissions.length == 0) {
                builder.permissionListener.onPassed();
            } else {
                ActivityCompat.requestPermissions(builder.mActivity, needPermissions, builder.code);
            }

        }
    }

    /**
     * 权限回调
     *
     * @param requestCode  请求code
     * @param perms        权限集合
     * @param grantResults 处理结果集合
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] perms,
                                    @NonNull int[] grantResults) {

        // Grouped as (code matches and every result granted) or all builder permissions now held,
        // so even a result with another code passes once the permissions are granted.
        if ((requestCode == builder.code && PermissionUtil.verifyPermissions(grantResults)
                ||
                PermissionUtil.hasSelfPermissions(builder.mActivity, builder.permissions))) {

            builder.permissionListener.onPassed();

        } else {

            // 判断是否勾选禁止后不再询问
            boolean rationale = !PermissionUtil.shouldShowRequestPermissionRationale(builder.mActivity, perms);

            // A listener returning true from onDenied(true) has handled the denial itself; the
            // default returns false and falls through to the handling below.
            if (!builder.permissionListener.onDenied(true)) {

                // 被拒绝申请并且不再询问的情况
                if (rationale) {

                    WorldToast.getInstance().showToast(builder.mActivity.getResources().getString(R.string.without_permission));

                    builder.mActivity.finish();
                } else {
                    // Builds a fresh APermission from the same builder and prompts again, so this
                    // repeats on each denial until the user grants or the rationale check flips.
                    builder.request();
                }
            }
        }
    }

    /**
     * 主要处理跟设置页交互
     */
    public void onSettingResult(@NonNull APermission aPermission) {
        aPermission.requestPermission();
    }

    public void destroy() {
        // Clears the static activity only if it still points at this builder's activity, so an
        // activity recorded by a later builder is kept.
        if (builder != null && baseActivity == builder.mActivity) {
            baseActivity = null;
        }
        builder = null;
    }

    public static class Builder {

        private String[] permissions;

        /**
         * Matched against requestCode in onRequestPermissionsResult.
         */
        private int code = 400;

        private Activity mActivity;

        private PermissionListener permissionListener;

        private String tipContent = null;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        private Builder(FragmentActivity fragmentActivity) {
            mActivity = fragmentActivity;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setTipContent(String tipContent) {
            this.tipContent = tipContent;
            return this;
        }

        public Builder callBack(PermissionListener permissionListener) {
            this.permissionListener = permissionListener;
            return this;
        }

        public Builder setPermissions(String[] permissions) {
            Log.d("setPer", "permissionListener--setPermissions" + Arrays.toString(permissions));
            this.permissions = permissions;
            return this;
        }

        public APermission request() {
            APermission aPermission = new APermission();
            aPermission.builder = this;
            // With no permissions nothing is requested and the listener is not called, yet the
            // instance is still returned and registered.
            if (!DecimalUtil.isEmpty(permissions)) {
                aPermission.requestPermission();
            }
            if (mActivity instanceof PermissionActivity) {
                ((PermissionActivity) mActivity).setAxdPermission(aPermission);
            }
            return aPermission;
        }
    }
}
