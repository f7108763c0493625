/*
 * Lets the user add an image to a chat, either by taking a photo with the camera or by picking one
 * from the gallery, then compresses it and posts the result as a MessageInfo on EventBus. A click
 * first checks the storage write permission; if it is missing, the permission is requested, and
 * onRequestPermissionsResult resumes the matching action when called with that code. The camera
 * path writes into a new file under the app's external files directory and keeps that file's URI
 * in imageUri. imageUri is saved in the instance state so onActivityResult can still open the
 * photo after the fragment is recreated. Both paths end in the same kind of callback, which builds
 * a reply message from the compressed file path.
 */
package com.tordarel.idoto.fragment.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.fragment.BaseFragment;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.ImageUtil;
import com.tordarel.idoto.utiils.Util;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChatFunctionFragment extends BaseFragment {
    /**
     * The two permission codes must differ, because onRequestPermissionsResult decides from the
     * code whether to take or pick a photo. REQUEST_CODE_TAKE_PHOTO and REQUEST_CODE_PICK_IMAGE
     * play the same role in onActivityResult.
     */
    private static final int PERMISSION_REQUEST_TAKE_PHOTO = 6;
    private static final int PERMISSION_REQUEST_CHOOSE_PHOTO = 7;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_IMAGE = 3;
    /**
     * Set by takePhoto and read back in onActivityResult for the camera request.
     */
    private Uri imageUri;
    /**
     * The camera output file, named with the current time in milliseconds, so each shot gets a
     * fresh name.
     */
    private File output;
	/**
	 * Cached so that a second onCreateView returns the same inflated view and binds the views only
	 * once.
	 */
	private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, and imageUri then stays null until takePhoto sets
        // it.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_chat_function, container, false);
			ButterKnife.bind(this, rootView);
        }
        return rootView;
	}

    @OnClick({R.id.chat_function_photo, R.id.chat_function_photograph})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.chat_function_photograph:  //拍照
                // Both buttons check the same permission; only the request code differs, and that
                // code picks the action to resume.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_TAKE_PHOTO);
                } else {
                    takePhoto();
                }
				break;
			case R.id.chat_function_photo:  //相册
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CHOOSE_PHOTO);
                } else {
                    choosePhoto();
                }

				break;
            default:
                break;
		}
	}


    private void takePhoto() {
	    //存放文件的路径
        String rootPath = MFKJApplication.getContext().getExternalFilesDir(null).getPath() + "/mf_takphoto";
        File rootFil = new File(rootPath);
        if (!rootFil.exists()) {
            // mkdir creates only the last directory level; its parent is the app's external files
            // directory.
            rootFil.mkdir();
        }
        //新建文件
        output = new File(rootFil,System.currentTimeMillis() + ".jpg");
        //创建文件
        try {
            //如果存在就删除后创建
            if (output.exists()) {
                output.delete();
            }
            output.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //将file对象转化为Uri对象
        //如果版本低于7.0直接用Uri.fromFile(file)
        //如果在7.0以上要使用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //使用provider
            imageUri = FileProvider.getUriForFile(MFKJApplication.getContext(),"com.tordarel.idotoV2.fileProvider",output);
        }else {
            //获取文件的Uri
            imageUri = Uri.fromFile(output);
        }

        //启动相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the image to this URI, so the result reads the
        // photo from imageUri instead of from the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent,REQUEST_CODE_TAKE_PHOTO);
    }

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        //将照片转为二进制数据
                        InputStream inputStream = getActivity().getContentResolver().openInputStream(imageUri);
                        LogEx.d("CYSaa--", imageUri.getPath());
                        ImageUtil.compressImage1(inputStream, new FileCallback() {
                            @Override
                            public void callback(boolean isSuccess, String outfile, Throwable t) {
                                if (!isSuccess) {
                                    Log.d("CYSaa--", "失败");
                                    return;
                                }
                                MessageInfo message = new MessageInfo();
                                // The message id is the current time in milliseconds.
                                message.setMsgId(String.valueOf(System.currentTimeMillis()));
                                message.setReplyInfo(new ReplyInfo(0, 0L, 1, outfile, Integer.valueOf(MFKJApplication.getUsrId()),
                                        Util.getCurrentTimeTask(), "", 2, 1, 0, new ArrayList<>()));
                                EventBus.getDefault().post(message);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("CYSaa--",e.toString());
                        toastShow("失败");
                    }
                } else {
                    Log.d("CYSaa--","失败");
                }
                break;

            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picked content URI is turned into a file path through the MediaStore
                        // DATA column before compression; without a path the content stream is
                        // compressed directly.
                        FileCallback fileCallback = new FileCallback() {
                            @Override
                            public void callback(boolean isSuccess, String outfile, Throwable t) {
                                if (!isSuccess) {
                                    Log.d("CYSaa--", "失败");
                                    return;
                                }
                                MessageInfo message = new MessageInfo();
                                message.setMsgId(String.valueOf(System.currentTimeMillis()));
                                // Built the same way as in the camera path, so messages from
                                // either source have the same shape apart from the file path.
                                message.setReplyInfo(new ReplyInfo(0, 0L, 1, outfile, Integer.valueOf(MFKJApplication.getUsrId()),
                                        Util.getCurrentTimeTask(), "", 2, 1, 0, new ArrayList<>()));
                                EventBus.getDefault().post(message);
                            }
                        };
                        // getRealPathFromURI returns null when the query gives no cursor or no
                        // rows, and then the picked content is read as a stream instead.
                        String path = getRealPathFromURI(data.getData());
                        if (path != null) {
                            ImageUtil.compressImage(path, fileCallback);
                        } else {
                            ImageUtil.compressImage1(getActivity().getContentResolver().openInputStream(data.getData()), fileCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("rance", e.getMessage());
                    }

                } else {
                    Log.d("rance","失败");
                }
                break;

                default:
                    break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The two codes differ, so at most one of these blocks runs for a given result.
        if (requestCode == PERMISSION_REQUEST_TAKE_PHOTO) {
            // An empty grantResults array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                toastShow("请同意系统权限后继续");
            }
        }
        if (requestCode == PERMISSION_REQUEST_CHOOSE_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                toastShow("请同意系统权限后继续");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Queries the URI for the MediaStore DATA column and returns the first row's value. It returns
     * null when there is no cursor or no rows. getColumnIndexOrThrow throws if the provider lacks
     * the column, and the finally block still closes the cursor before that reaches the caller's
     * catch.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if(cursor.moveToFirst()){
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
        } finally {
            cursor.close();
        }
        return res;
    }
}
