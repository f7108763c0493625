// Stand-in for zxingscanner's OnScannerCompletionListener (com.mylhyl:zxingscanner, not served here).
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    /** On the main thread, once per decoded code: the raw result, its parsed form and the frame it came from. */
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
