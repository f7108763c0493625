package com.tordarel.idoto.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tordarel.idoto.R;

/**
 * Modal loading dialog: a spinner with a line of text under it. setTitle changes the text. Its
 * theme (R.style.CustomDialog unless another is given) takes away the title and the frame.
 */
public class Loading_view extends Dialog {
    private final TextView mText;

    public Loading_view(Context context) {
        this(context, R.style.CustomDialog);
    }

    public Loading_view(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.view_loading_dialog);
        mText = (TextView) findViewById(R.id.loading_view_text);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        mText.setText(title);
    }
}
