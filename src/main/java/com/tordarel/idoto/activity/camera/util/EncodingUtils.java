/*
 * Turns text into a QR code bitmap with ZXing and can overlay a logo in its centre. createQRCode
 * encodes the content into a BitMatrix at the requested pixel size, paints set modules opaque
 * black and the rest opaque white. When a logo is given, it passes the bitmap to addLogo. Null or
 * empty content returns null, and so does an encoding failure.
 */
package com.tordarel.idoto.activity.camera.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class EncodingUtils {
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }

            // 配置参数
            Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error correction level, which leaves room for the centred
            // logo to cover part of the code.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 获取二维码数据矩阵
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hintMap);

            // Pixels are stored row by row to match setPixels with stride widthPix; at width 500,
            // point (3, 2) lands at index 1003.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片
            Bitmap bitmap = Bitmap
                    .createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            // 附带logo
            return (logoBm == null) ? bitmap : addLogo(bitmap, logoBm);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        if (qrBitmap == null) {
            return null;
        }

        if (logoBitmap == null) {
            return qrBitmap;
        }

        final int qrWidth = qrBitmap.getWidth();
        final int qrHeight = qrBitmap.getHeight();

        final int logoWidth = logoBitmap.getWidth();
        final int logoHeight = logoBitmap.getHeight();

        // Scales the logo to one fifth of the QR width: a 500-pixel code with a 200-pixel logo
        // gives 0.5, so the logo is drawn 100 pixels wide.
        float logoInQrScale = 1.0f * qrWidth / 5 / logoWidth;

        if (qrWidth == 0 || qrHeight == 0) return null;

        if (logoWidth == 0 || logoHeight == 0) return qrBitmap;

        Bitmap newBmp = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBmp);
            canvas.drawBitmap(qrBitmap, 0, 0, null);

            // bitmap大小,坐标轴零点在bitmap的中心。
            canvas.scale(logoInQrScale, logoInQrScale, qrWidth / 2, qrHeight / 2);

            // The scale pivots on the centre, so a logo placed centred in unscaled coordinates
            // stays centred. With the numbers above, it is placed at 150 and ends up covering 200
            // to 300 in each direction.
            canvas.drawBitmap(logoBitmap, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure returns null instead of a partly drawn image.
            newBmp = null;
            e.getStackTrace();
        }
        return newBmp;
    }
}
