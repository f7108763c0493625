/*
 * Writes bitmaps to JPEG files and hands the result on to the rest of the app. saveBitmap and
 * saveBitmaps write into a folder under the app's external files directory. saveBitmapForQr writes
 * into a folder of the same name at the external storage root. saveBitmap then opens a preview
 * screen and finishes the calling camera activity, while the other two ask the media scanner to
 * index the file. Each save recycles the bitmap after a successful write, so callers must not
 * reuse it; on an IOException the bitmap is left alone and the error is only logged.
 */
package com.tordarel.idoto.activity.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tordarel.idoto.activity.IDCamera.camera.CameraActivity;
import com.tordarel.idoto.activity.camera.activity.CameraActivityFace;
import com.tordarel.idoto.activity.realname.ShowPic;
import com.tordarel.idoto.activity.realname.ShowPicFace;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final String TAG = "FileUtil";
    private static final String DST_FOLDER_NAME = "mf_back";
    /**
     * Shared by both init methods; each call overwrites it with the folder it has just prepared.
     */
    private static String storagePath = "";

    /**
     * mkdir creates only the last path level; getExternalFilesDir(null) provides the parent
     * folder.
     */
    public static String initPath() {
        storagePath = MFKJApplication.getContext().getExternalFilesDir(null).getPath() + "/" + DST_FOLDER_NAME;
        File f = new File(storagePath);
        if (!f.exists()) {
            f.mkdir();
        }
        return storagePath;
    }

    public static void saveBitmap(Bitmap bm, Context context, String flag) {
        String path = initPath();
        String longPath = "";
        // The flag is matched case-insensitively. Front and back use fixed file names, so each new
        // capture overwrites the previous one, while face file names include the current user's
        // id.
        if (flag.equalsIgnoreCase("front")) {
            longPath = path + "/front.jpg1";
        } else if (flag.equalsIgnoreCase("back")) {
            longPath = path + "/back.jpg1";
        } else if (flag.equalsIgnoreCase("face")) {
            longPath = path + "/" + OwnerInfoPreference.getmContact().getMUserId() + "face.jpg1";
        }
        Log.i(TAG, "saveBitmap:jpegName = " + longPath);
        try {
            try (FileOutputStream fout = new FileOutputStream(longPath);
                 BufferedOutputStream bos = new BufferedOutputStream(fout)) {
                // Captured photos are saved at quality 70; try-with-resources closes both streams
                // even if compress throws.
                bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                bos.flush();
                bos.close();
            }
            // For face capture the context is cast to CameraActivityFace, so it must be that
            // activity; for other flags the context is finished only when it is a CameraActivity.
            if (flag.equalsIgnoreCase("face")) {
                ShowPicFace.actionStart(context, longPath, "takepicture");
                ((CameraActivityFace) context).finish();
            } else {
                ShowPic.actionStart(context, longPath, "takepicture");
                if (context instanceof CameraActivity) {
                    ((CameraActivity) context).finish();
                }
            }
            Log.i(TAG, "saveBitmap");
            bm.recycle();
        } catch (IOException e) {
            Log.i(TAG, "saveBitmap:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void saveBitmaps(Bitmap bm, String picName, Context context) {
        // File names start with the current time in milliseconds, so repeated saves with the same
        // picName produce separate files.
        String path = initPath();
        //图片名字(时间戳+自定义名字)
        String longPath = path + "/" + System.currentTimeMillis() + picName + ".jpg";
        try {
            try (FileOutputStream fout = new FileOutputStream(longPath);
                 BufferedOutputStream bos = new BufferedOutputStream(fout)) {
                // Saved at full quality 100, unlike the quality 70 used by saveBitmap.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            }
            Log.i(TAG, "saveBitmaps");
            bm.recycle();
            // The scan broadcast adds the new file to the media store, which makes it visible to
            // gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(longPath));
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (IOException e) {
            Log.i(TAG, "saveBitmaps:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Unlike initPath, this targets the public external storage root and overwrites storagePath
     * with that folder.
     */
    public static String initPathQr() {
        storagePath = Environment.getExternalStorageDirectory() + "/" + DST_FOLDER_NAME;
        File f = new File(storagePath);
        if (!f.exists()) {
            f.mkdir();
        }
        return storagePath;
    }


    /**
     * 放大缩小图片
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        // Width and height are scaled independently, so the aspect ratio is not kept: resizing
        // 1000x500 to 500x500 gives factors 0.5 and 1.0. The source is recycled unless it is
        // already recycled.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // 计算缩放比例
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                false);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBm;
    }

    public static void saveBitmapForQr(Bitmap bm, String picName, Context context) {
        String path = initPathQr();
        //图片名字(时间戳+自定义名字)
        String longPath = path + "/" + System.currentTimeMillis() + picName + ".jpg";
        File file = new File(longPath);
        try {
            // The name is timestamped, so an existing file is replaced only when two saves share
            // the same millisecond and name.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fout = new FileOutputStream(longPath);
                 BufferedOutputStream bos = new BufferedOutputStream(fout)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            }
            Log.i(TAG, "saveBitmaps");
            bm.recycle();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(longPath));
            intent.setData(uri);
            context.sendBroadcast(intent);
            // Shows the user the full saved path after the scan request.
            Toast.makeText(context, "图片已保存 " + longPath, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.i(TAG, "saveBitmaps:" + e.toString());
            e.printStackTrace();
        }
    }


    public static Bitmap saveCurrentImage(Activity activity) {
        //构建Bitmap
        Bitmap bitmap = Bitmap.createBitmap(activity.getWindow().getDecorView().getRootView().getWidth(),
                activity.getWindow().getDecorView().getRootView().getHeight(),
                Bitmap.Config.ARGB_8888);
        //获取当前屏幕并截图
        View view = activity.getWindow().getDecorView().getRootView();
        // Returns the root view's drawing cache, which holds the current window content; drawing
        // cache stays enabled on the root view after this call.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

}
