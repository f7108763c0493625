package com.tordarel.idoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * List row that swipes sideways to open a menu on either side.
 *
 * Children, as a FrameLayout holds them: the LAST child is the row's content; an earlier child
 * with layout_gravity end/right is the right menu, any other earlier child the left menu. Dragging
 * the content right opens the left menu, dragging it left opens the right menu. A drag past a
 * quarter of the row's width opens that side (the content then rests beside the menu, or in place
 * when the menu is gone); a shorter one springs back.
 */
public class SwipeItemLayouta extends FrameLayout {

    public interface SwipeListener {
        void onSwipeOpen(SwipeItemLayouta layout, String key);

        void onSwipeClose(SwipeItemLayouta layout, String key);
    }

    /** Every listener added, by key; each hears every swipe with the key added last. */
    private final Map<String, SwipeListener> mListeners = new LinkedHashMap<>();
    private String mKey;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** Where the content stood when the touch went down (away from 0 while open). */
    private float mStartTranslation;
    private boolean mDragging;
    private boolean mOpen;
    private boolean mLeftMenu;

    public SwipeItemLayouta(Context context) {
        this(context, null);
    }

    public SwipeItemLayouta(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayouta(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(String key, SwipeListener listener) {
        mKey = key;
        mListeners.put(key, listener);
    }

    /** Whether the side opened last is the left menu. */
    public boolean isLeftMenu() {
        return mLeftMenu;
    }

    /** Puts the content back in place; the listeners hear it when the row was open. */
    public void close() {
        View content = getContent();
        if (content != null) {
            content.setTranslationX(0);
        }
        if (mOpen) {
            mOpen = false;
            for (SwipeListener listener : mListeners.values()) {
                listener.onSwipeClose(this, mKey);
            }
        }
    }

    private View getContent() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** Width of the visible menu on the given side, 0 when there is none. */
    private int menuWidth(boolean left) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            boolean isRight = gravity != LayoutParams.UNSPECIFIED_GRAVITY
                    && (Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            if (isRight != left && child.getVisibility() != GONE) {
                return child.getWidth();
            }
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = getContent() == null ? 0 : getContent().getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = content.getTranslationX();
                mDragging = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // the press turns into a drag, not a click
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    float max = getWidth() / 2f;
                    content.setTranslationX(Math.max(-max, Math.min(max, mStartTranslation + dx)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float offset = content.getTranslationX();
                    if (Math.abs(offset) > getWidth() / 4f) {
                        mLeftMenu = offset > 0;
                        content.setTranslationX(mLeftMenu ? menuWidth(true) : -menuWidth(false));
                        mOpen = true;
                        for (SwipeListener listener : mListeners.values().toArray(new SwipeListener[0])) {
                            listener.onSwipeOpen(this, mKey);
                        }
                    } else {
                        close();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
