/*
 * A non-cancelable loading dialog that shows a frame-by-frame animation, started as soon as it is
 * built.
 */
package com.tordarel.idoto.fragmentation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.camera.util.DisplayManager;

public class FrameAnimationLoadingDialog extends Dialog{
    public FrameAnimationLoadingDialog(Context context) {
        super(context, R.style.commoncustomdialog);
        super.setContentView(R.layout.frame_animation_loading_dialog);
        ImageView animation_iv = (ImageView) findViewById(R.id.animation_iv);
        DisplayManager.scaleView(animation_iv);
        // The cast requires the layout's image drawable to be an AnimationDrawable. Starting it
        // here means it is already running when show() is called.
        AnimationDrawable animationDrawable = (AnimationDrawable) animation_iv.getDrawable();
        animationDrawable.start();
        // Touches and the back key cannot close it, so the caller must call dismiss().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * This constructor and the next skip the layout and animation setup, so they produce an empty
     * dialog.
     */
    public FrameAnimationLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FrameAnimationLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
