/*
 * Plays a grow-and-shrink transition for one picture. The opener's sticky FullImageInfo arrives
 * once this screen registers with EventBus. After layout, the image is placed on the thumbnail's
 * screen rect and animated to full size while the background fades in. close reverses this toward
 * the same rect and finishes with no window transition. mClosing makes the reverse play only once.
 */
package com.tordarel.idoto.activity.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tordarel.idoto.R;
import com.tordarel.idoto.info.FullImageInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a chat or task picture full screen. The opener posts a sticky FullImageInfo with the
 * thumbnail's place on screen; the picture grows from there to the whole screen, and on a tap or
 * Back it shrinks back before the screen closes.
 */
public class FullImageActivity extends Activity {

    /**
     * Milliseconds for the opening and closing animations.
     */
    private static final long DURATION = 250;

    private View mBackground;
    private ImageView mImage;
    private FullImageInfo mInfo;
    /**
     * Set by the first tap or Back press, so repeated presses do not restart the closing
     * animation.
     */
    private boolean mClosing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        mBackground = findViewById(R.id.full_image_background);
        mImage = (ImageView) findViewById(R.id.full_image);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // A sticky FullImageInfo that is already posted is delivered right after this
        // registration.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(FullImageInfo info) {
        // Removed so the same picture is not replayed to a later registration.
        EventBus.getDefault().removeStickyEvent(info);
        mInfo = info;
        Glide.with(this).load(info.getImageUrl()).into(mImage);
        // Runs after layout, so the image's size and screen position are known.
        mImage.post(new Runnable() {
            @Override
            public void run() {
                placeOnThumbnail();
                // The animation goes from the thumbnail's rect to the identity transform, which is
                // the full layout.
                mImage.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                        .setDuration(DURATION).start();
                mBackground.animate().alpha(1f).setDuration(DURATION).start();
            }
        });
    }

    /**
     * Scales and moves the full-screen picture onto the thumbnail's rect.
     */
    private void placeOnThumbnail() {
        int[] location = new int[2];
        mImage.getLocationOnScreen(location);
        // A top-left pivot keeps the scaled picture's corner on the translated point. For example,
        // a 200-pixel thumbnail over a 1080-pixel view scales it to 0.185.
        mImage.setPivotX(0f);
        mImage.setPivotY(0f);
        // Before layout the size is 0, so scaling is skipped to avoid dividing by zero.
        if (mImage.getWidth() > 0 && mImage.getHeight() > 0) {
            mImage.setScaleX((float) mInfo.getWidth() / mImage.getWidth());
            mImage.setScaleY((float) mInfo.getHeight() / mImage.getHeight());
        }
        mImage.setTranslationX(mInfo.getLocationX() - location[0]);
        mImage.setTranslationY(mInfo.getLocationY() - location[1]);
    }

    private void close() {
        if (mClosing) {
            return;
        }
        mClosing = true;
        // Before any info has arrived there is no rect to shrink to, so the screen closes at once.
        if (mInfo == null) {
            finishNow();
            return;
        }
        int[] location = new int[2];
        mImage.getLocationOnScreen(location);
        float scaleX = mImage.getWidth() > 0 ? (float) mInfo.getWidth() / mImage.getWidth() : 1f;
        float scaleY = mImage.getHeight() > 0 ? (float) mInfo.getHeight() / mImage.getHeight() : 1f;
        mBackground.animate().alpha(0f).setDuration(DURATION).start();
        mImage.animate().scaleX(scaleX).scaleY(scaleY)
                .translationX(mInfo.getLocationX() - location[0] + mImage.getTranslationX())
                .translationY(mInfo.getLocationY() - location[1] + mImage.getTranslationY())
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishNow();
                    }
                }).start();
    }

    private void finishNow() {
        finish();
        // No window animation, because the picture's own animation has already played.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration from onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
