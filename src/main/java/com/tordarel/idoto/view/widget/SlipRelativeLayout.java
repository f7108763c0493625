/*
 * A RelativeLayout that watches its own touch events for fast horizontal swipes and reports them
 * to a four-method callback, changing its background while a finger moves. onTouchEvent adds every
 * event to a VelocityTracker and records the down position. On up or cancel it computes the
 * horizontal speed and reports a swipe when the speed exceeds 600 and the horizontal travel
 * exceeds 100 pixels. The class also implements the gesture-listener callbacks, and its onFling
 * sorts flings into four directions using fixed thresholds. A listener must be registered through
 * addItemClickListener before a qualifying gesture arrives, because both paths call it directly.
 */
package com.tordarel.idoto.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.tordarel.idoto.R;
import com.tordarel.idoto.log.LogEx;

/**
 * 该类实现OnGestureListener：手势侦听器
 * 通过VelocityTracker识别快速左右滑动，并回调给监听器
 */
public class SlipRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
	private final String LOG_TAG = "SlipRelativeLayout";
	/**
	 * Minimum displacement in pixels along one axis for onFling to count a fling.
	 */
	private static final int FLING_MIN_DISTANCE = 188;
	private static final int FLING_MIN_VELOCITY = 200;
	private float mFirstX;
	private float mFirstY;
	private float mLastX;
	private float mCurPosX;
	private float mCurPosY;
	private float mPosX;
	private float mPosY;
	private int mPosition;
	private boolean mIsSlide;
	private Scroller mScroller;

	private SlipRelativeLayout.onItemClickListener onItemClickListener;

	/**
	 * Built with this layout as its own listener, so onDown, onFling and the other callbacks run
	 * only for events passed to this detector.
	 */
	GestureDetector mygesture = new GestureDetector(this);

	/**
	 * Down position, compared with the x of the up or cancel event to measure horizontal travel.
	 */
	private float lastx = 0;
	private float lasty = 0;

	/**
	 * Obtained in two constructors, created lazily by obtainVelocity otherwise, and recycled by
	 * releaseVelocity.
	 */
	private VelocityTracker mVelocityTracker;// 用于处理左右滑一定速度且一定幅度的事件

	public SlipRelativeLayout(Context context) {
		super(context);
		mScroller=new Scroller(context);
	}

	public SlipRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVelocityTracker=VelocityTracker.obtain();//获取VelocityTracker类实例
	}

	public SlipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mVelocityTracker=VelocityTracker.obtain();//获取VelocityTracker类实例
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Returning true keeps GestureDetector tracking the gesture, which it needs before it can
		// deliver onFling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {

		// Directions are tested in the order up, down, left, right, and the first match wins: 200
		// px up and 250 px left with velocityY of -300 reports top.
		if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// 上滑事件
			onItemClickListener.onTopSlipEvent();
			return true;
		} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// 下滑事件
			onItemClickListener.onBottomSlipEvent();
			return true;
		} else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Fling left
			onItemClickListener.onLeftSlipEvent();
			return true;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Fling right
			onItemClickListener.onRightSlipEvent();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		return false;
	}

	// 设置回调接口
	public interface onItemClickListener {
		void onTopSlipEvent();

		void onBottomSlipEvent();

		void onLeftSlipEvent();

		void onRightSlipEvent();
	}

	public void addItemClickListener(onItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * 释放VelocityTracker
	 */
	private void releaseVelocity() {
		// The null check makes a second release harmless and lets obtainVelocity create a fresh
		// tracker later.
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	// obtainVelocity 用于获取触摸屏事件 //
	private void obtainVelocity(MotionEvent event) {
		if (mVelocityTracker == null) {
			//获取VelocityTracker实例
			mVelocityTracker = VelocityTracker.obtain();
		}
		//添加事件到VelocityTracker类实例中
		mVelocityTracker.addMovement(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event, including the down, is added before the switch so the velocity covers the
		// whole gesture.
		obtainVelocity(event);
		LogEx.i(LOG_TAG, "xVelocityTracker = " + event.getAction());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogEx.i(LOG_TAG, "xVelocityTracker = " + "");
				lastx = event.getX();
				lasty = event.getY();

				break;
			case MotionEvent.ACTION_MOVE:
				// Shows the pressed background while dragging; up and cancel restore the normal
				// one.
				setBackgroundResource(R.drawable.chat_pop_selected);
				LogEx.i(LOG_TAG, "xVelocityTracker = " + "");
				break;
			case MotionEvent.ACTION_UP:
				//获取x轴方向的速度
				LogEx.i(LOG_TAG, "xVelocityTracker = " + "");
				// Units of 1000 give pixels per second.
				mVelocityTracker.computeCurrentVelocity(1000);
				float xVelocity = mVelocityTracker.getXVelocity();
				LogEx.i(LOG_TAG, "xVelocityTracker = " + xVelocity);
				LogEx.i(LOG_TAG, "Math.abs(event.getX()-lastx) = " + Math.abs(event.getX() - lastx));
				// Down at x=50 and up at x=220 with a velocity of 900 gives a travel of 170 and a
				// positive speed, so the right swipe is reported and the event is consumed without
				// reaching super.
				if (Math.abs(xVelocity) > 600 && Math.abs(event.getX() - lastx) > 100) {
					if (xVelocity > 0) {
						LogEx.i(LOG_TAG, "快速向右划");
						onItemClickListener.onRightSlipEvent();
					} else {
						LogEx.i(LOG_TAG, "快速向左划");
						onItemClickListener.onLeftSlipEvent();
					}
					setBackgroundResource(R.drawable.chat_pop_bg);
					return true;
				}
				// No swipe was found, so the tracker is recycled and the next event obtains a new
				// one.
				releaseVelocity();
				setBackgroundResource(R.drawable.chat_pop_bg);
				break;

			case MotionEvent.ACTION_CANCEL:
				LogEx.i(LOG_TAG, "xVelocityTracker = " + "");
				//获取x轴方向的速度
				mVelocityTracker.computeCurrentVelocity(1000);
				float xVelocity_cl = mVelocityTracker.getXVelocity();
				LogEx.i(LOG_TAG, "xVelocityTracker = " + xVelocity_cl);
				LogEx.i(LOG_TAG, "Math.abs(event.getX()-lastx) = " + Math.abs(event.getX() - lastx));
				if (Math.abs(xVelocity_cl) > 600 && Math.abs(event.getX() - lastx) > 100) {
					if (xVelocity_cl > 0) {
						LogEx.i(LOG_TAG, "快速向右划");
						onItemClickListener.onRightSlipEvent();
					} else {
						LogEx.i(LOG_TAG, "快速向左划");
						onItemClickListener.onLeftSlipEvent();
					}
					setBackgroundResource(R.drawable.chat_pop_bg);
					return true;
				}
				releaseVelocity();
				setBackgroundResource(R.drawable.chat_pop_bg);
				break;
			default:
				break;
		}
		// For ACTION_DOWN, the result from RelativeLayout decides whether this view receives the
		// rest of the gesture.
		return super.onTouchEvent(event);
	}
}
