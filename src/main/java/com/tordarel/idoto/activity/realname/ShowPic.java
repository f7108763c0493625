/*
 * Shows a captured ID card picture full screen and lets the user retake it or confirm it for
 * recognition. onCreate reads the picture path and photo mode from the intent, decodes the
 * picture, and picks the card side from whether the path contains "front". Retry reopens the
 * camera for that side and then closes, or in photo mode only sets RealName.is_photo before
 * closing. Confirm shows a loading dialog through the handler and passes the path, handler and
 * side to AliUtil.trygetCardNum. Handler messages 2 and 3 then set RealName flags and close the
 * screen.
 */
package com.tordarel.idoto.activity.realname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tordarel.idoto.activity.IDCamera.camera.CameraActivity;
import com.tordarel.idoto.utiils.AliUtil;
import com.tordarel.idoto.utiils.FileUtils;
import com.tordarel.idoto.view.Loading_view;

/*
 * 展示照片，用户确认，调用OCR
 * 
 */

public class ShowPic extends Activity implements View.OnClickListener{

	@Bind(R.id.middle)
	public	 ImageView photo;
	
	@Bind(R.id.retry)
	public	 TextView retry;
	
	@Bind(R.id.confrim)
	public TextView confrim;
	
	public	 Activity mActivity;
	
	private  Loading_view shapeLoadingDialog;
	private  String path="",TAG="cys_showpic",face="";
	
	private boolean  is_photo=false;//是否是拍照
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 		
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.real_show);
		ButterKnife.bind(this);
		mActivity=this;
		shapeLoadingDialog=new Loading_view(mActivity,R.style.CustomDialog);
		
		// Resets RealName.vertify on every open so a value left from an earlier visit doesn't
		// carry over; only handler message 3 sets it true again.
		RealName.vertify=false;
		is_photo=false;
		if(getIntent().getStringExtra("Photo")!=null&&getIntent().getStringExtra("Photo").equalsIgnoreCase("photo")){
			is_photo=true;
		}
		
		setOnClick();
		
		try{
			path=getIntent().getStringExtra("PicPath");
			if(path!=null)
			{
				Bitmap bitmap=FileUtils.getBitmap1(path);
				// A path like "/x/front1.jpg" gives "front", and any other path gives "back".
				if(path.contains("front"))
					face="front";
				else
					face="back";
				
				photo.setImageBitmap(bitmap);
				Log.e(TAG,"getPic from RealName  ==  "+path+"   width  "+bitmap.getWidth()+"  height  "+bitmap.getHeight());
			}
		}
		catch (Exception e)
		{
			// A failed decode is only logged, and the screen stays open without a picture.
			Log.e(TAG,e.toString());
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
				// Clears the side's success flag before reopening the camera, with 1 for front and
				// 2 for back; face stays empty when no path was given, which leads to the generic
				// camera start.
				if(face.equalsIgnoreCase("front"))
				{
					RealName.front_success=false;
					face="front";
					CameraActivity.toCameraActivity(mActivity,1);
				}
				else if(face.equalsIgnoreCase("back"))
				{
					RealName.back_success=false;
					face="back";
					CameraActivity.toCameraActivity(mActivity,2);
				}
				else{
					CameraActivity.actionStart(mActivity,face);
				}
			}
			else
			{
				RealName.is_photo=true;
			}
			finish();
			break;}
			
		case R.id.confrim:{
			vertify();
			break;}
		
		default:
		}
	}
	
	
	private Handler MyHandler=new Handler(){
		@Override 
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Log.d(TAG," MyHandler  msg what "+msg.what); 
			
			// Every message first dismisses a visible dialog, so message 1 shows it again with the
			// recognizing title.
			if(shapeLoadingDialog!=null&&shapeLoadingDialog.isShowing())
				shapeLoadingDialog.dismiss();

			switch(msg.what)
			{
			case 1:
				shapeLoadingDialog.setTitle("识别中..");
				shapeLoadingDialog.show();
				break;
			case 2:
				if(shapeLoadingDialog!=null&&shapeLoadingDialog.isShowing())
					shapeLoadingDialog.dismiss();
				RealName.vertify=false;
				if(face.equalsIgnoreCase("front"))
					RealName.front_success=true;
				else
					RealName.back_success=true;
				finish();
				break;
			// Message 3 sets RealName.vertify true and closes without marking either side as
			// successful.
			case 3:
				if(shapeLoadingDialog!=null&&shapeLoadingDialog.isShowing())
					shapeLoadingDialog.dismiss();
				RealName.vertify=true;
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	public void vertify(){
		// Message 1 is queued before the recognition call, so the dialog appears once the looper
		// handles it.
		MyHandler.sendEmptyMessage(1);
		AliUtil.trygetCardNum(path,MyHandler,face);//开始识别照片
	}
	
	/**
	 * photoMode selects photo mode when it equals "photo", ignoring case.
	 */
	public static void actionStart(Context context, String picPath,String photoMode)
	{
		Intent i=new Intent(context, ShowPic.class);
		i.putExtra("PicPath", picPath);
		i.putExtra("Photo", photoMode);
		context.startActivity(i);
	}


}
