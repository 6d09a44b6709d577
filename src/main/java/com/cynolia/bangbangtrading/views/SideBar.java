/*
 * Draws a vertical index of the letters in `letters`, splitting the view's height evenly into
 * rows, and turns touches into letter picks. `onDraw` sizes the text to fit a row and highlights
 * the row at `choose`. `dispatchTouchEvent` maps the touch's y position to a row, stores it in
 * `choose`, redraws, and calls the listener only when the row changes. Lifting or cancelling the
 * touch clears the highlight and does not call the listener.
 */
package com.cynolia.bangbangtrading.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cynolia.bangbangtrading.R;

/**
 * 字母索引条: draws A to Z from top to bottom and reports the letter under the finger.
 */
public class SideBar extends View {
    /**
     * Drawing and touch mapping both divide by this array's length, so the order and count of rows
     * come only from it.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Stays null until set; touches still move the highlight without it.
     */
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** The touched letter's index, -1 when none. */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private final int chooseColor;
    private final float maxTextSize;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = ContextCompat.getColor(context, R.color.text_gray);
        chooseColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // Scaled density makes the 12sp cap follow the user's font scale, e.g. a scaled density of
        // 3 gives a cap of 36px.
        maxTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 520px gives 520 / 26 = 20px per row.
        float singleHeight = (float) getHeight() / letters.length;
        // The text fills 80% of a row but never exceeds the cap: a 20px row gets 16px, while a
        // tall view stays at the cap.
        paint.setTextSize(Math.min(maxTextSize, singleHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.length; i++) {
            // The paint is shared across rows, so colour and bold are set again for every row;
            // otherwise the highlight would leak into the rows after it.
            paint.setColor(i == choose ? chooseColor : textColor);
            paint.setFakeBoldText(i == choose);
            // The ascent is negative, so subtracting half of ascent plus descent moves the
            // baseline down until the glyphs are centred. For example, row 0 of 20px has its
            // centre at 10; with ascent -15 and descent 4, y is 10 + 5.5 = 15.5.
            float y = singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(letters[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The cast truncates toward zero. y=130 on a 520px view gives 6.5, which becomes row 6
        // ("G"). A y slightly above the top, such as -10, gives -0.5, which becomes 0, so it still
        // picks "A".
        int index = (int) (event.getY() / getHeight() * letters.length);
        // The gesture ends here: the highlight clears and the listener is not called.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // The range check drops touches dragged past either end. Skipping the unchanged row makes
        // the listener fire once per row entered, not on every move event.
        if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            invalidate();
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
            }
        }
        // Every event is claimed so the whole gesture keeps arriving here. Because super is never
        // called, onTouchEvent and any OnTouchListener do not run.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
