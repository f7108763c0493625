/*
 * Picks images from the album through ImageSelector (drawing thumbnails with Glide) or from the
 * camera through a capture intent that writes into a new cache file, then handleImgResult
 * compresses the result with Tiny and reports through OnPicSelectedListener. The static fields
 * cameraTmp and cameraImagePath carry state from selectImageFromCamera to handleImgResult, so the
 * camera call must come before the result with request code 109 is handled. Camera results are
 * appended to cameraTmp, which starts as a copy of the caller's list, and the whole list is passed
 * on; album results pass only the compressed paths.
 */
package com.tordarel.idoto.utiils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageLoader;
import com.jaiky.imagespickers.ImageSelector;
import com.tordarel.idoto.R;
import com.orhanobut.logger.Logger;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Paths reported for camera results: the caller's earlier list plus each newly compressed
     * photo.
     */
    private static ArrayList<String> cameraTmp = new ArrayList<>(3);
    /**
     * Path of the file the last capture intent was told to write to; read back when its result
     * arrives.
     */
    private static String cameraImagePath = "";

    /**
     * Uri handed to the camera app as EXTRA_OUTPUT for the last capture.
     */
    private static Uri imageUri;

    /**
     * Select images from the album, either a single one or several.
     *
     * @param activity
     * @param mode     1 for single selection, otherwise multiple selection (up to 3)
     * @param pathList Original Photo List
     */
    public static void selectImageFromAlbum(Activity activity, int mode, ArrayList<String> pathList) {
        ImageConfig.Builder builder = new ImageConfig.Builder(new GlideImageLoader())
                .steepToolBarColor(activity.getResources().getColor(R.color.colorPrimaryDark))
                .titleBgColor(activity.getResources().getColor(R.color.colorPrimary))
                .titleSubmitTextColor(activity.getResources().getColor(R.color.white))
                .titleTextColor(activity.getResources().getColor(R.color.white));
        // Any mode other than 1 gives multiple selection capped at 3, preselecting pathList.
        if (mode == 1) {
            builder.singleSelect();
        } else {
            builder.mutiSelect()
                    .mutiSelectMaxSize(3)
                    .pathList(pathList);
        }

        ImageSelector.open(activity, builder.build());
    }

    public static void selectImageFromCamera(Activity activity, ArrayList<String> list, boolean isFront) {
        Logger.d("selectImageFromCamera, isFront: " + isFront);

        //每次拍照前要set进去一张空list, 避免重复添加
        ArrayList<String> previous = new ArrayList<>(list);
        cameraTmp.clear();
        cameraTmp.addAll(previous);

        // File named by the current time in milliseconds; an existing one is deleted and recreated
        // so the camera writes into an empty file, and an IOException is only printed while the
        // intent is still launched.
        File file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpeg");
        cameraImagePath = file.getAbsolutePath();
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // From Android N on, a file Uri in an intent raises an exception, so a content Uri is
        // built through FileProvider; the authority must match a provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 通过FileProvider创建一个content类型的Uri
            imageUri = FileProvider.getUriForFile(activity, "com.tordarel.idotoV2.fileProvider", file);
        } else {
            //通过 Uri.fromFile(file)获取该文件的Uri对象
            imageUri = Uri.fromFile(file);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // These extras are not part of the standard capture intent, so a camera app may ignore
        // them.
        if(isFront) {
            // Ask the camera app to open the front camera
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 109 is the one handleImgResult checks for camera results.
        activity.startActivityForResult(intent, 109);
    }

    public static void handleImgResult(int requestCode, int resultCode, Intent data, OnPicSelectedListener listener) {
        // Album result: the selected paths are read from the "select_result" extra, onCompressing
        // is called first, then exactly one of onPicSelected or onFail once the batch compression
        // finishes.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            final ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            listener.onCompressing();
            compressImage(pathList, new FileBatchCallback() {
                @Override
                public void callback(boolean isSuccess, String[] outfile, Throwable t) {
                    if (isSuccess) {
                        Log.e(TAG, "callback: selected images : " + pathList);
                        for (String imagePath : outfile) {
                            Log.e(TAG, "callback true : imagePath >> " + imagePath + " size >> " + fileSize(imagePath));
                        }
                        ArrayList<String> comArrList = new ArrayList<>(Arrays.asList(outfile));

                        listener.onPicSelected(comArrList);
                    } else {
                        listener.onFail();
                    }
                }
            });
        }

        // The camera branch does not check data, because a capture written to EXTRA_OUTPUT may
        // return no intent data; the photo is read from cameraImagePath instead.
        if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
            listener.onCompressing();
            compressImage(cameraImagePath, new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable t) {
                    if (isSuccess) {
                        cameraTmp.add(outfile);
                        Log.e(TAG, "callback: imagePath >> " + outfile + " size >> " + fileSize(outfile));
                        listener.onPicSelected(cameraTmp);
                    } else {
                        listener.onFail();
                    }
                }
            });
        }
    }

    /**
     * Returns kilobytes rounded down plus one, or 0 if the file can't be read: 2048 bytes gives 2
     * + 1 = 3, and an empty file gives 1.
     */
    private static int fileSize(String path) {
        long size = 0;
        try (FileInputStream fis = new FileInputStream(path)) {
            FileChannel fc = fis.getChannel();
            size = fc.size();
            size = size / 1024;
        } catch (IOException e) {
            return 0;
        }
        return (int) size + 1;
    }

    /**
     * All three compress methods use the same Tiny option size of 200; this one compresses the
     * whole list in one batch and reports the output paths as an array.
     */
    private static void compressImage(ArrayList<String> pathList, FileBatchCallback callback) {
        String[] paths = pathList.toArray(new String[pathList.size()]);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.size = 200;
        Tiny.getInstance()
                .source(paths)
                .batchAsFile()
                .withOptions(options)
                .batchCompress(callback);
    }

    /**
     * Single-file variant used for camera captures; the callback gets the compressed file's path.
     */
    public static void compressImage(String filePath, FileCallback fileCallback) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.size = 200;
        Tiny.getInstance()
            .source(filePath)
            .asFile()
            .withOptions(options)
            .compress(fileCallback);
    }

    /**
     * Same compression, but reading the image from a stream instead of a path.
     */
    public static void compressImage1(InputStream is, FileCallback fileCallback) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.size = 200;
        Tiny.getInstance()
            .source(is)
            .asFile()
            .withOptions(options)
            .compress(fileCallback);
    }

    /**
     * Loader passed to ImageSelector; draws each thumbnail with a centre-crop transform.
     */
    static class GlideImageLoader implements ImageLoader {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .apply(RequestOptions.centerCropTransform())
                    .into(imageView);
        }
    }

    /**
     * handleImgResult calls onCompressing first, then exactly one of onPicSelected or onFail for
     * each handled result.
     */
    public interface OnPicSelectedListener {
        /**
         * Compressed completion callback
         */
        void onPicSelected(ArrayList<String> result);

        void onFail();

        void onCompressing();
    }

}
