// Stand-in for IndicatorView (cn.carbs.android:IndicatorView, not served here): a row of equal
// tabs from the layout attribute app:iv_IndicatorTexts (a string-array, the library's own
// attribute name); the selected tab is underlined and drawn in the accent colour. A tap selects a
// tab and reports the old and new index.
package cn.carbs.android.indicatorview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorView extends View {

    public interface OnIndicatorChangedListener {
        void onIndicatorChanged(int oldSelectedIndex, int newSelectedIndex);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor = Color.GRAY;
    private CharSequence[] texts = new CharSequence[0];
    private int selectedIndex;
    private OnIndicatorChangedListener listener;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = context.getResources().getIdentifier("iv_IndicatorTexts", "attr", context.getPackageName());
        if (attrs != null && id != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
            CharSequence[] values = a.getTextArray(0);
            a.recycle();
            if (values != null) {
                texts = values;
            }
        }
        TypedValue accent = new TypedValue();
        int accentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.BLACK;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        selectedPaint.setColor(accentColor);
    }

    public void setOnIndicatorChangedListener(OnIndicatorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (textPaint.getFontSpacing() * 2.2f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texts.length == 0) {
            return;
        }
        float cell = getWidth() / (float) texts.length;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        float line = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        for (int i = 0; i < texts.length; i++) {
            textPaint.setColor(i == selectedIndex ? selectedPaint.getColor() : normalColor);
            canvas.drawText(texts[i].toString(), cell * i + cell / 2f, baseline, textPaint);
        }
        canvas.drawRect(cell * selectedIndex, getHeight() - line, cell * (selectedIndex + 1), getHeight(), selectedPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return texts.length > 0;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && texts.length > 0 && getWidth() > 0) {
            int index = (int) (event.getX() / (getWidth() / (float) texts.length));
            if (index >= 0 && index < texts.length) {
                performClick();
                if (index != selectedIndex) {
                    int old = selectedIndex;
                    selectedIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onIndicatorChanged(old, index);
                    }
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
