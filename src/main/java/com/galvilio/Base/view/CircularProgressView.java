package com.galvilio.Base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galvilio.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100).
 * <p>
 * setProgress shows a known progress (a download). setAutoProgress turns the ring into a busy
 * spinner for one job, named by a key: every period ms the ring fills one step further and starts
 * again when full. Only stopAutoProgress with the same key stops it, so a rebound list row that
 * belongs to another job leaves a running spinner alone.
 */
public class CircularProgressView extends View {
    private static final int AUTO_STEP = 10;

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress = 0;

    private Timer mAutoTimer;
    private String mAutoKey;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setColor(ContextCompat.getColor(context, R.color.base_progress_back));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.base_progress));
    }

    /**
     * @param progress 0 to 100; values outside are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Starts the busy spinner for the job named key, stepping every period ms on the activity's
     * UI thread. Calling it again for the key already running changes nothing; another key
     * restarts it for that key. It also stops when the activity is gone.
     */
    public void setAutoProgress(final Activity activity, int period, String key) {
        if (mAutoTimer != null && key != null && key.equals(mAutoKey)) {
            return;
        }
        cancelAutoTimer();
        mAutoKey = key;
        mProgress = 0;
        final Timer timer = new Timer("CircularProgressView", true);
        mAutoTimer = timer;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    timer.cancel();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAutoTimer != timer) {
                            return;
                        }
                        setProgress(mProgress >= 100 ? 0 : mProgress + AUTO_STEP);
                    }
                });
            }
        }, period, period);
        invalidate();
    }

    /**
     * Stops the spinner if it runs for this key.
     */
    public void stopAutoProgress(String key) {
        if (mAutoTimer != null && key != null && key.equals(mAutoKey)) {
            cancelAutoTimer();
            mAutoKey = null;
        }
    }

    private void cancelAutoTimer() {
        if (mAutoTimer != null) {
            mAutoTimer.cancel();
            mAutoTimer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(2f, size / 10f);
        mBackPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (w - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (h - size) / 2f + stroke / 2f;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mRect, 0, 360, false, mBackPaint);
        canvas.drawArc(mRect, -90, 360f * mProgress / 100f, false, mProgressPaint);
    }
}
