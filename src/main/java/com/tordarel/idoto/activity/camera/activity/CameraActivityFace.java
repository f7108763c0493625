/*
 * Opens the front camera, or the first camera if there is no front one, and rotates its preview to
 * the screen. It also streams detected faces to an overlay. Camera callbacks post to a main-looper
 * Handler: a "preview started" message starts face detection, and each face batch goes to FaceView
 * with the mirror flag and display rotation. Opening, releasing and the one-shot guard follow the
 * same lifecycle as the ID-card camera. The taken picture is decoded, turned upright, unmirrored
 * for the front camera, and saved as "face".
 */
package com.tordarel.idoto.activity.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.camera.util.EventUtil;
import com.tordarel.idoto.activity.camera.util.FileUtil;
import com.tordarel.idoto.activity.camera.util.ImageUtil;
import com.tordarel.idoto.activity.camera.util.Util;

/**
 * Face camera of the real-name check: the front camera's preview, with a frame drawn around each
 * face the camera detects. The photo is saved through FileUtil.saveBitmap as "face", which opens
 * ShowPicFace and closes this screen.
 */
public class CameraActivityFace extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "CameraActivityFace";

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private FaceView mFaceView;
    /**
     * The rotation given to setDisplayOrientation. FaceView uses it too, so the frames line up
     * with the preview.
     */
    private int mDisplayOrientation;
    /**
     * True only for a front camera. It flips both the face frames and the saved picture.
     */
    private boolean mMirror;
    private boolean mTaking;

    /**
     * Preview started: face detection can begin. Faces found: the frame is redrawn.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EventUtil.CAMERA_HAS_STARTED_PREVIEW:
                    startFaceDetection();
                    break;
                case EventUtil.UPDATE_FACE_RECT:
                    // msg.obj is the array the detection listener received.
                    mFaceView.setFaces((Camera.Face[]) msg.obj, mMirror, mDisplayOrientation);
                    break;
                default:
                    break;
            }
        }
    };

    public static void actionStart(Activity activity) {
        activity.startActivity(new Intent(activity, CameraActivityFace.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_face);
        // Index 1 in the frame layout places the overlay right above the preview.
        mFaceView = new FaceView(this);
        // Right above the preview, under the tip and the buttons.
        ((FrameLayout) findViewById(R.id.face_preview_layout)).addView(mFaceView, 1,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.camera_back).setOnClickListener(this);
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
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera == null && mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
            openCamera();
        }
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // The front camera if there is one, otherwise the first; without any camera info the
            // first camera is taken as a back camera mounted the usual way (90 degrees).
            int cameraId = 0;
            int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            int orientation = 90;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // With a back camera 0 and a front camera 1, camera 0 is taken first and then replaced
            // by camera 1, and the loop stops. Without a front camera, camera 0 stays.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (i == 0 || info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    facing = info.facing;
                    orientation = info.orientation;
                }
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
            }
            mCamera = Camera.open(cameraId);
            if (mCamera == null) {
                throw new RuntimeException("no camera " + cameraId);
            }
            mMirror = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Worked out once at open time from the screen's rotation and the sensor's mounting.
            mDisplayOrientation = displayOrientation(facing, orientation);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            mCamera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                    // Faces are handed to the main thread, where FaceView is redrawn.
                    mHandler.obtainMessage(EventUtil.UPDATE_FACE_RECT, faces).sendToTarget();
                }
            });
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // Face detection may only start on a running preview. The message runs it after
            // openCamera returns.
            mHandler.sendEmptyMessage(EventUtil.CAMERA_HAS_STARTED_PREVIEW);
        } catch (Exception e) {
            Log.e(TAG, "open camera: " + e);
            releaseCamera();
            Toast.makeText(this, R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The preview rotation that shows the sensor's picture upright on this screen.
     */
    private int displayOrientation(int facing, int orientation) {
        // The screen's rotation in degrees; ROTATION_0 keeps 0.
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front sensor's picture is mirrored, so the sum is negated. Orientation 270 at
            // rotation 0 gives (360 - 270) % 360 = 90.
            return (360 - (orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 at rotation 0 gives 90, and at rotation 90 gives (90 - 90 +
        // 360) % 360 = 0.
        return (orientation - degrees + 360) % 360;
    }

    private void startFaceDetection() {
        if (mCamera == null) {
            return;
        }
        // A maximum of 0 means the camera cannot detect faces, and the call is skipped.
        if (mCamera.getParameters().getMaxNumDetectedFaces() > 0) {
            try {
                mCamera.startFaceDetection();
            } catch (RuntimeException e) {
                Log.e(TAG, "face detection: " + e);
            }
        }
    }

    private void releaseCamera() {
        // Drops queued face updates and start messages so none reach a released camera.
        mHandler.removeCallbacksAndMessages(null);
        if (mCamera != null) {
            // Detaches the listener so no more faces are posted for this camera.
            mCamera.setFaceDetectionListener(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Lets a camera opened later take a picture.
        mTaking = false;
    }

    private void takePicture() {
        // Ignores taps with no camera and taps while a shot is still being handled.
        if (mCamera == null || mTaking) {
            return;
        }
        mTaking = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    Log.e(TAG, "picture could not be decoded");
                    restartPreview();
                    return;
                }
                // The front camera's picture is mirrored and lies on its side.
                Bitmap upright = ImageUtil.scaleImage(ImageUtil.getRotateBitmap(bitmap, 90, mMirror), false);
                // saveBitmap opens ShowPicFace and closes this screen. If the screen is not
                // finishing afterwards, the preview restarts for another try.
                FileUtil.saveBitmap(upright, CameraActivityFace.this, "face");
                if (!isFinishing()) {
                    restartPreview();
                }
            }
        });
    }

    private void restartPreview() {
        // Also used when nothing could be decoded, so a new shot is allowed either way.
        mTaking = false;
        if (mCamera != null) {
            mCamera.startPreview();
            // The preview stopped for the picture, so face detection is queued again for the new
            // preview.
            mHandler.sendEmptyMessage(EventUtil.CAMERA_HAS_STARTED_PREVIEW);
        }
    }

    /**
     * Draws a frame around each detected face. The camera reports faces in -1000..1000 sensor
     * coordinates; Util.prepareMatrix maps them onto this view.
     */
    private static class FaceView extends View {
        /**
         * Green 4-pixel outline strokes, set in the constructor.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Rebuilt on every draw from the current view size, then reused for each face.
         */
        private final Matrix mMatrix = new Matrix();
        private final RectF mRect = new RectF();
        private Camera.Face[] mFaces;
        private boolean mMirror;
        private int mOrientation;

        FaceView(Context context) {
            super(context);
            mPaint.setColor(Color.GREEN);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4f);
        }

        /**
         * Called on the main thread for each batch the camera reports. Each call replaces the
         * frames drawn before.
         */
        void setFaces(Camera.Face[] faces, boolean mirror, int orientation) {
            mFaces = faces;
            mMirror = mirror;
            mOrientation = orientation;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // An empty batch clears the frames, because nothing is drawn after the base view.
            if (mFaces == null || mFaces.length == 0) {
                return;
            }
            Util.prepareMatrix(mMatrix, mMirror, mOrientation, getWidth(), getHeight());
            for (Camera.Face face : mFaces) {
                // Copied into a reused RectF, so face.rect itself is not changed by the mapping.
                mRect.set(face.rect);
                mMatrix.mapRect(mRect);
                canvas.drawRect(mRect, mPaint);
            }
        }
    }
}
