package com.wang.avi;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the AVLoadingIndicatorView library's Indicator: draws one frame of an indicator.
 */
public abstract class Indicator {
    /**
     * Draws the indicator centred at (cx, cy) within radius, turned by angle degrees.
     */
    public abstract void draw(Canvas canvas, Paint paint, float cx, float cy, float radius, float angle);
}
