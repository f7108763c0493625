package com.tordarel.idoto.utiils.permission;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity for screens that ask permissions through APermission: the request made from this
 * activity registers itself here, and the system's answer is handed back to it.
 */
public class PermissionActivity extends AppCompatActivity {

    private APermission mAPermission;

    public void setAxdPermission(APermission aPermission) {
        mAPermission = aPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mAPermission != null && mAPermission.getPermissionListener() != null) {
            mAPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAPermission != null) {
            mAPermission.destroy();
            mAPermission = null;
        }
    }
}
