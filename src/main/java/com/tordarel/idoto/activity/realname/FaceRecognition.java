/*
 * Screen where the user supplies a front face photo, either from the camera screen or the gallery,
 * previews it, and uploads it as the user's head image. Three static flags, all reset in onCreate,
 * steer onResume: photo_suceess shows the saved per-user face file and enables upload, vertify
 * opens a retake tips popup, and re_photo launches the gallery picker. Gallery results are saved
 * and handed on to ShowPicFace. Both popups dim the activity window while shown and restore it
 * when dismissed. A successful upload updates the stored contact, posts an update event and closes
 * the screen.
 */
package com.tordarel.idoto.activity.realname;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.BaseActivity;
import com.tordarel.idoto.activity.camera.activity.CameraActivityFace;
import com.tordarel.idoto.activity.camera.util.FileUtil;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.utiils.FileUtils;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.eventbus.UpdateUsrInfoEvent;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.Loading_view;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class FaceRecognition extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that lets onActivityResult tell gallery-picker results apart from other
     * results.
     */
    private static final int IMAGE = 10001;
    @Bind(R.id.front_add_btn)
    public RelativeLayout front_add_btn;
    @Bind(R.id.bottom_upload)
    public Button bottom_upload;
    @Bind(R.id.real_face)
    public ImageView real_face;
    /**
     * Static, so the flag values are shared by every instance of this screen and outlive any one
     * of them; onCreate clears all three so a fresh screen starts with no photo, no tips and no
     * picker.
     */
    public static boolean photo_suceess;
    public static boolean re_photo;
    public static boolean vertify;
    /**
     * Popups are built anew on each show, so these fields point only at the latest instance, which
     * onResume and the click handlers dismiss.
     */
    public PopupWindow mPhoto_popup;
    public PopupWindow mPhoto_tips_photo;
    public RelativeLayout takephoto;
    public Button photo_cancle;
    public ImageView tips_close;
    public Button  reloadPic;
    public RelativeLayout choosepic;
    /**
     * Holds the activity window's attributes between dimming a popup's backdrop and restoring it
     * on dismiss.
     */
    public WindowManager.LayoutParams params;
    private Loading_view mLoading;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facevertify);
        ButterKnife.bind(this);
        mActivity = this;
        photo_suceess = false;
        re_photo = false;
        vertify = false;
        initActionBar();
        setOnClick();
    }

    /**
     * Two back targets both end the screen: the back image goes through onClick and the back
     * layout has its own listener.
     */
    protected void initActionBar() {
        ImageView imBack = (ImageView) findViewById(com.tordarel.idotoV2.R.id.back);
        TextView tvTitle = (TextView) findViewById(com.tubb.smrv.R.id.title);
        tvTitle.setText("正面照");
        imBack.setOnClickListener(this);
        RelativeLayout imBack2 = (RelativeLayout) findViewById(com.tordarel.idotoV2.R.id.back_layout);
        imBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // One loading dialog serves every upload; onClick checks isShowing before showing it
        // again.
        mLoading = new Loading_view(this, R.style.CustomDialog);
    }

    /**
     * Only the add button is wired at start; the upload button gets this listener later, when a
     * photo exists.
     */
    public void setOnClick() {
        front_add_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any popup left from an earlier visit is closed first, so re-entering the screen does not
        // stack a new tips popup above an old one.
        if (mPhoto_tips_photo != null) {
            mPhoto_tips_photo.dismiss();
        }
        if (mPhoto_popup != null) {
            mPhoto_popup.dismiss();
        }

        // The preview path is the media folder plus the user id plus "face.jpg1"; the upload in
        // onClick builds the same name, though it takes the user id from the stored contact
        // instead.
        if (photo_suceess) {
            String mPath = FileUtil.initPath() + "/" + MFKJApplication.UserId + "face.jpg1";
            if (mPath != null) {
                real_face.setImageBitmap(FileUtils.getBitmap(mPath));
            }
            // Highlighting and wiring the upload button only here means tapping it before a photo
            // exists does nothing.
            bottom_upload.setBackgroundColor(getResources().getColor(R.color.start_color));
            bottom_upload.setOnClickListener(this);
        }
        if(vertify){
            showPhotoTips();
        }
        // The flag is cleared right after starting the picker; returning from the picker runs
        // onResume again, and without the reset the picker would reopen endlessly.
        if(re_photo){
            Intent intent_photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent_photo, IMAGE);
            re_photo = false;
        }
    }
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FaceRecognition.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.front_add_btn:
                CameraActivityFace.actionStart(mActivity);
                break;
            case R.id.bottom_upload:
                // The isShowing check keeps a second tap during an upload from calling show again.
                if (mLoading != null && !mLoading.isShowing()) {
                    mLoading.show();
                }
                final String imagePaths = FileUtil.initPath() + "/" + OwnerInfoPreference.getmContact().getMUserId() + "face.jpg1";
                MethodInterface.getInstance().upCardImg(IDTConstants.CardImgType.HEAD_IMG_FRONT, imagePaths, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer success) {
                        if (mLoading!=null && mLoading.isShowing()){
                            mLoading.dismiss();
                        }
                        // Order on success: hide the loading dialog, record the uploaded path as
                        // the head path, post the update event, set state to 1, then close the
                        // screen.
                        OwnerInfoPreference.getmContact().setMHeadPath(imagePaths);
                        // 上传图片成功 发图片更新事件; 修改状态
                        EventBus.getDefault().post(new UpdateUsrInfoEvent());
                        OwnerInfoPreference.getmContact().setMState(1);
                        finish();
                    }
                    @Override
                    public void onRespFailed(@NotNull String failed) {
                        if (mLoading!=null && mLoading.isShowing()){
                            mLoading.dismiss();
                        }
                    }
                });
                break;
            case R.id.photo_cancle: //取消
                mPhoto_popup.dismiss();
                break;
            case R.id.takephoto: //重新拍照
                CameraActivityFace.actionStart(mActivity);
                mPhoto_popup.dismiss();
                break;
            case R.id.pictures: //重新选择
                Intent intent_photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent_photo, IMAGE);
                mPhoto_popup.dismiss();
                break;
            case R.id.tips_close:
                mPhoto_tips_photo.dismiss();
                break;
            case R.id.reloadPic:
                CameraActivityFace.actionStart(mActivity);
                mPhoto_tips_photo.dismiss();
                break;
            // Back arrow in the action bar; its id comes from a different R class than the other
            // cases.
            case com.tordarel.idotoV2.R.id.back: //ActionBar返回
                finish();
                break;
        }
    }
    /**
     * Builds the retake-or-choose sheet; both options and cancel are routed to onClick, and each
     * option dismisses the sheet after acting.
     */
    public void showPhotoPopup(int layoutID) {
        mPhoto_popup = new PopupWindow(this);
        View view = LayoutInflater.from(FaceRecognition.this).inflate(R.layout.photo_popup_idcard, null);
        takephoto = (RelativeLayout) view.findViewById(R.id.takephoto);
        choosepic = (RelativeLayout) view.findViewById(R.id.pictures);
        photo_cancle = (Button) view.findViewById(R.id.photo_cancle);
        // 取消按钮
        photo_cancle.setOnClickListener(this);
        // 设置按钮监听
        takephoto.setOnClickListener(this);
        choosepic.setOnClickListener(this);
        handlePopWindow(mPhoto_popup, view);
    }


    /**
     * Builds the retake tips popup shown when vertify is set; close only dismisses it, while
     * reload opens the camera screen and then dismisses it.
     */
    public void showPhotoTips() {
        mPhoto_tips_photo = new PopupWindow(this);
        View view = LayoutInflater.from(FaceRecognition.this).inflate(R.layout.photo_popup_unpass, null);
        tips_close = (ImageView) view.findViewById(R.id.tips_close);
        tips_close.setOnClickListener(this);
        reloadPic = (Button) view.findViewById(R.id.reloadPic);
        reloadPic.setOnClickListener(this);
        handlePopWindow1(mPhoto_tips_photo, view);
    }

    //图片地址回调显示 选择照片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick with returned data is handled; a cancelled pick leaves
        // the screen as it was.
        if (requestCode == IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // The MediaStore DATA column gives the file-system path of the chosen image, which is
            // read from the first row of the query.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            // The picked image is saved with the tag "face", then ShowPicFace is opened on the
            // per-user face file path with mode "photo"; the upload button is wired here as well.
            FileUtils.saveBitmapForFace(FileUtils.getBitmap1(picturePath), picturePath, "face");
            String zhengPhoto = FileUtil.initPath() + "/" + OwnerInfoPreference.getmContact().getMUserId() + "face.jpg1";
            ShowPicFace.actionStart(mActivity, zhengPhoto, "photo");
            bottom_upload.setOnClickListener(this);
            cursor.close();
        }
    }

    //Popwindow
    public void handlePopWindow(final PopupWindow detailTimerPopWindow, View view) {
        // Shared setup for the bottom sheet: tapping outside it or above its content closes it,
        // and the window behind it is dimmed.
        detailTimerPopWindow.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout marks where the visible content starts; a finger lifted
                // above that line, for example at y 120 with content starting at 400, dismisses
                // the popup.
                int height = v.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        detailTimerPopWindow.dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, so taps inside the content
                // that miss the buttons do nothing.
                return true;
            }
        });
        detailTimerPopWindow.setContentView(view);
        // 设置弹窗的高度和宽度
        detailTimerPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The sheet takes 19/20 of the screen width; on a 1080-pixel-wide screen that is 1080 * 19
        // / 20 = 1026 pixels, centred at the bottom.
        detailTimerPopWindow.setWidth((getResources().getDisplayMetrics().widthPixels * 19) / 20);
        detailTimerPopWindow.setFocusable(true);
        // A transparent background drawable is set, which lets outside touches close the popup on
        // older platform versions while the content's own look stays visible.
        detailTimerPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        detailTimerPopWindow.showAtLocation((View) findViewById(R.id.face_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        params = mActivity.getWindow().getAttributes();
        // Dimming the window to 0.7 alpha darkens the screen behind the sheet; the dismiss
        // listener below puts it back to 1, however the popup closes.
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);
        detailTimerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
    }

    //Popwindow
    public void handlePopWindow1(final PopupWindow detailTimerPopWindow, View view) {
        // Same setup as handlePopWindow, but the popup is narrower and anchored near the top
        // instead of the bottom.
        detailTimerPopWindow.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        detailTimerPopWindow.dismiss();
                    }
                }
                return true;
            }
        });
        detailTimerPopWindow.setContentView(view);
        detailTimerPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Width is 16/20 of the screen width; on a 1080-pixel-wide screen that is 864 pixels.
        detailTimerPopWindow.setWidth((getResources().getDisplayMetrics().widthPixels * 16) / 20);
        detailTimerPopWindow.setFocusable(true);
        detailTimerPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//设置背景透明
        // The downward offset is also taken from the screen width, 9/20 of it, so a
        // 1080-pixel-wide screen places the popup 486 pixels below the top.
        detailTimerPopWindow.showAtLocation((View) findViewById(R.id.face_layout), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (getResources().getDisplayMetrics().widthPixels * 9) / 20);
        //设置背景半透明
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);
        detailTimerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
    }
}
