/*
 * Drives the capture and upload of photos of the front and back of an identity card. A tap on
 * either add area records the side in face and opens the camera. Public static flags, which this
 * class only ever resets, are read in onResume: they decide which saved front.jpg1/back.jpg1
 * previews from FileUtil.initPath() to show, whether to reopen the retry tips, and whether to
 * launch the gallery picker. A gallery pick returns through onActivityResult and goes to ShowPic
 * for confirmation. Once both sides are ready, doStoreInfo enables the upload button, whose
 * handler uploads the front image, the back image and the card info in strict sequence.
 */
package com.tordarel.idoto.activity.realname;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.tordarel.idoto.activity.IDCamera.camera.CameraActivity;
import com.tordarel.idoto.activity.camera.util.FileUtil;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.FileUtils;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.Loading_view;

import org.jetbrains.annotations.NotNull;

public class RealName extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RealName";

    /**
     * These views are filled from the realname layout by ButterKnife.bind in onCreate, so they are
     * null before that call.
     */
    @Bind(R.id.front_add_btn)
    public RelativeLayout front_add_btn;
    @Bind(R.id.back_add_btn)
    public RelativeLayout back_add_btn;
    @Bind(R.id.bottom_upload)
    public Button bottom_upload;
    @Bind(R.id.top_header6)
    public RelativeLayout top_header6;
    @Bind(R.id.name_t)
    public TextView name_t;
    @Bind(R.id.card_t)
    public TextView card_t;

    @Bind(R.id.front_face)
    public TextView front_face;
    @Bind(R.id.back_face)
    public TextView back_face;
    /**
     * Preview images of the two card sides, set from the saved files in onResume and doStoreInfo.
     */
    @Bind(R.id.front_img)
    public ImageView front_img;
    @Bind(R.id.back_img)
    public ImageView back_img;

    /**
     * Views of the retry tips popup, assigned each time showPhotoTips inflates it.
     */
    public ImageView tips_close;
    public TextView reloadPic;


    /**
     * Window attributes shared by both popup helpers. They set alpha to 0.7 to dim the screen
     * while a popup is open and back to 1 on dismiss.
     */
    public WindowManager.LayoutParams params;
    /**
     * Chooser popup built by showPhotoPopup. The photo_cancle, pictures and takephoto branches of
     * onClick dismiss it, so they rely on it having been built.
     */
    public PopupWindow mPhoto_popup;
    /**
     * Retry tips popup built by showPhotoTips; onResume dismisses any earlier instance before a
     * new one may be built.
     */
    public PopupWindow mPhoto_tips_photo;
    public Button photo_cancle;
    /**
     * These are static so other screens can report a captured side. This class only ever sets them
     * to false, and onResume reads them to choose which previews to show and whether to enable
     * upload.
     */
    public static boolean front_success, back_success;
    /**
     * When true on resume, the retry tips popup is shown; onCreate resets it to false.
     */
    public static boolean vertify;

    public RelativeLayout takephoto;
    public RelativeLayout choosepic;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private final static int IMAGE = 10001;
    /**
     * When true on resume, the gallery picker is opened once and the flag is cleared.
     */
    public static boolean is_photo;
    /**
     * The side being captured: "front" or "back" after a tap on an add area, and empty before
     * that. It names the saved file in onActivityResult and chooses the camera mode in the
     * reloadPic branch.
     */
    private String face = "";
    /**
     * Loading dialog shown during the upload chain; onClick dismisses it first on any click.
     */
    private Loading_view mLoading;



    /**
     * Binds the views before anything touches them, then resets all static flags so that state
     * from an earlier visit to this screen does not carry over.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realname);
        ButterKnife.bind(this);
        mActivity = this;
        vertify= false;
        mLoading = new Loading_view(this, R.style.CustomDialog);
        is_photo = false;
        front_success = false;
        back_success = false;
        initActionBar();
        setOnClick();

    }


    /**
     * Sets the title and wires two back controls. The back icon goes through onClick and the back
     * layout calls finish directly; both end the activity.
     */
    protected void initActionBar() {

        ((TextView) findViewById(com.tubb.smrv.R.id.title)).setText(R.string.idcard_take_photo);
        ((ImageView) findViewById(com.tordarel.idotoV2.R.id.back)).setOnClickListener(this);
        ((RelativeLayout) findViewById(com.tordarel.idotoV2.R.id.back_layout)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * The upload button starts with no listener, so it does nothing until doStoreInfo attaches
     * this activity once both sides are captured.
     */
    protected void setOnClick() {
        front_add_btn.setOnClickListener(this);
        back_add_btn.setOnClickListener(this);
        bottom_upload.setOnClickListener(null);

    }

    /**
     * Runs on first show and again on each return from the camera, picker or confirmation screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both popups are dismissed first so that a stale popup does not stay on screen when the
        // tips may be shown again below.
        if(mPhoto_tips_photo !=null)
            mPhoto_tips_photo.dismiss();
        if(mPhoto_popup!=null)
            mPhoto_popup.dismiss();

        LogEx.d(TAG, front_success + "-front_success----back_success " + back_success);
        // If both sides are ready, both previews are shown and upload is enabled; otherwise only
        // the side that is ready is shown.
        if (front_success && back_success) {
            doStoreInfo();
        } else if (front_success) {

            // An image wider than 800 px is scaled to 800 px wide with its aspect ratio kept, so
            // 1600x1200 becomes 800x600 (800*1200/1600). A narrower image is shown as decoded.
            Bitmap old = BitmapFactory.decodeFile(FileUtil.initPath() + "/front.jpg1");
            if (old.getWidth() <= 800) {
                front_img.setImageBitmap(old);
            } else {
                Bitmap bb = Bitmap.createScaledBitmap(old, 800, 800 * old.getHeight() / old.getWidth(), true);
                front_img.setImageBitmap(bb);
            }
        } else if (back_success) {
            LogEx.d(TAG, "-----1");
            Bitmap old = BitmapFactory.decodeFile(FileUtil.initPath() + "/back.jpg1");
            if (old.getWidth() <= 800) {
                back_img.setImageBitmap(old);
            } else {
                LogEx.d(TAG, "----s-1");
                Bitmap bb = Bitmap.createScaledBitmap(old, 800, 800 * old.getHeight() / old.getWidth(), true);
                back_img.setImageBitmap(bb);
            }

            LogEx.d(TAG, "-----2");
        }

        if(vertify){
            showPhotoTips();
        }


        // The flag is cleared after the launch so the picker does not reopen when this activity
        // resumes after it.
        if (is_photo) {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, IMAGE);
            is_photo = false;
        }

    }


    /**
     * Central click handler for the action bar back icon, the two add areas, the controls of both
     * popups, and the upload button.
     */
    @Override
    public void onClick(View v) {

        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        switch (v.getId()) {
            case com.tordarel.idotoV2.R.id.back:
                finish();
                break;
            case R.id.front_add_btn:
                // The side's flag is cleared before the camera opens, so its old preview no longer
                // counts as ready. Camera mode 1 is used for the front and mode 2 for the back.
                front_success = false;
                face = "front";
                CameraActivity.toCameraActivity(mActivity, 1);
                break;
            case R.id.back_add_btn:
                back_success = false;
                face = "back";
                CameraActivity.toCameraActivity(mActivity, 2);
                break;
            case R.id.photo_cancle:
                mPhoto_popup.dismiss();
                break;
            case R.id.pictures:
                startActivityForResult(new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE);
                mPhoto_popup.dismiss();
                break;
            // Retry from the tips popup reopens the camera for the side recorded in face. When no
            // side was recorded, it falls back to actionStart with face.
            case R.id.reloadPic:
                mPhoto_tips_photo.dismiss();
                if(face.equalsIgnoreCase("front")){
                    front_success =false;
                    face = "front";
                    CameraActivity.toCameraActivity(mActivity, 1);
                }
                else if(face.equalsIgnoreCase("back")){
                    back_success =false;
                    face = "back";
                    CameraActivity.toCameraActivity(mActivity, 2);
                }else {
                    CameraActivity.actionStart(mActivity,face);
                }
                break;
            case R.id.takephoto:
                CameraActivity.actionStart(mActivity,face);
                mPhoto_popup.dismiss();
                break;
            // The three uploads run strictly in sequence, and each one starts only from the
            // previous step's success callback. Any failure dismisses the dialog and shows the
            // server message; the image steps also append which side failed.
            case R.id.bottom_upload:

                if (mLoading != null && !mLoading.isShowing()) {
                    mLoading.show();
                }
                //step1: upload front pic
                LogEx.d(TAG,"CARDINFO  = "+ OwnerInfoPreference.getmCardInfo().toString());
                MethodInterface.getInstance().upCardImg(IDTConstants.CardImgType.CARD_IMG_FRONT, FileUtil.initPath() + "/front.jpg1",
                        new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer frontResult) {
                                //step2: upload back pic
                                MethodInterface.getInstance().upCardImg(IDTConstants.CardImgType.CARD_IMG_BACK, FileUtil.initPath() + "/back.jpg1",
                                        new ICallbackListener<Integer>() {
                                            @Override
                                            public void onRespSuccess(@NotNull Integer backResult) {
                                                //step3: upload card info
                                                MethodInterface.getInstance().upCardInfo(OwnerInfoPreference.getmCardInfo(), new ICallbackListener<Integer>() {
                                                    @Override
                                                    public void onRespSuccess(@NotNull Integer infoResult) {
                                                        if (mLoading != null && mLoading.isShowing()) {
                                                            mLoading.dismiss();
                                                        }
                                                        // Only after all three steps succeed does the code
                                                        // open face recognition, record that the card is
                                                        // done, and close this screen.
                                                        FaceRecognition.actionStart(mActivity);
                                                        OwnerInfoPreference.setAlreadyIDCard(true);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onRespFailed(@NotNull String msg) {
                                                        if (mLoading != null && mLoading.isShowing()) {
                                                            mLoading.dismiss();
                                                        }
                                                        WorldToast.getInstance().showToast(msg);
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onRespFailed(@NotNull String msg) {
                                                if (mLoading != null && mLoading.isShowing()) {
                                                    mLoading.dismiss();
                                                }
                                                WorldToast.getInstance().showToast(msg + "upload idcard back img failed,plz check and retry");
                                            }
                                        });
                            }

                            @Override
                            public void onRespFailed(@NotNull String msg) {
                                if (mLoading != null && mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }
                                WorldToast.getInstance().showToast(msg + "upload idcard front img failed,plz check and retry");
                            }
                        });
                break;
            case R.id.tips_close:
                mPhoto_tips_photo.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Shows both saved previews with the same 800 px width limit used in onResume. It then makes
     * the upload button active, giving it the start color and this activity as its listener, and
     * fills the header with the stored name and card number.
     */
    public void doStoreInfo() {


            Bitmap old1 = BitmapFactory.decodeFile(FileUtil.initPath() + "/back.jpg1");
            if (old1.getWidth() <= 800) {
                back_img.setImageBitmap(old1);
            } else {
                LogEx.d(TAG, "----s-1");
                Bitmap bb = Bitmap.createScaledBitmap(old1, 800, 800 * old1.getHeight() / old1.getWidth(), true);
                back_img.setImageBitmap(bb);
            }

        Bitmap old = BitmapFactory.decodeFile(FileUtil.initPath() + "/front.jpg1");
        if (old.getWidth() <= 800) {
            front_img.setImageBitmap(old);
        } else {
            Bitmap bb = Bitmap.createScaledBitmap(old, 800, 800 * old.getHeight() / old.getWidth(), true);
            front_img.setImageBitmap(bb);

        }
        bottom_upload.setBackgroundColor(getResources().getColor(R.color.start_color));
        bottom_upload.setOnClickListener(this);

        top_header6.setVisibility(View.VISIBLE);
        name_t.setText(OwnerInfoPreference.getmContact().getMUserName());
        card_t.setText(OwnerInfoPreference.getmContact().getMIdCard());

    }

    /**
     * Builds the chooser popup with take-photo, gallery and cancel actions, all routed to onClick,
     * and shows it through handlePopWindow.
     */
    public void showPhotoPopup(int type) {
        mPhoto_popup = new PopupWindow(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.photo_popup_idcard, null);
        takephoto = (RelativeLayout) view.findViewById(R.id.takephoto);
        choosepic = (RelativeLayout) view.findViewById(R.id.pictures);

        photo_cancle = (Button) view.findViewById(R.id.photo_cancle);
        photo_cancle.setOnClickListener(this);
        takephoto.setOnClickListener(this);
        choosepic.setOnClickListener(this);

        handlePopWindow(mPhoto_popup, view);
    }

    /**
     * Builds the retry tips popup, whose close and reload actions go through onClick, and shows it
     * through handlePopWindow1.
     */
    public void showPhotoTips() {
        mPhoto_tips_photo = new PopupWindow(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.photo_popup_unpass, null);
        tips_close = (ImageView) view.findViewById(R.id.tips_close);
        tips_close.setOnClickListener(this);
        reloadPic = (TextView) view.findViewById(R.id.reloadPic);
        reloadPic.setOnClickListener(this);

        handlePopWindow1(mPhoto_tips_photo, view);
    }


    /**
     * Acts only on a successful gallery pick that carries data. It looks up the file path in the
     * MediaStore DATA column and passes the bitmap, path and face to FileUtils.saveBitmapForFace.
     * It then opens ShowPic on FileUtil.initPath()/<face>.jpg1, the same file that onResume and
     * the upload read when face is front or back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            // The finally block closes the cursor whatever happens while the path is read or the
            // image is saved.
            try {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            String picturePath = cursor.getString(columnIndex);

            Log.e(TAG, "getPic from phone path  ==  "  + picturePath);

            Bitmap bitmap1 = FileUtils.getBitmap1(picturePath);

            FileUtils.saveBitmapForFace(bitmap1, picturePath, face);

            String confirmImgPath = FileUtil.initPath() + "/" + face + ".jpg1";
            ShowPic.actionStart(mActivity,confirmImgPath,"photo");

            } finally {
            cursor.close();
            }


        }


    }


    /**
     * Shows the chooser popup at the bottom centre of realname_layout at 19/20 of the screen width
     * (1026 px on a 1080 px screen). It dims the activity while the popup is open and restores
     * full opacity in the dismiss listener.
     */
    public void handlePopWindow(final PopupWindow detailTimerPopWindow, View view) {
        detailTimerPopWindow.setOutsideTouchable(true);
        // Every touch on the content view is consumed. The popup is dismissed only when a finger
        // lifts above the top of pop_layout, which is the area above the panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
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
        detailTimerPopWindow.setWidth(getResources().getDisplayMetrics().widthPixels * 19 / 20);
        detailTimerPopWindow.setFocusable(true);
        // A transparent background is set because PopupWindow needs a background for outside
        // touches to dismiss it on older Android versions.
        detailTimerPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        detailTimerPopWindow.showAtLocation((View) findViewById(R.id.realname_layout), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);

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

    /**
     * Works the same way as handlePopWindow, but the popup is 16/20 of the screen width and
     * anchored to the top centre with a y offset of 9/20 of the width. On a 1080 px screen that is
     * 864 px wide and 486 px down.
     */
    public void handlePopWindow1(final PopupWindow detailTimerPopWindow, View view) {
        detailTimerPopWindow.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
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
        detailTimerPopWindow.setWidth(getResources().getDisplayMetrics().widthPixels * 16 / 20);
        detailTimerPopWindow.setFocusable(true);
        detailTimerPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        detailTimerPopWindow.showAtLocation((View) findViewById(R.id.realname_layout), Gravity.TOP
                | Gravity.CENTER_HORIZONTAL, 0, getResources().getDisplayMetrics().widthPixels * 9 / 20);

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

    /**
     * Opens this screen with a plain intent and no extras; all of its state comes from the static
     * flags and preferences.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,RealName.class);
        context.startActivity(intent);
    }
}
