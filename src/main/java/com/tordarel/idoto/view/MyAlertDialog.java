/*
 * Dialog that asks for one line of text: it shows the given title and hint, opens the soft
 * keyboard on the input, and on confirm hands the typed text and the field to the listener. Only
 * the four-argument constructor stores the context, title, hint and listener that onCreate and
 * onClick read. Either button closes the dialog and hides the keyboard.
 */
package com.tordarel.idoto.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tordarel.idoto.R;

public class MyAlertDialog extends AlertDialog implements View.OnClickListener {
    private OnEditInputFinishedListener mListener;
    private EditText etPassword;
    private TextView btnConfrim, btnCancel, title;
    private Context mContext;
    private String mTitle, mHint;

    /**
     * Called only on confirm and before dismiss, with the raw text, which may be empty, and the
     * input field itself.
     */
    public interface OnEditInputFinishedListener {
        public void editInputFinished(String msg, EditText edt);
    }

    protected MyAlertDialog(Context context) {
        super(context);
    }

    public MyAlertDialog(Context context, OnEditInputFinishedListener listener, String title, String hint) {
        super(context);
        mListener = listener;
        mContext = context;
        mTitle = title;
        mHint = hint;
    }

    protected MyAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_layout);

        etPassword = (EditText) findViewById(R.id.et_password);
        btnConfrim = (TextView) findViewById(R.id.confirm);
        btnCancel = (TextView) findViewById(R.id.cancel);
        // This id comes from the com.tordarel.idotoV2 R class, not this package's R.
        title = (TextView) findViewById(com.tordarel.idotoV2.R.id.title_txt);
        title.setText(mTitle);
        etPassword.setHint(mHint);
        //赋值自动打开键盘
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the input while the dialog is being built; flag 0 requests no
        // extra behaviour.
        imm.showSoftInput(etPassword, 0);

        // 设置监听
        btnConfrim.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id, which here is the cancel button, just closes; both paths then hide the
        // keyboard using the field's window token.
        int id = v.getId();
        if (id == R.id.confirm) {
            if (mListener != null) {
                String msg = etPassword.getText().toString();
                mListener.editInputFinished(msg,etPassword);
            }
            dismiss();
        } else {
            dismiss();
        }
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
    }
}
