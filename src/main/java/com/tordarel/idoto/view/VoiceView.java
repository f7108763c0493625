/*
 * Draws an animated row of bars: a thin white line across the middle of the view and 80 filled
 * white bars centred on it, whose heights change to new random values about every 800 ms.
 * onMeasure turns the view's size into a bar width and a bound for the random levels. onDraw draws
 * the bars from the shared rect_t level fields. While status is true, each onDraw also schedules a
 * one-shot Timer that picks new levels on a background thread and messages the handler. The
 * handler's invalidate brings onDraw back, so the cycle repeats until change_Status(false) stops
 * it at the next draw.
 */
package com.tordarel.idoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音时候的动画播放
 */
public class VoiceView extends View {
	/**
	 * Measured height in pixels, set in onMeasure. The line and every bar are centred on height /
	 * 2, and a bar's top and bottom sit half of level * 5 above and below that midline.
	 */
	private float height;
	/**
	 * Measured width in pixels, set in onMeasure. The line runs from 5% to 95% of it, and the
	 * first bar starts at 5%.
	 */
	private float width;
	/**
	 * Width of one bar and of the gap after it, width / 180, so bars repeat every 2 * rect_w. For
	 * example, width 720 gives 4, and the 80th bar spans 36 + 158*4 = 668 to 672, inside the line
	 * that ends at 684.
	 */
	private float rect_w;
	/**
	 * The rect_t fields hold bar levels from 0 to random - 1, all set together by the timer task
	 * before a redraw. A bar with level n is n * 5 pixels tall. One level field can feed several
	 * bars, and those bars then grow and shrink together.
	 */
	private int rect_t1;
	private int rect_t2;
	private int rect_t3;
	private int rect_t4;
	private int rect_t5;
	private int rect_t6;
	private int rect_t7;
	private int rect_t8;
	private int rect_t9;
	private int rect_t10;
	/**
	 * Exclusive bound for Random.nextInt. onMeasure keeps it at least 1, because nextInt throws
	 * for a bound of zero or less.
	 */
	private int random;
	/**
	 * While true, each onDraw schedules one more random update, which keeps the animation going.
	 * It starts as true, so the bars animate from the first draw without any call to
	 * change_Status.
	 */
	private boolean status = true;

	public VoiceView(Context context) {
		super(context);
	}

	/**
	 * Constructor used when the view is inflated from a layout. No attributes are read, so all
	 * sizing comes from onMeasure.
	 */
	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 改变状态
	 * 
	 * @param wether
	 */
	public void change_Status(boolean wether) {
		// The flag is only read at the next onDraw. Setting false stops new updates, but one
		// already scheduled still fires and redraws once. Setting true again does not redraw the
		// view by itself, so the animation resumes only after something else invalidates the view.
		this.status = wether;
	}

