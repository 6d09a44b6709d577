/*
 * Draws a skip button as a translucent dark disc with a ring and centred text; the ring's arc
 * shrinks from full to nothing over three seconds. startAnim records the start on the uptime clock
 * and posts a tick that redraws every 40 ms from the real elapsed time, so late ticks do not
 * stretch the countdown. The last tick calls the listener. stopAnim and detaching from the window
 * remove any pending tick.
 */
package com.cynolia.bangbangtrading.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.cynolia.bangbangtrading.R;

/**
 * 启动页倒计时: a round "跳过" button whose ring empties over the countdown. onFinish is called
 * when the countdown runs out, never after stopAnim.
 */
public class CostomCircleCountDown extends View {
    private static final long DURATION = 3000;
    /** How often the ring is redrawn. */
    private static final long TICK = 40;
    private static final String TEXT = "跳过";

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final float ringWidth;
    private final int defaultSize;
    /** 0 at the start, 1 when the time is up. */
    private float progress;
    private long startTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // Progress comes from elapsed time, capped at 1: at 1500 ms it is 0.5, so half the
            // ring remains.
            progress = Math.min(1f, (float) elapsed / DURATION);
            invalidate();
            // The tick that finds elapsed at or past DURATION draws the empty ring, reports finish
            // once and posts no further tick.
            if (elapsed < DURATION) {
                handler.postDelayed(this, TICK);
            } else if (onFinishAnimListener != null) {
                onFinishAnimListener.onFinish();
            }
        }
    };
    private OnFinishAnimListener onFinishAnimListener;

    public CostomCircleCountDown(Context context) {
        this(context, null);
    }

    public CostomCircleCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 3 * density;
        // The 48dp default size, used by onMeasure unless the parent's spec fixes or limits the
        // size.
        defaultSize = (int) (48 * density);
        circlePaint.setColor(0x99000000);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnFinishAnimListener(OnFinishAnimListener onFinishAnimListener) {
        this.onFinishAnimListener = onFinishAnimListener;
    }

    public void startAnim() {
        // Restarting drops any pending tick, so only one chain runs, and the clock resets.
        handler.removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        progress = 0;
        handler.postDelayed(tick, TICK);
    }

    /**
     * Stops the countdown; onFinish is not called for it.
     */
    public void stopAnim() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A splash screen that has gone must not finish later.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the default for an UNSPECIFIED spec, the given size for EXACTLY, and
        // the smaller of the two for AT_MOST.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the ring's outer edge stays inside the view. A 48px
        // square at density 1 gives radius 24 - 1.5 = 22.5.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps 360*(1-progress) degrees
        // clockwise, which is 180 at half time.
        canvas.drawArc(ringRect, -90, 360 * (1 - progress), false, ringPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(TEXT, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }

    public interface OnFinishAnimListener {
        void onFinish();
    }
}
