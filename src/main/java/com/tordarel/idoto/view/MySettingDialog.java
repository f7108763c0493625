/*
 * Confirm-or-cancel dialog with one message line. The title given to the four-argument constructor
 * becomes the message text, and tapping confirm calls the listener before the dialog closes.
 */
package com.tordarel.idoto.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarel.idoto.R;

public class MySettingDialog extends AlertDialog implements View.OnClickListener {
    private OnEditInputFinishedListener mListener;
    /**
     * Assigned in onCreate, so null until the dialog is first shown.
     */
    public RelativeLayout confirm_layout, cancle_layout;
    public TextView text_setting;
    public Context mContext;
    public String mTitle;

    /**
     * Called with no arguments, only from the confirm row and before dismiss.
     */
    public interface OnEditInputFinishedListener {
        public void editInputFinished();
    }

    protected MySettingDialog(Context context) {
        super(context);
    }

    public MySettingDialog(Context context, OnEditInputFinishedListener listener, String title, String hint) {
        super(context);
        mListener = listener;
        mContext = context;
        mTitle = title;
    }

    protected MySettingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected MySettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_to_setting);

        text_setting = (TextView) findViewById(R.id.text_setting);
        // With the protected constructors mTitle stays null, which setText shows as empty text.
        text_setting.setText(mTitle);
        confirm_layout = (RelativeLayout) findViewById(R.id.confirm_layout);
        cancle_layout = (RelativeLayout) findViewById(R.id.cancle_layout);

        // 设置监听
        confirm_layout.setOnClickListener(this);
        cancle_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id, which here is the cancel row, closes the dialog without calling the
        // listener.
        int id = v.getId();
        if (id == R.id.confirm_layout) {
            if (mListener != null) {
                mListener.editInputFinished();
            }
            dismiss();
        } else {
            dismiss();
        }
    }
}