	/**
	 * 获取状态
	 */
	public boolean get_Status() {
		// Returns the flag as last set by change_Status, or true if it was never called.
		return status;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure stores the measured dimensions. The fields below are read from the raw
		// specs instead, so with an UNSPECIFIED spec they can differ from the size the view
		// actually gets.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// MeasureSpec.getSize takes the size part of the spec whatever its mode is.
		this.height = MeasureSpec.getSize(heightMeasureSpec);
		this.width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, width 1080 gives bars and gaps of 6 pixels each.
		this.rect_w = width / 180;
		// For example, height 100 gives random 20, so levels run from 0 to 19 and the tallest bar
		// is 95 pixels tall with its top at 2.5. A height below 5 gives 1, so every level is 0.
		this.random = Math.max(1, (int) (height / (float) 5));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Every draw made while status is true starts its own one-shot Timer, whatever caused the
		// draw. Timer fires, handler invalidates, onDraw schedules again: that loop is what drives
		// the animation.
		if (status) {
			// 刷新间隔
			final Timer timer = new Timer();
			// The task runs about 800 ms later on the Timer's own background thread, not on the UI
			// thread. It therefore does not call invalidate itself and goes through the handler
			// instead.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Each level is uniform in 0 to random - 1. With random 20, a value of 12
					// gives bars 60 pixels tall, 30 above and 30 below the midline.
					rect_t1 = new Random().nextInt(random);
					rect_t2 = new Random().nextInt(random);
					rect_t3 = new Random().nextInt(random);
					rect_t4 = new Random().nextInt(random);
					rect_t5 = new Random().nextInt(random);
					rect_t6 = new Random().nextInt(random);
					rect_t7 = new Random().nextInt(random);
					rect_t8 = new Random().nextInt(random);
					rect_t9 = new Random().nextInt(random);
					rect_t10 = new Random().nextInt(random);
					// The message is delivered on the thread whose Looper the handler was bound to
					// when the view was built. That is where invalidate runs.
					handler.sendEmptyMessage(0x1233);
					// Cancelling from inside run makes this the timer's last execution and lets
					// its thread end, so each Timer created in onDraw fires exactly once.
					timer.cancel();
				}
			}, 800);
		} else {
			// No timer is scheduled on this path. The bars are drawn with their last levels, and
			// nothing here asks for a further redraw.
			get_Status();
		}
		// View's own onDraw draws nothing, so the line and bars are painted over whatever
		// background the view already has.
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// The stroke width is left at the Paint default of 0, which draws the line as a one-pixel
		// hairline.
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.WHITE);
		// 线
		canvas.drawLine((float) (width * 0.05), (float) (height * 0.5),
				(float) (width * 0.95), (float) (height * 0.5), paint);
		// For bar i, left is width*0.05 + 2*(i-1)*rect_w and right is left + rect_w. Top and
		// bottom are height/2 minus and plus level*5/2. With height 100 and rect_t4 = 6, this
		// first bar runs from y 35 to 65.
		RectF rect_1 = new RectF((float) (width * 0.05), (height - rect_t4 * 5) / 2,
				(float) (width * 0.05) + rect_w, (height + rect_t4 * 5) / 2);
		// With width 720 (rect_w 4), bar 2 spans x 44 to 48, leaving one rect_w gap after bar 1 at
		// 36 to 40.
		RectF rect_2 = new RectF((float) (width * 0.05 + rect_w) + rect_w,
				(height - rect_t2 * 5) / 2, (float) (width * 0.05 + rect_w) + 2
						* rect_w, (height + rect_t2 * 5) / 2);
		RectF rect_3 = new RectF((float) (width * 0.05 + 2 * rect_w) + 2
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 2 * rect_w) + 3 * rect_w,
				(height + rect_t3 * 5) / 2);
		RectF rect_4 = new RectF((float) (width * 0.05 + 3 * rect_w) + 3
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 3 * rect_w) + 4 * rect_w,
				(height + rect_t4 * 5) / 2);
		RectF rect_5 = new RectF((float) (width * 0.05 + 4 * rect_w) + 4
				* rect_w, (height - rect_t5 * 5) / 2,
				(float) (width * 0.05 + 4 * rect_w) + 5 * rect_w,
				(height + rect_t5 * 5) / 2);
		RectF rect_6 = new RectF((float) (width * 0.05 + 5 * rect_w) + 5
				* rect_w, (height - rect_t6 * 5) / 2,
				(float) (width * 0.05 + 5 * rect_w) + 6 * rect_w,
				(height + rect_t6 * 5) / 2);
		RectF rect_7 = new RectF((float) (width * 0.05 + 6 * rect_w) + 6
				* rect_w, (height - rect_t7 * 5) / 2,
				(float) (width * 0.05 + 6 * rect_w) + 7 * rect_w,
				(height + rect_t7 * 5) / 2);
		RectF rect_8 = new RectF((float) (width * 0.05 + 7 * rect_w) + 7
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 7 * rect_w) + 8 * rect_w,
				(height + rect_t8 * 5) / 2);
		RectF rect_9 = new RectF((float) (width * 0.05 + 8 * rect_w) + 8
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 8 * rect_w) + 9 * rect_w,
				(height + rect_t9 * 5) / 2);

		// Same pattern: bar 10 starts at width*0.05 + 18*rect_w, which is 108 for width 720.
		RectF rect_10 = new RectF((float) (width * 0.05 + 9 * rect_w) + 9
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 9 * rect_w) + 10 * rect_w,
				(height + rect_t4 * 5) / 2);
		RectF rect_11 = new RectF((float) (width * 0.05 + 10 * rect_w) + 10
				* rect_w, (height - rect_t2 * 5) / 2,
				(float) (width * 0.05 + 10 * rect_w) + 11 * rect_w,
				(height + rect_t2 * 5) / 2);
		RectF rect_12 = new RectF((float) (width * 0.05 + 11 * rect_w) + 11
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 11 * rect_w) + 12 * rect_w,
				(height + rect_t3 * 5) / 2);

		RectF rect_13 = new RectF((float) (width * 0.05 + 12 * rect_w) + 12
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 12 * rect_w) + 13 * rect_w,
				(height + rect_t4 * 5) / 2);
		RectF rect_14 = new RectF((float) (width * 0.05 + 13 * rect_w) + 13
				* rect_w, (height - rect_t5 * 5) / 2,
				(float) (width * 0.05 + 13 * rect_w) + 14 * rect_w,
				(height + rect_t5 * 5) / 2);
		RectF rect_15 = new RectF((float) (width * 0.05 + 14 * rect_w) + 14
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 14 * rect_w) + 15 * rect_w,
				(height + rect_t9 * 5) / 2);
		RectF rect_16 = new RectF((float) (width * 0.05 + 15 * rect_w) + 15
				* rect_w, (height - rect_t7 * 5) / 2,
				(float) (width * 0.05 + 15 * rect_w) + 16 * rect_w,
				(height + rect_t7 * 5) / 2);
		RectF rect_17 = new RectF((float) (width * 0.05 + 16 * rect_w) + 16
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 16 * rect_w) + 17 * rect_w,
				(height + rect_t8 * 5) / 2);

		RectF rect_18 = new RectF((float) (width * 0.05 + 17 * rect_w) + 17
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 17 * rect_w) + 18 * rect_w,
				(height + rect_t9 * 5) / 2);
		RectF rect_19 = new RectF((float) (width * 0.05 + 18 * rect_w) + 18
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 18 * rect_w) + 19 * rect_w,
				(height + rect_t10 * 5) / 2);
		RectF rect_20 = new RectF((float) (width * 0.05 + 19 * rect_w) + 19
				* rect_w, (height - rect_t2 * 5) / 2,
				(float) (width * 0.05 + 19 * rect_w) + 20 * rect_w,
				(height + rect_t2 * 5) / 2);

		RectF rect_21 = new RectF((float) (width * 0.05 + 20 * rect_w) + 20
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 20 * rect_w) + 21 * rect_w,
				(height + rect_t9 * 5) / 2);
		RectF rect_22 = new RectF((float) (width * 0.05 + 21 * rect_w) + 21
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 21 * rect_w) + 22 * rect_w,
				(height + rect_t4 * 5) / 2);
		RectF rect_23 = new RectF((float) (width * 0.05 + 22 * rect_w) + 22
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 22 * rect_w) + 23 * rect_w,
				(height + rect_t9 * 5) / 2);
		RectF rect_24 = new RectF((float) (width * 0.05 + 23 * rect_w) + 23
				* rect_w, (height - rect_t6 * 5) / 2,
				(float) (width * 0.05 + 23 * rect_w) + 24 * rect_w,
				(height + rect_t6 * 5) / 2);
		RectF rect_25 = new RectF((float) (width * 0.05 + 24 * rect_w) + 24
				* rect_w, (height - rect_t7 * 5) / 2,
				(float) (width * 0.05 + 24 * rect_w) + 25 * rect_w,
				(height + rect_t7 * 5) / 2);
		RectF rect_26 = new RectF((float) (width * 0.05 + 25 * rect_w) + 25
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 25 * rect_w) + 26 * rect_w,
				(height + rect_t8 * 5) / 2);
		RectF rect_27 = new RectF((float) (width * 0.05 + 26 * rect_w) + 26
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 26 * rect_w) + 27 * rect_w,
				(height + rect_t9 * 5) / 2);
		RectF rect_28 = new RectF((float) (width * 0.05 + 27 * rect_w) + 27
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 27 * rect_w) + 28 * rect_w,
				(height + rect_t10 * 5) / 2);
		RectF rect_29 = new RectF((float) (width * 0.05 + 28 * rect_w) + 28
				* rect_w, (height - rect_t2 * 5) / 2,
				(float) (width * 0.05 + 28 * rect_w) + 29 * rect_w,
				(height + rect_t2 * 5) / 2);
		RectF rect_30 = new RectF((float) (width * 0.05 + 29 * rect_w) + 29
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 29 * rect_w) + 30 * rect_w,
				(height + rect_t3 * 5) / 2);

		RectF rect_31 = new RectF((float) (width * 0.05 + 30 * rect_w) + 30
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 30 * rect_w) + 31 * rect_w,
				(height + rect_t8 * 5) / 2);
		RectF rect_32 = new RectF((float) (width * 0.05 + 31 * rect_w) + 31
				* rect_w, (height - rect_t5 * 5) / 2,
				(float) (width * 0.05 + 31 * rect_w) + 32 * rect_w,
				(height + rect_t5 * 5) / 2);
		RectF rect_33 = new RectF((float) (width * 0.05 + 32 * rect_w) + 32
				* rect_w, (height - rect_t6 * 5) / 2,
				(float) (width * 0.05 + 32 * rect_w) + 33 * rect_w,
				(height + rect_t6 * 5) / 2);

		RectF rect_34 = new RectF((float) (width * 0.05 + 33 * rect_w) + 33
				* rect_w, (height - rect_t7 * 5) / 2,
				(float) (width * 0.05 + 33 * rect_w) + 34 * rect_w,
				(height + rect_t7 * 5) / 2);
		RectF rect_35 = new RectF((float) (width * 0.05 + 34 * rect_w) + 34
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 34 * rect_w) + 35 * rect_w,
				(height + rect_t8 * 5) / 2);
		RectF rect_36 = new RectF((float) (width * 0.05 + 35 * rect_w) + 35
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 35 * rect_w) + 36 * rect_w,
				(height + rect_t9 * 5) / 2);

		RectF rect_37 = new RectF((float) (width * 0.05 + 36 * rect_w) + 36
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 36 * rect_w) + 37 * rect_w,
				(height + rect_t10 * 5) / 2);
		RectF rect_38 = new RectF((float) (width * 0.05 + 37 * rect_w) + 37
				* rect_w, (height - rect_t2 * 5) / 2,
				(float) (width * 0.05 + 37 * rect_w) + 38 * rect_w,
				(height + rect_t2 * 5) / 2);
		RectF rect_39 = new RectF((float) (width * 0.05 + 38 * rect_w) + 38
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 38 * rect_w) + 39 * rect_w,
				(height + rect_t3 * 5) / 2);

		// Bar 40 ends at width*0.05 + 79*rect_w, about 48.9% of the width, so the middle of the
		// row falls slightly left of the view's centre.
		RectF rect_40 = new RectF((float) (width * 0.05 + 39 * rect_w) + 39
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 39 * rect_w) + 40 * rect_w,
				(height + rect_t4 * 5) / 2);
		RectF rect_41 = new RectF((float) (width * 0.05 + 40 * rect_w) + 40
				* rect_w, (height - rect_t5 * 5) / 2,
				(float) (width * 0.05 + 40 * rect_w) + 41 * rect_w,
				(height + rect_t5 * 5) / 2);
		RectF rect_42 = new RectF((float) (width * 0.05 + 41 * rect_w) + 41
				* rect_w, (height - rect_t6 * 5) / 2,
				(float) (width * 0.05 + 41 * rect_w) + 42 * rect_w,
				(height + rect_t6 * 5) / 2);

		RectF rect_43 = new RectF((float) (width * 0.05 + 42 * rect_w) + 42
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 42 * rect_w) + 43 * rect_w,
				(height + rect_t8 * 5) / 2);
		// Bars 43 and 44 both read rect_t8, so they always stand side by side at the same height.
		RectF rect_44 = new RectF((float) (width * 0.05 + 43 * rect_w) + 43
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 43 * rect_w) + 44 * rect_w,
				(height + rect_t8 * 5) / 2);
		RectF rect_45 = new RectF((float) (width * 0.05 + 44 * rect_w) + 44
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 44 * rect_w) + 45 * rect_w,
				(height + rect_t9 * 5) / 2);

		RectF rect_46 = new RectF((float) (width * 0.05 + 45 * rect_w) + 45
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 45 * rect_w) + 46 * rect_w,
				(height + rect_t10 * 5) / 2);
		RectF rect_47 = new RectF((float) (width * 0.05 + 46 * rect_w) + 46
				* rect_w, (height - rect_t2 * 5) / 2,
				(float) (width * 0.05 + 46 * rect_w) + 47 * rect_w,
				(height + rect_t2 * 5) / 2);
		RectF rect_48 = new RectF((float) (width * 0.05 + 47 * rect_w) + 47
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 47 * rect_w) + 48 * rect_w,
				(height + rect_t8 * 5) / 2);
		RectF rect_49 = new RectF((float) (width * 0.05 + 48 * rect_w) + 48
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 48 * rect_w) + 49 * rect_w,
				(height + rect_t4 * 5) / 2);

		RectF rect_50 = new RectF((float) (width * 0.05 + 49 * rect_w) + 49
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 49 * rect_w) + 50 * rect_w,
				(height + rect_t8 * 5) / 2);
		RectF rect_51 = new RectF((float) (width * 0.05 + 50 * rect_w) + 50
				* rect_w, (height - rect_t6 * 5) / 2,
				(float) (width * 0.05 + 50 * rect_w) + 51 * rect_w,
				(height + rect_t6 * 5) / 2);
		RectF rect_52 = new RectF((float) (width * 0.05 + 51 * rect_w) + 51
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 51 * rect_w) + 52 * rect_w,
				(height + rect_t10 * 5) / 2);

		RectF rect_53 = new RectF((float) (width * 0.05 + 52 * rect_w) + 52
				* rect_w, (height - rect_t8 * 5) / 2,
				(float) (width * 0.05 + 52 * rect_w) + 53 * rect_w,
				(height + rect_t8 * 5) / 2);
		RectF rect_54 = new RectF((float) (width * 0.05 + 53 * rect_w) + 53
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 53 * rect_w) + 54 * rect_w,
				(height + rect_t9 * 5) / 2);
		RectF rect_55 = new RectF((float) (width * 0.05 + 54 * rect_w) + 54
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 54 * rect_w) + 55 * rect_w,
				(height + rect_t10 * 5) / 2);

		RectF rect_56 = new RectF((float) (width * 0.05 + 55 * rect_w) + 55
				* rect_w, (height - rect_t2 * 5) / 2,
				(float) (width * 0.05 + 55 * rect_w) + 56 * rect_w,
				(height + rect_t2 * 5) / 2);
		RectF rect_57 = new RectF((float) (width * 0.05 + 56 * rect_w) + 56
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 56 * rect_w) + 57 * rect_w,
				(height + rect_t3 * 5) / 2);
		RectF rect_58 = new RectF((float) (width * 0.05 + 57 * rect_w) + 57
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 57 * rect_w) + 58 * rect_w,
				(height + rect_t4 * 5) / 2);
		RectF rect_59 = new RectF((float) (width * 0.05 + 58 * rect_w) + 58
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 58 * rect_w) + 59 * rect_w,
				(height + rect_t10 * 5) / 2);

		RectF rect_60 = new RectF((float) (width * 0.05 + 59 * rect_w) + 59
				* rect_w, (height - rect_t6 * 5) / 2,
				(float) (width * 0.05 + 59 * rect_w) + 60 * rect_w,
				(height + rect_t6 * 5) / 2);
		RectF rect_61 = new RectF((float) (width * 0.05 + 60 * rect_w) + 60
				* rect_w, (height - rect_t7 * 5) / 2,
				(float) (width * 0.05 + 60 * rect_w) + 61 * rect_w,
				(height + rect_t7 * 5) / 2);
		RectF rect_62 = new RectF((float) (width * 0.05 + 61 * rect_w) + 61
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 61 * rect_w) + 62 * rect_w,
				(height + rect_t10 * 5) / 2);

		RectF rect_63 = new RectF((float) (width * 0.05 + 62 * rect_w) + 62
				* rect_w, (height - rect_t9 * 5) / 2,
				(float) (width * 0.05 + 62 * rect_w) + 63 * rect_w,
				(height + rect_t9 * 5) / 2);
		RectF rect_64 = new RectF((float) (width * 0.05 + 63 * rect_w) + 63
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 63 * rect_w) + 64 * rect_w,
				(height + rect_t10 * 5) / 2);
		RectF rect_65 = new RectF((float) (width * 0.05 + 64 * rect_w) + 64
				* rect_w, (height - rect_t2 * 5) / 2,
				(float) (width * 0.05 + 64 * rect_w) + 65 * rect_w,
				(height + rect_t2 * 5) / 2);

		RectF rect_66 = new RectF((float) (width * 0.05 + 65 * rect_w) + 65
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 65 * rect_w) + 66 * rect_w,
				(height + rect_t4 * 5) / 2);
		RectF rect_67 = new RectF((float) (width * 0.05 + 66 * rect_w) + 66
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 66 * rect_w) + 67 * rect_w,
				(height + rect_t3 * 5) / 2);
		RectF rect_68 = new RectF((float) (width * 0.05 + 67 * rect_w) + 67
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 67 * rect_w) + 68 * rect_w,
				(height + rect_t4 * 5) / 2);
		RectF rect_69 = new RectF((float) (width * 0.05 + 68 * rect_w) + 68
				* rect_w, (height - rect_t6 * 5) / 2,
				(float) (width * 0.05 + 68 * rect_w) + 69 * rect_w,
				(height + rect_t6 * 5) / 2);

		RectF rect_70 = new RectF((float) (width * 0.05 + 69 * rect_w) + 69
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 69 * rect_w) + 70 * rect_w,
				(height + rect_t3 * 5) / 2);
		// Bars 70 to 72 all read rect_t3, so they form a flat block of three equal bars, and bar
		// 74 and bar 75 repeat that level again.
		RectF rect_71 = new RectF((float) (width * 0.05 + 70 * rect_w) + 70
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 70 * rect_w) + 71 * rect_w,
				(height + rect_t3 * 5) / 2);
		RectF rect_72 = new RectF((float) (width * 0.05 + 71 * rect_w) + 71
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 71 * rect_w) + 72 * rect_w,
				(height + rect_t3 * 5) / 2);

		RectF rect_73 = new RectF((float) (width * 0.05 + 72 * rect_w) + 72
				* rect_w, (height - rect_t10 * 5) / 2,
				(float) (width * 0.05 + 72 * rect_w) + 73 * rect_w,
				(height + rect_t10 * 5) / 2);
		RectF rect_74 = new RectF((float) (width * 0.05 + 73 * rect_w) + 73
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 73 * rect_w) + 74 * rect_w,
				(height + rect_t3 * 5) / 2);
		RectF rect_75 = new RectF((float) (width * 0.05 + 74 * rect_w) + 74
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 74 * rect_w) + 75 * rect_w,
				(height + rect_t3 * 5) / 2);
		RectF rect_76 = new RectF((float) (width * 0.05 + 75 * rect_w) + 75
				* rect_w, (height - rect_t4 * 5) / 2,
				(float) (width * 0.05 + 75 * rect_w) + 76 * rect_w,
				(height + rect_t4 * 5) / 2);

		RectF rect_77 = new RectF((float) (width * 0.05 + 76 * rect_w) + 76
				* rect_w, (height - rect_t5 * 5) / 2,
				(float) (width * 0.05 + 76 * rect_w) + 77 * rect_w,
				(height + rect_t5 * 5) / 2);
		RectF rect_78 = new RectF((float) (width * 0.05 + 77 * rect_w) + 77
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 77 * rect_w) + 78 * rect_w,
				(height + rect_t3 * 5) / 2);
		RectF rect_79 = new RectF((float) (width * 0.05 + 78 * rect_w) + 78
				* rect_w, (height - rect_t7 * 5) / 2,
				(float) (width * 0.05 + 78 * rect_w) + 79 * rect_w,
				(height + rect_t7 * 5) / 2);
		// The last bar's right edge is width*0.05 + 159*rect_w, about 93.3% of the width, so the
		// row of bars ends short of the line's 95% end.
		RectF rect_80 = new RectF((float) (width * 0.05 + 79 * rect_w) + 79
				* rect_w, (height - rect_t3 * 5) / 2,
				(float) (width * 0.05 + 79 * rect_w) + 80 * rect_w,
				(height + rect_t3 * 5) / 2);

		// A separate fill paint keeps the line's stroke style unchanged. Anti-aliasing smooths bar
		// edges, which fall on fractional pixel positions whenever width*0.05 or rect_w is not a
		// whole number.
		Paint paint2 = new Paint();
		paint2.setColor(Color.WHITE);
		// FILL makes each RectF a solid bar rather than an outline. A bar whose level is 0 has
		// equal top and bottom and so shows nothing.
		paint2.setStyle(Style.FILL);
		paint2.setAntiAlias(true);
		// 画长方形
		canvas.drawRect(rect_1, paint2);
		// Drawing order makes no visible difference, because no two bars overlap: each bar is
		// rect_w wide and is followed by a rect_w gap.
		canvas.drawRect(rect_2, paint2);
		canvas.drawRect(rect_3, paint2);
		canvas.drawRect(rect_4, paint2);
		canvas.drawRect(rect_5, paint2);
		canvas.drawRect(rect_6, paint2);
		canvas.drawRect(rect_7, paint2);
		canvas.drawRect(rect_8, paint2);
		canvas.drawRect(rect_9, paint2);
		canvas.drawRect(rect_10, paint2);
		canvas.drawRect(rect_11, paint2);
		canvas.drawRect(rect_12, paint2);
		canvas.drawRect(rect_13, paint2);
		canvas.drawRect(rect_14, paint2);
		canvas.drawRect(rect_15, paint2);
		canvas.drawRect(rect_16, paint2);
		canvas.drawRect(rect_17, paint2);
		canvas.drawRect(rect_18, paint2);
		canvas.drawRect(rect_19, paint2);
		canvas.drawRect(rect_20, paint2);

		// All 80 bars share paint2, so a colour change here applies to every bar at once but not
		// to the line.
		canvas.drawRect(rect_21, paint2);
		canvas.drawRect(rect_22, paint2);
		canvas.drawRect(rect_23, paint2);
		canvas.drawRect(rect_24, paint2);
		canvas.drawRect(rect_25, paint2);
		canvas.drawRect(rect_26, paint2);
		canvas.drawRect(rect_27, paint2);
		canvas.drawRect(rect_28, paint2);
		canvas.drawRect(rect_29, paint2);
		canvas.drawRect(rect_30, paint2);
		canvas.drawRect(rect_31, paint2);
		canvas.drawRect(rect_32, paint2);
		canvas.drawRect(rect_33, paint2);
		canvas.drawRect(rect_34, paint2);
		canvas.drawRect(rect_35, paint2);
		canvas.drawRect(rect_36, paint2);
		canvas.drawRect(rect_37, paint2);
		canvas.drawRect(rect_38, paint2);
		canvas.drawRect(rect_39, paint2);
		canvas.drawRect(rect_40, paint2);

		// Bars 41 to 60 follow the same spacing, continuing the second half of the row toward the
		// right end of the line.
		canvas.drawRect(rect_41, paint2);
		canvas.drawRect(rect_42, paint2);
		canvas.drawRect(rect_43, paint2);
		canvas.drawRect(rect_44, paint2);
		canvas.drawRect(rect_45, paint2);
		canvas.drawRect(rect_46, paint2);
		canvas.drawRect(rect_47, paint2);
		canvas.drawRect(rect_48, paint2);
		canvas.drawRect(rect_49, paint2);
		canvas.drawRect(rect_50, paint2);
		canvas.drawRect(rect_51, paint2);
		canvas.drawRect(rect_52, paint2);
		canvas.drawRect(rect_53, paint2);
		canvas.drawRect(rect_54, paint2);
		canvas.drawRect(rect_55, paint2);
		canvas.drawRect(rect_56, paint2);
		canvas.drawRect(rect_57, paint2);
		canvas.drawRect(rect_58, paint2);
		canvas.drawRect(rect_59, paint2);
		canvas.drawRect(rect_60, paint2);

		canvas.drawRect(rect_61, paint2);
		canvas.drawRect(rect_62, paint2);
		canvas.drawRect(rect_63, paint2);
		canvas.drawRect(rect_64, paint2);
		canvas.drawRect(rect_65, paint2);
		canvas.drawRect(rect_66, paint2);
		canvas.drawRect(rect_67, paint2);
		canvas.drawRect(rect_68, paint2);
		canvas.drawRect(rect_69, paint2);
		canvas.drawRect(rect_70, paint2);
		canvas.drawRect(rect_71, paint2);
		canvas.drawRect(rect_72, paint2);
		canvas.drawRect(rect_73, paint2);
		canvas.drawRect(rect_74, paint2);
		canvas.drawRect(rect_75, paint2);
		canvas.drawRect(rect_76, paint2);
		canvas.drawRect(rect_77, paint2);
		canvas.drawRect(rect_78, paint2);
		canvas.drawRect(rect_79, paint2);
		// Nothing is drawn after the last bar. The next frame only comes when the handler calls
		// invalidate after the timer scheduled at the top of this method fires.
		canvas.drawRect(rect_80, paint2);
	}

	/**
	 * 刷新界面handler
	 */
	private Handler handler = new Handler() {
		// Runs on the handler's thread. Only a message with what 0x1233, the code the timer task
		// sends, leads to a redraw, and any other message is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1233:
				// invalidate does not draw straight away but requests a later onDraw. That onDraw
				// starts the next timer if status is still true.
				invalidate();
				break;
			}
		}
	};

}
