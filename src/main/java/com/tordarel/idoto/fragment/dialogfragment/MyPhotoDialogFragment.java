/*
 * Shows a title-less dialog that slides up and offers three buttons for picking a picture. Cancel
 * dismisses the dialog. Camera and album pass the hosting Activity to ImageUtil to start the
 * matching selection. The only state is selectFront: setSelectFront sets it, and the camera
 * listener reads it on each tap.
 */
package com.tordarel.idoto.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.tordarel.idoto.R;
import com.tordarel.idoto.utiils.AnimationUtil;
import com.tordarel.idoto.utiils.ImageUtil;

import java.util.ArrayList;

public class MyPhotoDialogFragment extends BaseDialogFragment {

    private static final String TAG = "MyPhotoDialogFragment";

    private Button btn_cancel;
    private Button btn_camera;
    private Button btn_album;

    /**
     * Read when the camera button is tapped, not when the view is built, so setSelectFront affects
     * any later tap; stays false if never set.
     */
    private boolean selectFront = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The no-title feature is requested before the view is returned because Android window
     * features must be requested before content is set. bindUI runs on the inflated view before it
     * is animated and returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去掉标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//或者定义主题样式
        // attachToRoot is false because the dialog adds the returned view to its window itself.
        View view = inflater.inflate(R.layout.dialog_choose_pic, container,false);
        bindUI(view);
        AnimationUtil.selfSlideUpAnimation(view,150);
        return view;
    }

    public void setSelectFront(boolean slectFront) {
        this.selectFront = slectFront;
    }

    private void bindUI(View view) {

        // The cancel id comes from com.tordarel.idotoV2.R, the other buttons from com.tordarel.idoto.R.
        btn_cancel = (Button) view.findViewById(com.tordarel.idotoV2.R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_camera = (Button) view.findViewById(R.id.btn_camera);
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh empty list is built on every tap. The dialog stays open after a camera
                // or album tap; only cancel dismisses it.
                ImageUtil.selectImageFromCamera(getActivity(),new ArrayList<String>(),selectFront);
            }
        });

        btn_album = (Button) view.findViewById(R.id.btn_album);
        btn_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the literal 1 and a new empty list on each tap.
                ImageUtil.selectImageFromAlbum(getActivity(),1,new ArrayList<String>());
            }
        });
    }


}
