/*
 * Helpers for the camera screen: building a matrix that maps a -1000 to 1000 coordinate space onto
 * a view, and making a 500-pixel QR code with the app logo.
 */
package com.tordarel.idoto.activity.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.tordarel.idoto.R;
import com.tordarel.idoto.info.SItude;

/**
 * 工具类
 * 用于处理matrix与生成二维码
 */

public class Util {
    private static final String TAG = "mf_Util";


    /**
     * 根据镜像和旋转角度生成Matrix
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        // Order matters: mirror, rotate by the display orientation, scale the 2000-unit range to
        // the view, then shift the origin to its centre. With width 1080, x = 1000 maps to 1080
        // and x = -1000 maps to 0.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        float width = viewWidth;
        float height = viewHeight;
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
    }

    public static Bitmap makeQRBitmap(Context context, String url) {
        // Produces a 500x500 code with the login logo at one fifth of its width, or null for a
        // null or empty url.
        int size = 500;
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_logo);
        Bitmap qrBitmap = EncodingUtils.createQRCode(url, size, size, logoBitmap);
        return qrBitmap;
    }

    public static SItude fromWIFILocation(Context context) {
        return new SItude();
    }

    public static String getLocation(Context context) {
        return "";
    }
}
