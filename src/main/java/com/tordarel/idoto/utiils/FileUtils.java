/*
 * Static helpers that read a file into bytes, decode photos into sampled bitmaps turned upright
 * from their EXIF orientation, save bytes or bitmaps under the app's media folders, and read QR
 * codes from image files. getBitmap and getBitmap1 decode a file, ask readPictureDegree for its
 * rotation, then pass the bitmap to rotateBitmap. For QR codes, handleQRCodeFormBitmap loads a
 * picture through getBitmapFormUri, which downsamples it and passes it to compressImage, then runs
 * ZXing on the result. handleQrRes takes decoded QR text and routes it to a contact or company
 * lookup, which ends in a new screen or a toast. The class keeps no state apart from its log tag.
 */
package com.tordarel.idoto.utiils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.camera.util.FileUtil;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoThree;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.info.CompanyBaseInfo;
import com.tordarel.idoto.info.CompanyCertInfo;
import com.tordarel.idoto.info.CompanyQRInfo;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactQRInfo;
import com.tordarel.idoto.info.InvoiceInfo;
import com.tordarel.idoto.info.OutContact;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.modules.company.detail.CompanyInfoActivity;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.Loading_view;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class FileUtils {
    private static String TAG = IDTConstants.PRE_TAG + "FileUtils";

    /**
     * return byte[] according to the file path.
     */
    public static byte[] readByteFile(String filePath){
        byte[] buffer = null;
        try
        {
            FileInputStream fs = new FileInputStream(filePath);
            int length=fs.available(); //文件长度
            LogEx.d(TAG, "File length: " + length);
            // An empty file gives null rather than an empty array, and so does any exception, so
            // callers must check for null; otherwise the stream's available count sets the buffer
            // size for the single read.
            if(length<=0) {
                fs.close();
                return buffer;
            }
            buffer = new byte[length];
            fs.read(buffer);
            fs.close();
        }
        catch(Exception ex)
        {
            LogEx.e(TAG, "Read file: " + filePath + "  exception.");
            ex.printStackTrace();
        }
        return buffer;
    }


    /**获取图片*/
    public static Bitmap getBitmap(String path){
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only fills the bounds in opts and returns no pixels. The decode below
        // reuses the same options after the flag is cleared.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        opts.inTempStorage = new byte[100 * 1024];
        // RGB_565 uses two bytes per pixel and a sample size of 2 halves each side. A 4000x3000
        // photo therefore decodes to 2000x1500 in about 6 MB instead of 48 MB at full size in
        // ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = 2;
        bitmap = BitmapFactory.decodeFile(path, opts);
        // An EXIF value of 270 is applied as -90, which is the same turn. Any other value,
        // including 0, leaves the bitmap as decoded, and a null decode result passes through
        // rotateBitmap as null.
        int degree = readPictureDegree(path);
        if (degree == 90){
            bitmap = rotateBitmap(bitmap, 90, false);
        }else if (degree == 180){
            bitmap = rotateBitmap(bitmap, 180, false);
        }else if (degree == 270){
            bitmap = rotateBitmap(bitmap, -90, false);
        }
        return bitmap;
    }

    /**
     * read rotate degree of the path file
     * @param path file path
     * @return the degree may be 0,90,180,270.
     */
    public static int readPictureDegree(String path){
        // Only the three plain rotation tags map to degrees. Normal, missing, mirrored or
        // transposed orientations, and any IOException while reading EXIF, all give 0.
        int degree = 0;
        try{
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * rotate bitmap according to the rotate degree.
     * @param bitmap bitmap to rotate.
     * @param degrees rorate degree/
     * @param toMirror whether to mirror.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees, boolean toMirror){
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The matrix maps the whole source rectangle, so width and height swap for 90 or -90
        // degrees. When toMirror is set, setScale replaces this rotation, so the result is a
        // horizontal flip and then a 90-degree turn, whatever degrees holds.
        matrix.setRotate(degrees);
        if (toMirror){
            matrix.setScale(-1, 1);
            matrix.postRotate(90);
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        // createBitmap can return the source object itself when nothing changes. The source is
        // recycled only when a new bitmap was made, so callers must use the returned bitmap and
        // drop the one they passed.
        if (rotated.equals(bitmap)) {
            return rotated;
        }
        bitmap.recycle();
        return rotated;
    }

    /**
     * storeByte2Jpeg: save byte array as a jfif file.
     * @param buffer byte array to write
     * @return path if the byte write failed, return empty string; else return string path
     */
    public static String storeByte2Jpeg(String fileName, byte[] buffer)
    {
        // The path is set before any file work, so it is also returned when creating or writing
        // the file throws; only the logged error tells the two cases apart.
        String filePath = "";
        try
        {
            if(null != fileName) {
                // A millisecond timestamp is appended even when a name is given, as
                // name_<millis>.jpg, so repeated saves under one name produce separate files.
                filePath = MFKJApplication.MULTIMEDIA_PATH + fileName + "_" + System.currentTimeMillis() + ".jpg";
            }else {
                filePath = MFKJApplication.MULTIMEDIA_PATH + System.currentTimeMillis() +".jpg";
            }
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // try-with-resources closes the stream even when the write throws. A null buffer
            // throws here and is caught below.
            try (FileOutputStream fs = new FileOutputStream(file)) {
                fs.write(buffer);
            }
            LogEx.d(TAG, "store storeByte2Jpeg:    ." + filePath);
        }
        catch(Exception ex)
        {
            LogEx.e(TAG, "store file:   exception." + ex.toString());
            ex.printStackTrace();
        }
        return filePath;
    }

    /**
     * storeByte2Audio: save byte array as audio file.
     * @param buffer byte array to write
     * @return path if the byte write failed, return empty string; else return string path
     */
    public static String storeByte2Audio(String fileName, byte[] buffer)
    {
        String filePath = "";
        try
        {
            if(null != fileName) {
                // A given name gets no timestamp here, so saving the same name again truncates and
                // overwrites the earlier file.
                filePath = MFKJApplication.MULTIMEDIA_PATH + fileName + ".amr";
            }else {
                filePath = MFKJApplication.MULTIMEDIA_PATH + System.currentTimeMillis() +".amr";
            }
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fs = new FileOutputStream(file)) {
                fs.write(buffer);
            }
            LogEx.d(TAG, "store storeByte2Jpeg:    ." + filePath);
        }
        catch(Exception ex)
        {
            LogEx.e(TAG, "store file:   exception." + ex.toString());
            ex.printStackTrace();
        }
        return filePath;
    }

    public static String generateAmrFilePath(String fileName)
    {
        // This creates an empty .amr file, if none exists, and returns its path for a caller to
        // write the audio later. An existing file's content is left untouched.
        String filePath = "";
        try
        {
            if(null != fileName) {
                filePath = MFKJApplication.MULTIMEDIA_PATH + fileName + ".amr";
            }else {
                filePath = MFKJApplication.MULTIMEDIA_PATH + System.currentTimeMillis() +".amr";
            }
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            LogEx.d(TAG, "generateFilePath:    ." + filePath);
        }
        catch(Exception ex)
        {
            LogEx.e(TAG, "generateFilePath:   exception." + ex.toString());
            ex.printStackTrace();
        }
        return filePath;
    }

    /**获得缩略图*/
    public static Bitmap getBitmap1(String path){
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Both flag lines together leave only the full decode, so unlike getBitmap no bounds pass
        // is made. Sample size 3 asks for a smaller thumbnail than getBitmap's 2.
        opts.inJustDecodeBounds = false;
        opts.inTempStorage = new byte[100 * 1024];
        opts.inSampleSize = 3;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(path, opts);
        int degree = readPictureDegree(path);
        if (degree == 90){
            bitmap = rotateBitmap(bitmap, 90, false);
        }else if (degree == 180){
            bitmap = rotateBitmap(bitmap, 180, false);
        }else if (degree == 270){
            bitmap = rotateBitmap(bitmap, -90, false);
        }
        return bitmap;
    }

    public static String saveBitmapForFace(Bitmap bitmap, String filePath, String type){
        LogEx.e(TAG, (null == bitmap ? 0 : bitmap.getWidth()) + "  width  savebitmap enter " + filePath);

        // A null bitmap returns null. Every other path returns jpegName, even when compressing or
        // writing fails.
        if(null == bitmap) {
            LogEx.e(TAG, bitmap + "  null");
            return  null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = 0;
        int newHeight = 0;
        Matrix matrix = new Matrix();
        // Each limit allows at most two halvings. For non-face images a 4000-wide bitmap goes to
        // 2000 and then 1000, but 6000 stops at 1500, still above 1440. Face images use 800, so
        // 1200 becomes 600 and 700 stays as it is.
        if(!type.equalsIgnoreCase("face")){
            if(width>1440){
                newWidth = width / 2;
                newHeight = height / 2;
                if(newWidth>1440){
                    newWidth = newWidth /2;
                    newHeight = newHeight /2;
                }
            }else {
                newWidth = width;
                newHeight = height;
            }
        }else {
            if(width>800){
                newWidth = width / 2;
                newHeight = height / 2;
                if(newWidth>800){
                    newWidth = newWidth /2;
                    newHeight = newHeight /2;
                }
            }else {
                newWidth = width;
                newHeight = height;
            }
        }

        // The scale factors are the ratios of the new sizes to the old, so 0.5 or 0.25 per axis,
        // or 1 when unchanged. The filter flag in createBitmap smooths the downscale.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        //对位图进行压缩
        Bitmap tempBitMap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
        String saveDir = FileUtil.initPath();
        // The file name comes from type alone, so each save of a type replaces the last one. Face
        // images are named by the current owner's user id from OwnerInfoPreference instead.
        String jpegName = saveDir+"/" + type + ".jpg1";
        if(type.equalsIgnoreCase("face")){
            jpegName = saveDir+"/" + OwnerInfoPreference.getmContact().getMUserId() + "face.jpg1";
        }
        LogEx.i(TAG, "saveBitmap:jpegName = " + jpegName);
        File createFile = new File(jpegName);
        if (createFile.exists()) {
            createFile.delete();
        }
        try {
            try (FileOutputStream fos = new FileOutputStream(jpegName)) {
                tempBitMap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
            // After a successful write, both the scaled copy and the caller's bitmap are recycled,
            // so the caller must not draw the passed bitmap again. If an exception is thrown,
            // neither is recycled.
            tempBitMap.recycle();
            bitmap.recycle();
            LogEx.i(TAG, "---");
        } catch (Exception e) {
            LogEx.i(TAG, "Exception  saveBitmapForFace " + e.toString());
            e.printStackTrace();
        }
        return jpegName;
    }


    public static Result handleQRCodeFormBitmap(Activity activity, String picturePath) throws Exception {
        // The image is first downsampled and recompressed by getBitmapFormUri. A file that cannot
        // be decoded gives null, and a missing file throws to the caller.
        Bitmap bitmap = getBitmapFormUri(activity, picturePath);
        if (bitmap == null) {
            return null;
        }
        // The hints ask for UTF-8 text, a slower and more thorough search, and QR codes only.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
        QRCodeReader reader = new QRCodeReader();
        Result result;
        // The array holds one ARGB int per pixel in row order, with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
        //copy pixel data from the Bitmap to the pixel array
        bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        // If the block-based HybridBinarizer fails, the code retries once on the same luminance
        // source. Null is returned when both attempts throw, so decoding exceptions never reach
        // the caller.
        try {
            result = reader.decode(binaryBitmap,hints);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (source != null) {
                // retry with the global histogram binarizer
                binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                try {
                    result = reader.decode(binaryBitmap, hints);
                    return result;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }


    public static Bitmap getBitmapFormUri(Activity ac, String path) throws FileNotFoundException, IOException {
        InputStream input = new FileInputStream(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the header into options, so the stream is closed and reopened
        // for the real decode. A failed header read leaves outWidth and outHeight at -1, and the
        // method then returns null.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        if (originalWidth == -1 || originalHeight == -1)
            return null;
        // The limits are 480 wide for landscape or square images and 800 tall for portrait ones;
        // be is the integer ratio used as the sample size.
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // A 1920x1080 image gives be = 1920/480 = 4, and a 1080x1920 image gives 1920/800 = 2. A
        // square image takes the first branch and is scaled by its width.
        if (originalWidth >= originalHeight && originalWidth > ww) {
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // Decode with inSampleSize
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = be;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        input = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, opts);
        input.close();
        return compressImage(bitmap);
    }



    /**
     * Re-encodes as JPEG, lowering quality by 10 per pass until the size is at most 100 KB by
     * integer division or quality 0 has been tried. For example, 102,400 bytes gives 100 and
     * stops, while 103,424 bytes gives 101 and loops. The result is decoded from the final bytes,
     * so it is a new bitmap and the input is not recycled.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This first encode at 100 only measures the size. Inside the loop, quality 100 is encoded
        // again before it steps down to 90.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static void handleQrRes(final Activity mActivity, String result, final Loading_view loading) {
        // The text must split on '|' into exactly three fields. The first picks contact ("0") or
        // company (any other value), the third is the code sent to the server, and the second is
        // only logged. For example, "0|x|abc" checks contact code abc, while "0|abc" shows the
        // format toast.
        String[] res = result.split("\\|");
        Log.e(TAG, "-receiver- QR -   "+result+ "   res len "+res.length+"    --  "+res[0] + "  "+(res.length > 1 ? res[1] : ""));
        if(res.length != 3){
            WorldToast.getInstance().showToast("二维码格式不对 " + result);
            return;
        }
        // The loading view is shown before the request, and each callback below dismisses it at
        // its start, on success or failure.
        if(null != loading && !loading.isShowing()){
            loading.show();
        }
        if(res[0].equalsIgnoreCase("0")){
            MethodInterface.getInstance().checkContactQR(res[2], new ICallbackListener<ContactQRInfo>() {
                @Override
                public void onRespSuccess(@NotNull ContactQRInfo contactQRInfo) {
                    if(null != loading && loading.isShowing()){
                        loading.dismiss();
                    }
                    // Flag 1 opens the contact detail screen, with null names, birth date and
                    // address replaced by empty strings. Flags 2 to 5 show a toast, and any other
                    // flag does nothing more. The extra dismiss checks find the view already
                    // hidden.
                    if(contactQRInfo.getMFlag() == 1) {
                        Contact contact = new Contact(contactQRInfo.getMUserId(), contactQRInfo.getMUserName() == null ? "" : contactQRInfo.getMUserName()
                                , contactQRInfo.getMUserName() == null? "" : contactQRInfo.getMUserName(), (byte) contactQRInfo.getMGender(), contactQRInfo.getMBirth() == null ? "" : contactQRInfo.getMBirth(), 0
                                , "", "", contactQRInfo.getMAddr() == null ? "" : contactQRInfo.getMAddr()
                                , "", "", new ArrayList<>(), 0, contactQRInfo.getMHead(), "", "");
                        DetailContactInfoThree.actionStart(mActivity, contact, res[2]);
                    }else if(contactQRInfo.getMFlag() == 2){
                        if(null != loading && loading.isShowing()){
                            loading.dismiss();
                        }
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.qr_code_expired));
                    }else if(contactQRInfo.getMFlag() == 3){
                        if(null != loading && loading.isShowing()){
                            loading.dismiss();
                        }
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.qr_code_not_allowed));
                    }else if(contactQRInfo.getMFlag() == 4){
                        if(null != loading && loading.isShowing()){
                            loading.dismiss();
                        }
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.already_add));
                    }else if(contactQRInfo.getMFlag() == 5){
                        if(null != loading && loading.isShowing()){
                            loading.dismiss();
                        }
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.contact_not_exist));
                    }
                }

                @Override
                public void onRespFailed(@NotNull String reason) {
                    // A failed contact check only hides the loading view and shows no message.
                    if(null != loading && loading.isShowing()){
                        loading.dismiss();
                    }
                }
            });
        }else {
            MethodInterface.getInstance().checkCompanyQR(res[2], new ICallbackListener<CompanyQRInfo>() {
                @Override
                public void onRespSuccess(@NotNull final CompanyQRInfo value) {
                    if (null != loading && loading.isShowing()) {
                        loading.dismiss();
                    }
                    if (value.getMFlag() == 1) {
                        // The loading view is already dismissed here. If this certification
                        // request fails, the reason is shown and no activity starts.
                        MethodInterface.getInstance().getCompanyCertificationInfo(value.getMCompanyId(), new ICallbackListener<CompanyCertInfo>() {
                            @Override
                            public void onRespSuccess(@NotNull CompanyCertInfo value1) {
                                // The company fields come from the outer QR result, and the
                                // certification info is passed in whole. The other fields are
                                // filled with empty strings, -1 or empty collections before the
                                // object is sent as the companyInfo extra.
                                String cityStr = value.getMCity();
                                String adderStr = value.getMAddr();
                                String companyName =  value.getMCompanyName();
                                String companyShort = value.getMShort();
                                String uri = value.getMHead() == null ? "" : value.getMHead();
                                String accountName = String.valueOf(value.getMCompanyId());
                                CompanyBaseInfo base = new CompanyBaseInfo(value.getMCompanyId(), "", companyShort == null ? "" : companyShort, "", "", "", "", "", "", -1, -1);
                                CompInfo companyInfo = new CompInfo(accountName, companyName  == null ? "" : companyName, base, value1, (byte)-1, (byte)-1, new ArrayList<InvoiceInfo>(), new ArrayList<OutContact>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), uri, -1, new HashMap<Integer, String>(1));
                                Intent intent = new Intent(mActivity, CompanyInfoActivity.class);
                                intent.putExtra("companyInfo", companyInfo);
                                mActivity.startActivity(intent);
                            }

                            @Override
                            public void onRespFailed(@NotNull String reason) {
                                WorldToast.getInstance().showToast(reason);
                            }
                        });


                    } else {
                        if (null != loading && loading.isShowing()) {
                            loading.dismiss();
                        }
                        // Flags 2 to 4 show a toast; any other value only hides the loading view.
                        if (value.getMFlag() == 2) {
                            WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.qr_code_expired));
                        } else if (value.getMFlag() == 3) {
                            WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.company_not_exist));
                        } else if (value.getMFlag() == 4) {
                            WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.has_in_company));
                        }

                    }
                }

                @Override
                public void onRespFailed(@NotNull String reason) {
                    // Any failure of the company check shows one fixed message, and the server's
                    // reason is only logged.
                    if (null != loading && loading.isShowing()) {
                        loading.dismiss();
                    }
                    Logger.w("check company qr code failed >> reason: " + reason);
                    WorldToast.getInstance().showToast("二维码无效或者已经过期");
                }
            });
        }
    }
}
