/*
 * Custom AlertDialog that shows the delete_layout_layout view in a 200 dp wide window and treats a
 * tap on its delete area as confirmation. The listener's onClickCallBack runs first, and then the
 * dialog closes.
 */
package com.tordarel.idoto.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tordarel.idoto.R;
import com.tordarel.idoto.utiils.Util;

/**
 * 自定义删除弹出对话框
 */
public class DeleteAlertDialog extends AlertDialog implements View.OnClickListener
{

    private OnEditInputFinishedListener mListener;
    private RelativeLayout delete_layout;
    private Context mContext;

    protected DeleteAlertDialog(Context context)
    {
        super(context);
    }

    /**
     * Stores the context that onCreate needs to turn the 200 dp width into pixels, and the
     * listener that is told about the tap.
     */
    public DeleteAlertDialog(Context context, OnEditInputFinishedListener mListener)
    {
        super(context);
        this.mListener = mListener;
        mContext = context;

    }


    protected DeleteAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    protected DeleteAlertDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_layout_layout);
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // The window width is fixed at 200 dp, converted through Util.dp2px; the height follows
        // the content.
        layoutparams.width = Util.dp2px(mContext,200);
        layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutparams);

        // This id comes from com.tordarel.idotoV2.R, not com.tordarel.idoto.R. delete_layout_layout has
        // to contain that id.
        delete_layout = (RelativeLayout) findViewById(com.tordarel.idotoV2.R.id.delete_layout);
        // The whole delete area acts as one button, with this dialog as its listener.
        delete_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // With no listener, the tap only closes the dialog.
        if(mListener !=null){
            mListener.onClickCallBack();
        }
        dismiss();
    }

    /**
     * Single callback, fired when the delete area is tapped and before the dialog is dismissed.
     */
    public interface OnEditInputFinishedListener
    {
        public void onClickCallBack();
    }

}
