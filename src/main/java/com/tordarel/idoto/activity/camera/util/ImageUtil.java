/*
 * Transforms camera bitmaps with a Matrix: getRotateBitmap rotates or mirrors, and scaleImage
 * shrinks wide images. Both return a new bitmap and recycle the source whenever a different bitmap
 * object comes back, so callers should use only the returned bitmap.
 */
package com.tordarel.idoto.activity.camera.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

public class ImageUtil {

    public static Bitmap getRotateBitmap(Bitmap originalBm, float degree, boolean isMirror) {
        if (originalBm == null) {
            return null;
        }

        int bmWidth = originalBm.getWidth();
        int bmHeight = originalBm.getHeight();
        Matrix matrix = new Matrix();
        // 设置变换时的旋转角度
        // 图像的绘制要受变换矩阵的作用，由于画布本身不产生旋转、而是图像本身的旋转
        matrix.setRotate(degree);
        if (isMirror) {
            matrix.setScale(-1, 1);
            // 由于图像的原因，需要旋转90°，让图像朝上
            matrix.postRotate(90);
        }
        Bitmap rotatedBm = Bitmap.createBitmap(originalBm, 0, 0, bmWidth,
                bmHeight, matrix, false);
        // The source is recycled only when createBitmap handed back a different object; if the
        // same bitmap came back, recycling it would also destroy the result.
        if (!rotatedBm.equals(originalBm)) {
            // 不要轻易回收掉正在显示或者将要显示的图片
            originalBm.recycle();
        }
        return rotatedBm;
    }

    public static Bitmap scaleImage(Bitmap originalBm, boolean isSmallMode) {
        if (originalBm == null) {
            return null;
        }

        int width = originalBm.getWidth();
        int height = originalBm.getHeight();
        final int resolutionFlagWidth = 1440;

        float scaleFactor = 1f;
        // Width chooses the factor: up to 1440 stays 1.0, 2000 becomes 0.5 (1000 wide), 3000 and
        // 4000 become 0.25 (750 and 1000 wide). Height uses the same factor, so the aspect ratio
        // is kept.
        if (width > resolutionFlagWidth) {
            scaleFactor = 0.5f;
            if (width * scaleFactor > resolutionFlagWidth) {
                scaleFactor = 0.25f;
            }
        }

        Matrix matrix = new Matrix();
        Log.e("ccyy", scaleFactor + "  " + scaleFactor + "  " + width + "  " + height);
        // 取相同的缩放比例，按比例缩放图片
        matrix.postScale(scaleFactor, scaleFactor);
        // 获得新的图片
        Bitmap bitmap = Bitmap.createBitmap(originalBm, 0, 0, width, height, matrix, true);

        // 未缩放时可能返回原图，此时不能回收
        if (!bitmap.equals(originalBm) && !originalBm.isRecycled()) {
            originalBm.recycle();
        }

        return bitmap;
    }
}
