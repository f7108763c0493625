/*
 * Opens the back camera into a SurfaceView, sizes a card-shaped frame over it, and takes one JPEG
 * per tap. The camera is opened when the surface exists, either in surfaceCreated or in onResume
 * after a pause. It is released in onPause or surfaceDestroyed. mTaking blocks a second shot until
 * the current one is decoded and either saved or the preview restarted. The picture is decoded,
 * turned upright, scaled, and passed to FileUtil.saveBitmap together with the side's name.
 */
package com.tordarel.idoto.activity.IDCamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.camera.util.FileUtil;
import com.tordarel.idoto.activity.camera.util.ImageUtil;
import com.tordarel.idoto.activity.camera.util.ScreenUtils;

/**
 * ID-card camera: the back camera's preview with a card-shaped frame to line the card up in. The
 * photo is saved through FileUtil.saveBitmap under the side's name ("front" or "back"), which opens
 * ShowPic and closes this screen.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "IDCameraActivity";
    private static final String EXTRA_FACE = "face";
    /**
     * Width over height of an ID card (85.6 mm x 54 mm).
     */
    private static final float CARD_RATIO = 85.6f / 54f;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Never null after onCreate: a missing extra becomes empty here.
     */
    private String face = "";
    /**
     * True from takePicture until the picture callback restarts the preview or the camera is
     * released.
     */
    private boolean mTaking;

    /**
     * type 1 captures the card's front, 2 its back.
     */
    public static void toCameraActivity(Activity activity, int type) {
        // Any type other than 1 or 2 passes an empty name. The tip then shows the front text,
        // because only "back" selects the back text.
        actionStart(activity, type == 1 ? "front" : type == 2 ? "back" : "");
    }

    /**
     * face names the side, "front" or "back", and with it the saved file.
     */
    public static void actionStart(Activity activity, String face) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_FACE, face);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_id_camera);
        // Null when the screen is started without the extra, for example not through actionStart.
        face = getIntent().getStringExtra(EXTRA_FACE);
        if (face == null) {
            face = "";
        }

        ((TextView) findViewById(R.id.camera_tip)).setText(
                "back".equalsIgnoreCase(face) ? R.string.idcard_camera_tip_back : R.string.idcard_camera_tip_front);
        // The frame takes 85% of the screen width and the card's proportions.
        View frame = findViewById(R.id.card_frame);
        // For a 1080-pixel-wide screen, the width is 918 and the height is (int) (918 / 1.585...)
        // = 579.
        int frameWidth = (int) (ScreenUtils.getScreenWidth() * 0.85f);
        frame.getLayoutParams().width = frameWidth;
        frame.getLayoutParams().height = (int) (frameWidth / CARD_RATIO);
        frame.requestLayout();

        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.camera_back).setOnClickListener(this);
        // The camera needs this surface, so opening waits for the surfaceCreated callback.
        mHolder = ((SurfaceView) findViewById(R.id.camera_surface)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                takePicture();
                break;
            case R.id.camera_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before the screen leaves the foreground, so it is free for other
        // apps. The camera also reopens in onResume.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the surface may still exist, so surfaceCreated does not come again.
        if (mCamera == null && mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
            openCamera();
        }
    }

    private void openCamera() {
        // Both surfaceCreated and onResume can get here for the same surface, and the second call
        // does nothing.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = mCamera.getParameters();
            // The focus mode is set only when supported, since setParameters rejects unsupported
            // values.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // The screen is portrait and the back sensor lies landscape.
            mCamera.setDisplayOrientation(90);
            // The preview display has to be attached before startPreview, or no frames are shown.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera: " + e);
            releaseCamera();
            Toast.makeText(this, R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cleared so that a camera opened again later can take a picture.
        mTaking = false;
    }

    private void takePicture() {
        // Ignores taps with no camera and taps while a shot is still being handled.
        if (mCamera == null || mTaking) {
            return;
        }
        mTaking = true;
        // Only the JPEG callback is given. The preview stops after a picture, which is why each
        // retry path calls startPreview again.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    // Nothing usable came back: stay on the preview for another try.
                    Log.e(TAG, "picture could not be decoded");
                    mTaking = false;
                    if (mCamera != null) {
                        mCamera.startPreview();
                    }
                    return;
                }
                // A 90-degree turn matches the preview rotation set in openCamera. No mirroring is
                // applied because the picture comes from the back camera.
                Bitmap upright = ImageUtil.scaleImage(ImageUtil.getRotateBitmap(bitmap, 90, false), false);
                FileUtil.saveBitmap(upright, CameraActivity.this, face);
                // saveBitmap closes this screen once the file is written; otherwise try again.
                if (!isFinishing()) {
                    mTaking = false;
                    if (mCamera != null) {
                        mCamera.startPreview();
                    }
                }
            }
        });
    }
}
