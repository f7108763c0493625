package com.tordarel.idoto.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordarel.idoto.utiils.Util;

/**
 * Chat text that shows the emoji names in it as their pictures.
 */
public class GifTextView extends TextView {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows text with its emoji as still pictures (the same spans as the input box gets), so the
     * handler and the animation flag are not needed.
     */
    public void setSpanText(Handler handler, String text, boolean animated) {
        setText(Util.getEmotionContent(getContext(), this, text));
    }
}
