/*
 * Round-trips a QR code: createQRCode renders a 240×240 bitmap, whose pixels go through ZXing's
 * QRCodeReader and must decode to the original text. Empty content must return null.
 */
package com.tordarel.idoto.activity.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR code that the company and contact QR screens show. */
@RunWith(RobolectricTestRunner.class)
public class EncodingUtilsTest {

    @Test
    public void qrCodeDecodesToItsContent() throws Exception {
        Bitmap qr = EncodingUtils.createQRCode("idoto:company:42", 240, 240, null);
        // getPixels with a stride of 240 fills one row of 240 pixels per scan line, so the array
        // holds exactly 240 × 240 = 57600 pixels.
        int[] pixels = new int[240 * 240];
        qr.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        // HybridBinarizer turns the luminance values into the black-and-white matrix that
        // QRCodeReader expects.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals("idoto:company:42", new QRCodeReader().decode(image).getText());

        // Empty content gives null rather than a blank bitmap.
        assertNull(EncodingUtils.createQRCode("", 240, 240, null));
    }
}
