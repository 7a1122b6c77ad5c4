package com.galvilio.Base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.galvilio.R;

/**
 * A wheel that picks one integer between a minimum and a maximum, showing the value before and
 * after it above and below. The user drags or flings it, or taps the row above or below.
 * <p>
 * A value may be shown by a label: displayed value j stands for the value min + j. Labels come
 * from setDisplayedValues or from android:entries (a string array) in the layout, which also sets
 * the range to 0 .. entries - 1. getContentByCurrValue gives the label of the current value, or
 * the number itself when it has none. A hint text (a unit) is drawn right of the current value.
 * <p>
 * The wheel wraps around (after the maximum comes the minimum) when it has more values than
 * rows on screen. The listener hears of a change made by the user, once the wheel stops; setValue
 * tells nobody.
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int SHOWN_COUNT = 3;

    private int mMinValue = 0;
    private int mMaxValue = 0;
    private int mValue = 0;
    private String[] mDisplayedValues;
    private String mHintText;
    private OnValueChangeListener mOnValueChangeListener;

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    /** Pixels the wheel is moved off its rest position; positive: moved down. */
    private float mScrollOffset = 0;
    private float mDownY;
    private float mLastY;
    private int mLastFlingY;
    private int mValueAtTouchDown;
    private boolean mMoving = false;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null && entries.length > 0) {
                String[] values = new String[entries.length];
                for (int i = 0; i < entries.length; i++) {
                    values[i] = entries[i].toString();
                }
                mDisplayedValues = values;
                mMinValue = 0;
                mMaxValue = values.length - 1;
            }
        }
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mNormalPaint.setTextSize(sp(15));
        mNormalPaint.setColor(ContextCompat.getColor(context, R.color.base_picker_normal));
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setTextSize(sp(20));
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.base_picker_selected));
        mHintPaint.setTextAlign(Paint.Align.LEFT);
        mHintPaint.setTextSize(sp(13));
        mHintPaint.setColor(ContextCompat.getColor(context, R.color.base_picker_selected));
        mDividerPaint.setColor(ContextCompat.getColor(context, R.color.base_picker_divider));
        mDividerPaint.setStrokeWidth(dp(1));

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(context);
        setClickable(true);
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        clampValue();
        requestLayout();
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        clampValue();
        requestLayout();
        invalidate();
    }

    public void setValue(int value) {
        mValue = value;
        clampValue();
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        requestLayout();
        invalidate();
    }

    public void setHintText(String hintText) {
        mHintText = hintText;
        requestLayout();
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    /**
     * The label of the current value, or the value as a number when it has no label.
     */
    public String getContentByCurrValue() {
        return getContent(mValue);
    }

    private String getContent(int value) {
        if (mDisplayedValues != null) {
            int index = value - mMinValue;
            if (index >= 0 && index < mDisplayedValues.length) {
                return mDisplayedValues[index];
            }
        }
        return String.valueOf(value);
    }

    private void clampValue() {
        // While a range is being set (minimum first, then maximum) it may be upside down for a
        // moment: the value is left alone then.
        if (mMinValue > mMaxValue) {
            return;
        }
        if (mValue < mMinValue) {
            mValue = mMinValue;
        } else if (mValue > mMaxValue) {
            mValue = mMaxValue;
        }
    }

    private boolean isWrap() {
        return mMaxValue - mMinValue + 1 > SHOWN_COUNT;
    }

    /**
     * The value step rows away from value, or null past an end of a wheel that does not wrap.
     */
    private Integer valueAt(int value, int step) {
        if (mMinValue > mMaxValue) {
            return step == 0 ? value : null;
        }
        int target = value + step;
        if (target >= mMinValue && target <= mMaxValue) {
            return target;
        }
        if (!isWrap()) {
            return null;
        }
        int count = mMaxValue - mMinValue + 1;
        return mMinValue + (((target - mMinValue) % count) + count) % count;
    }

    private float itemHeight() {
        return getHeight() / (float) SHOWN_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = mSelectedPaint.measureText(String.valueOf(Math.max(Math.abs(mMinValue), Math.abs(mMaxValue))) + "-");
        if (mDisplayedValues != null) {
            for (String value : mDisplayedValues) {
                if (value != null) {
                    textWidth = Math.max(textWidth, mSelectedPaint.measureText(value));
                }
            }
        }
        if (mHintText != null && mHintText.length() > 0) {
            textWidth += 2 * (mHintPaint.measureText(mHintText) + dp(4));
        }
        int wantedWidth = (int) Math.max(dp(64), textWidth + dp(24)) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (SHOWN_COUNT * dp(44)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        if (itemHeight <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int row = -(SHOWN_COUNT / 2) - 1; row <= SHOWN_COUNT / 2 + 1; row++) {
            Integer value = valueAt(mValue, row);
            if (value == null) {
                continue;
            }
            float rowCenter = centerY + row * itemHeight + mScrollOffset;
            boolean selected = Math.abs(rowCenter - centerY) < itemHeight / 2;
            Paint paint = selected ? mSelectedPaint : mNormalPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
            String text = getContent(value);
            canvas.drawText(text, centerX, baseline, paint);
            if (selected && mHintText != null && mHintText.length() > 0) {
                canvas.drawText(mHintText, centerX + paint.measureText(text) / 2 + dp(4), baseline, mHintPaint);
            }
        }
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mDividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mDividerPaint);
    }

    /**
     * Moves the wheel by dy pixels, turning every half row passed into a step of the value. At
     * an end of a wheel that does not wrap it stops.
     */
    private void moveBy(float dy) {
        float itemHeight = itemHeight();
        if (itemHeight <= 0) {
            return;
        }
        mScrollOffset += dy;
        while (mScrollOffset > itemHeight / 2) {
            Integer previous = valueAt(mValue, -1);
            if (previous == null) {
                mScrollOffset = 0;
                mScroller.forceFinished(true);
                break;
            }
            mValue = previous;
            mScrollOffset -= itemHeight;
        }
        while (mScrollOffset < -itemHeight / 2) {
            Integer next = valueAt(mValue, 1);
            if (next == null) {
                mScrollOffset = 0;
                mScroller.forceFinished(true);
                break;
            }
            mValue = next;
            mScrollOffset += itemHeight;
        }
        invalidate();
    }

    /** The wheel comes to rest on the current value and the listener hears of a change. */
    private void settle() {
        mScrollOffset = 0;
        invalidate();
        if (mValue != mValueAtTouchDown && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, mValueAtTouchDown, mValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    // A touch stops a fling; the change it made is reported when this touch ends.
                    mScroller.forceFinished(true);
                } else {
                    mValueAtTouchDown = mValue;
                }
                mDownY = y;
                mLastY = y;
                mMoving = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoving && Math.abs(y - mDownY) > mTouchSlop) {
                    mMoving = true;
                }
                if (mMoving) {
                    moveBy(y - mLastY);
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (mMoving) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mLastFlingY = 0;
                        mScroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
                        postInvalidateOnAnimation();
                    } else {
                        settle();
                    }
                } else {
                    // A tap on the row above or below steps one value that way.
                    float itemHeight = itemHeight();
                    float centerY = getHeight() / 2f;
                    Integer value = null;
                    if (y < centerY - itemHeight / 2) {
                        value = valueAt(mValue, -1);
                    } else if (y > centerY + itemHeight / 2) {
                        value = valueAt(mValue, 1);
                    }
                    if (value != null) {
                        mValue = value;
                    }
                    performClick();
                    settle();
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.isFinished()) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            moveBy(currY - mLastFlingY);
            mLastFlingY = currY;
        }
        if (mScroller.isFinished()) {
            settle();
        } else {
            postInvalidateOnAnimation();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
