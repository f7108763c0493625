// Stand-in for zxingscanner's ScannerView (com.mylhyl:zxingscanner, not served here): a camera
// preview (android.hardware.Camera, back camera) whose frames are decoded with zxing core inside the
// laser frame (or the whole frame with isScanFullScreen(true)). After a code is found, decoding
// pauses until restartPreviewAfterDelay. Without a camera nothing is decoded and no result comes.
// setScanMode takes a zxing mode ("QR_CODE_MODE", "ONE_D_MODE", "PRODUCT_MODE", "DATA_MATRIX_MODE")
// or a comma-separated list of BarcodeFormat names ("QR_CODE").
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class ScannerView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "ScannerView";

    private final SurfaceView surfaceView;
    private final LaserView laserView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private OnScannerCompletionListener listener;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean surfaceReady;
    private boolean previewing;
    private boolean decoding;
    private boolean scanFullScreen;
    private int mediaResId;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        laserView = new LaserView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(laserView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setScanMode(null);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** Distance of the laser frame from the top, in dp. */
    public void setLaserFrameTopMargin(int dp) {
        laserView.frameTopMargin = dp(dp);
        laserView.invalidate();
    }

    /** Sound played when a code is found. */
    public void setMediaResId(int resId) {
        mediaResId = resId;
    }

    /** Hint text drawn under (isBottom) or above the laser frame. */
    public void setDrawText(String text, boolean isBottom) {
        laserView.text = text;
        laserView.textBelow = isBottom;
        laserView.invalidate();
    }

    public void setDrawTextColor(int color) {
        laserView.textPaint.setColor(color);
        laserView.invalidate();
    }

    public void setScanMode(String scanMode) {
        Collection<BarcodeFormat> formats = formatsOf(scanMode);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    /** Decode the whole frame instead of the laser frame only. */
    public void isScanFullScreen(boolean scanFullScreen) {
        this.scanFullScreen = scanFullScreen;
    }

    /** Image moved down the frame as the laser line. */
    public void setLaserLineResId(int resId) {
        laserView.laserDrawable = getResources().getDrawable(resId, null);
        laserView.grid = false;
        laserView.invalidate();
    }

    /** Image revealed down the frame as a laser grid. */
    public void setLaserGridLineResId(int resId) {
        laserView.laserDrawable = getResources().getDrawable(resId, null);
        laserView.grid = true;
        laserView.invalidate();
    }

    /** Colour of the frame's corners. */
    public void setLaserFrameBoundColor(int color) {
        laserView.cornerPaint.setColor(color);
        laserView.invalidate();
    }

    /** Colour of the laser line when no image is set. */
    public void setLaserColor(int color) {
        laserView.laserPaint.setColor(color);
        laserView.invalidate();
    }

    /** Torch on or off, when the camera has one. */
    public void toggleLight(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "torch", e);
        }
    }

    /** Decoding resumes after the delay. */
    public void restartPreviewAfterDelay(long delayMS) {
        mainHandler.postDelayed(() -> {
            decoding = true;
            requestFrame();
        }, delayMS);
    }

    /** Opens the camera; call from the activity's onResume. */
    public void onResume() {
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open the camera", e);
            return;
        }
        if (camera == null) {
            return;
        }
        decodeThread = new HandlerThread("ScannerView-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        decoding = true;
        if (surfaceReady) {
            startPreview(surfaceView.getHolder());
        }
        laserView.postInvalidate();
    }

    /** Releases the camera; call from the activity's onPause. */
    public void onPause() {
        mainHandler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null && !previewing) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * This stub sets no focus mode and runs no autofocus cycle, unlike the zxing Android client
     * camera code the library builds on, which keeps refocusing while the preview runs.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            // The stub turns the preview by 90 degrees only when the view is taller than it is
            // wide, and it never reads the camera's mounting angle or the display rotation, both
            // of which the zxing client's camera configuration takes into account.
            if (getHeight() > getWidth()) {
                camera.setDisplayOrientation(90);
            }
            camera.startPreview();
            previewing = true;
            requestFrame();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot start the preview", e);
        }
    }

    private void requestFrame() {
        if (camera != null && previewing && decoding) {
            camera.setOneShotPreviewCallback((data, cam) -> {
                Handler handler = decodeHandler;
                if (data != null && handler != null) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.post(() -> decode(data, size.width, size.height));
                }
            });
        }
    }

    /** On the decode thread: one NV21 preview frame. */
    private void decode(byte[] data, int width, int height) {
        Rect crop = scanFullScreen ? new Rect(0, 0, width, height) : cropInFrame(width, height);
        Result result = null;
        PlanarYUVLuminanceSource source = null;
        try {
            source = new PlanarYUVLuminanceSource(data, width, height, crop.left, crop.top,
                    crop.width(), crop.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result == null) {
            mainHandler.post(this::requestFrame);
            return;
        }
        int[] pixels = source.renderThumbnail();
        Bitmap barcode = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
        final Result raw = result;
        mainHandler.post(() -> {
            decoding = false;
            playSound();
            if (listener != null) {
                listener.onScannerCompletion(raw, ResultParser.parseResult(raw), barcode);
            }
        });
    }

    /** The laser frame in preview coordinates (the preview is landscape; a portrait view is turned 90°). */
    private Rect cropInFrame(int previewWidth, int previewHeight) {
        Rect frame = laserView.frameRect();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (frame == null || viewWidth == 0 || viewHeight == 0) {
            return new Rect(0, 0, previewWidth, previewHeight);
        }
        Rect crop;
        if (viewHeight > viewWidth) {
            crop = new Rect(frame.top * previewWidth / viewHeight, frame.left * previewHeight / viewWidth,
                    frame.bottom * previewWidth / viewHeight, frame.right * previewHeight / viewWidth);
        } else {
            crop = new Rect(frame.left * previewWidth / viewWidth, frame.top * previewHeight / viewHeight,
                    frame.right * previewWidth / viewWidth, frame.bottom * previewHeight / viewHeight);
        }
        return crop.intersect(0, 0, previewWidth, previewHeight) ? crop : new Rect(0, 0, previewWidth, previewHeight);
    }

    private void playSound() {
        if (mediaResId == 0) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(getContext(), mediaResId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    private static Collection<BarcodeFormat> formatsOf(String scanMode) {
        EnumSet<BarcodeFormat> oneD = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
        if (scanMode == null || scanMode.isEmpty()) {
            return EnumSet.allOf(BarcodeFormat.class);
        }
        switch (scanMode) {
            case "QR_CODE_MODE":
                return EnumSet.of(BarcodeFormat.QR_CODE);
            case "ONE_D_MODE":
                return oneD;
            case "PRODUCT_MODE":
                return EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                        BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
            case "DATA_MATRIX_MODE":
                return EnumSet.of(BarcodeFormat.DATA_MATRIX);
            default:
                List<BarcodeFormat> formats = new ArrayList<>();
                for (String name : Arrays.asList(scanMode.split(","))) {
                    try {
                        formats.add(BarcodeFormat.valueOf(name.trim()));
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "unknown barcode format " + name);
                    }
                }
                return formats.isEmpty() ? EnumSet.allOf(BarcodeFormat.class) : formats;
        }
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** The dimmed surround, the frame's corners, the moving laser and the hint text. */
    private class LaserView extends View {
        final Paint maskPaint = new Paint();
        final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int frameTopMargin = -1;
        String text;
        boolean textBelow = true;
        Drawable laserDrawable;
        boolean grid;
        private int laserOffset;

        LaserView(Context context) {
            super(context);
            maskPaint.setColor(0x60000000);
            cornerPaint.setColor(Color.GREEN);
            laserPaint.setColor(Color.GREEN);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        /** A centred square of 2/3 of the width; null before layout. */
        Rect frameRect() {
            int width = getWidth();
            int height = getHeight();
            if (width == 0 || height == 0) {
                return null;
            }
            int side = Math.min(width, height) * 2 / 3;
            int left = (width - side) / 2;
            int top = frameTopMargin >= 0 ? frameTopMargin : (height - side) / 2;
            return new Rect(left, top, left + side, top + side);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect frame = frameRect();
            if (frame == null) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            canvas.drawRect(0, 0, width, frame.top, maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
            canvas.drawRect(0, frame.bottom, width, height, maskPaint);

            int corner = dp(16);
            int thick = dp(3);
            canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, cornerPaint);
            canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, cornerPaint);
            canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, cornerPaint);
            canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, cornerPaint);
            canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, cornerPaint);
            canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, cornerPaint);
            canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, cornerPaint);
            canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, cornerPaint);

            if (text != null) {
                float y = textBelow ? frame.bottom + dp(24) : frame.top - dp(16);
                canvas.drawText(text, width / 2f, y, textPaint);
            }

            if (camera != null && decoding) {
                laserOffset = (laserOffset + dp(4)) % frame.height();
                int y = frame.top + laserOffset;
                if (laserDrawable != null) {
                    laserDrawable.setBounds(frame.left, grid ? frame.top : Math.max(frame.top, y - dp(12)), frame.right, y);
                    laserDrawable.draw(canvas);
                } else {
                    canvas.drawRect(frame.left + thick, y, frame.right - thick, y + dp(2), laserPaint);
                }
                postInvalidateDelayed(20, frame.left, frame.top, frame.right, frame.bottom);
            }
        }
    }
}
