/*
 * Rotates a list of short lines through a TextSwitcher. setTextList loads the lines and shows the
 * first. startAutoScroll posts a runnable on the main looper that, every three seconds, advances
 * currentId modulo the list size and slides in the next line. stopAutoScroll removes that
 * runnable. currentId is shared by the rotation and the click handler, which reports it only while
 * it points into the list.
 */
package com.cynolia.bangbangtrading.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cynolia.bangbangtrading.R;

import java.util.ArrayList;

/**
 * 滚动头条: shows its lines one at a time, the next one sliding up every few seconds, and reports
 * a click with the position of the line shown.
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final long SCROLL_INTERVAL = 3000;
    private static final long ANIM_DURATION = 500;

    private final ArrayList<String> textList = new ArrayList<String>();
    /**
     * Index of the line shown, or -1 when the list is empty.
     */
    private int currentId = -1;
    private OnItemClickListener itemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one line nothing changes, but the runnable keeps rescheduling itself
            // until stopAutoScroll removes it.
            if (textList.size() > 1) {
                // Wraps around: with 3 lines the index runs 0, 1, 2, 0.
                currentId = (currentId + 1) % textList.size();
                setText(textList.get(currentId));
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The new line slides up from one own height below into place while the old one slides one
        // height up and out, each over 500 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check ignores clicks while the list is empty.
                if (itemClickListener != null && currentId >= 0 && currentId < textList.size()) {
                    itemClickListener.onItemClick(currentId);
                }
            }
        });
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_main));
        return textView;
    }

    /**
     * Replaces the lines and shows the first one at once.
     */
    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        textList.addAll(titles);
        currentId = textList.isEmpty() ? -1 : 0;
        // setCurrentText switches without the slide animation, so the first line appears at once.
        setCurrentText(currentId < 0 ? "" : textList.get(0));
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void startAutoScroll() {
        // Removing the runnable first keeps a repeated start from running two rotations at double
        // speed.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollRunnable);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
