package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.wang.avi.Indicator;

/**
 * Stand-in for the AVLoadingIndicatorView library's BallClipRotateMultipleIndicator: two broken
 * rings, the outer one turning one way and the inner one the other way.
 */
public class BallClipRotateMultipleIndicator extends Indicator {
    private final RectF oval = new RectF();

    @Override
    public void draw(Canvas canvas, Paint paint, float cx, float cy, float radius, float angle) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(radius / 8);
        float outer = radius * 7 / 8;
        oval.set(cx - outer, cy - outer, cx + outer, cy + outer);
        canvas.drawArc(oval, angle, 90, false, paint);
        canvas.drawArc(oval, angle + 180, 90, false, paint);
        float inner = radius * 3 / 8;
        oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        canvas.drawArc(oval, -angle + 45, 90, false, paint);
        canvas.drawArc(oval, -angle + 225, 90, false, paint);
    }
}
