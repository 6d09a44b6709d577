package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for the WaveLoadingView library's view: a circle filled up to the progress value with
 * a moving wave of the wave colour, a border, and a title in its centre.
 */
public class WaveLoadingView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private final Path wave = new Path();
    private String centerTitle;
    private int progressValue = 50;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        setCenterTitleSize(18);
    }

    public void setShapeType(ShapeType shapeType) {
        // The circle is the only shape here.
    }

    public void setCenterTitleColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    /**
     * @param size in sp
     */
    public void setCenterTitleSize(float size) {
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    /**
     * @param progress 0 to 100
     */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float border = borderPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - border;
        if (radius <= 0) {
            return;
        }
        // The water: below a sine line at the progress level, moving sideways, cut to the circle.
        float level = cy + radius - 2 * radius * progressValue / 100f;
        float amplitude = radius / 20;
        double phase = (SystemClock.uptimeMillis() % 2000) * 2 * Math.PI / 2000;
        wave.reset();
        wave.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 2) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(phase + (x - cx) * Math.PI / radius));
        }
        wave.lineTo(cx + radius, cy + radius);
        wave.close();
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
        if (border > 0) {
            canvas.drawCircle(cx, cy, radius + border / 2, borderPaint);
        }
        if (centerTitle != null) {
            canvas.drawText(centerTitle, cx, cy - (titlePaint.descent() + titlePaint.ascent()) / 2, titlePaint);
        }
        // Draw the next frame; this stops by itself once the view is hidden or detached.
        postInvalidateOnAnimation();
    }

    public enum ShapeType {
        CIRCLE
    }
}
