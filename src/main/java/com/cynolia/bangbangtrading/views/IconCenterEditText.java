package com.cynolia.bangbangtrading.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.cynolia.bangbangtrading.R;

/**
 * 搜索框: while it is empty and not focused, its left icon and hint are drawn in the middle; once
 * it is focused or has text they sit at the left as usual. The icon is the search icon unless the
 * layout sets a drawableLeft.
 */
public class IconCenterEditText extends AppCompatEditText {

    public IconCenterEditText(Context context) {
        super(context);
        setDefaultIcon();
    }

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultIcon();
    }

    private void setDefaultIcon() {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] == null) {
            Drawable search = ContextCompat.getDrawable(getContext(), R.drawable.ic_search);
            setCompoundDrawablesWithIntrinsicBounds(search, drawables[1], drawables[2], drawables[3]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (!isFocused() && length() == 0 && left != null) {
            CharSequence hint = getHint();
            float textWidth = hint == null ? 0 : getPaint().measureText(hint.toString());
            float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float space = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            canvas.save();
            canvas.translate(Math.max(0, space / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
