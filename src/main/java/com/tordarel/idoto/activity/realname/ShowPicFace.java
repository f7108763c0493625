/*
 * Shows the captured face picture and lets the user retake or accept it, reporting the choice
 * through static flags on FaceRecognition. onCreate clears those flags and reads the photo mode.
 * When a PicPath extra exists, it loads the picture from a fixed file built from the storage path
 * and MFKJApplication.UserId, then counts the faces in it with Android's FaceDetector. Retry
 * reopens the face camera or, in photo mode, sets re_photo. Confirm sets photo_suceess, and both
 * buttons then close the screen.
 */
package com.tordarel.idoto.activity.realname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.camera.activity.CameraActivityFace;
import com.tordarel.idoto.activity.camera.util.FileUtil;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.utiils.FileUtils;

public class ShowPicFace extends Activity implements View.OnClickListener{

	@Bind(R.id.middle)
	public	 ImageView photo;
	
	@Bind(R.id.retry)
	public	 TextView retry;
	
	@Bind(R.id.confrim)
	public TextView confrim;
	
	public	 Activity mActivity;
	
	private  String path="",TAG="cys_showpicface";
	
	private boolean  is_photo=false;//是否是拍照
	//	人脸检测	
	private FaceDetector myFaceDetect;//人脸检测器
    private FaceDetector.Face[] myFace;//检测到的人脸
    private int numberOfFaceDetected=0;//检测到的人脸的个数
    /**
     * Caps detection at five faces, and both the result array and the detector are sized from this
     * value.
     */
    private int numberOfFace=5;//最大一个可检测多少张人脸
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 		
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.real_show);
		ButterKnife.bind(this);
		mActivity=this;
		
		// All three flags are reset on each open so values from an earlier visit don't carry over.
		FaceRecognition.photo_suceess=false;
		FaceRecognition.vertify=false;
		FaceRecognition.re_photo=false;
		
		is_photo=false;
		if(getIntent().getStringExtra("Photo")!=null&&getIntent().getStringExtra("Photo").equalsIgnoreCase("photo")){
			is_photo=true;
		}
		
		setOnClick();
		
			path=getIntent().getStringExtra("PicPath");
			Log.e(TAG,""+path);
			if(path!=null)
			{
				try{
					// The PicPath extra only decides whether loading happens; the picture itself
					// is always read from this per-user file.
					path=FileUtil.initPath()+"/"+MFKJApplication.UserId+"face.jpg1";
					Bitmap bitmap=FileUtils.getBitmap1(path);
					photo.setImageBitmap(bitmap);
					// FaceDetector needs RGB_565 bitmaps, so a mutable copy in that format is made
					// instead of passing the decoded bitmap.
					Bitmap bmp = bitmap.copy(Bitmap.Config.RGB_565, true);
					int imageWidth = bmp.getWidth();
					 int imageHeight = bmp.getHeight();
					 
					 /**
					  * 调用人脸识别 数组中存放人脸图片的数据
					  */
					 myFace=new FaceDetector.Face[numberOfFace];
					 myFaceDetect=new FaceDetector(imageWidth, imageHeight, numberOfFace);
					 numberOfFaceDetected = myFaceDetect.findFaces(bmp, myFace);
					 
					 Log.e(TAG,"face number  = "+numberOfFaceDetected+" width "+imageWidth+"   "+imageHeight);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
	}
	
	protected void setOnClick(){
		retry.setOnClickListener(this);
		confrim.setOnClickListener(this);
	}
	
	public void onClick(View v){
		int i=v.getId();
		switch (i) {
		case  R.id.retry:{
			if(!is_photo)
			{
				CameraActivityFace.actionStart(mActivity);
			}
			else
			{
				FaceRecognition.re_photo=true;
			}
			finish();
			break;}
			
		case R.id.confrim:{
			vertify();
			finish();
			break;}
		
		default:
		}
	}
	
	
	
	public void vertify(){
		FaceRecognition.photo_suceess=true;
	}
	
	public static void actionStart(Context context, String picPath,String photoMode)
	{
		Intent i=new Intent(context, ShowPicFace.class);
		i.putExtra("PicPath", picPath);
		i.putExtra("Photo", photoMode);
		context.startActivity(i);
	}
    /**
     * Back is ignored, so the screen closes only through retry or confirm.
     */
    @Override
    public void onBackPressed() {
    	return;
    }
}
