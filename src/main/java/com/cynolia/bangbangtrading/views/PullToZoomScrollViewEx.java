/*
 * Builds its own single child in the constructor: a vertical LinearLayout holding a FrameLayout
 * header above whatever content view is set. Touch moves made while scrolled to the top stretch
 * the header container past its rest height by half the finger's travel. Releasing or cancelling
 * the touch animates the header back over 200 ms.
 */
package com.cynolia.bangbangtrading.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大的滚动页: a header (the zoom view with the header view over it) above the content.
 * Pulling down at the top makes the header taller, and so the zoom view bigger; on release it
 * springs back. The views are given in code; the layout's element has no children.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private View contentView;
    /** The header's height at rest; 0 until setHeaderLayoutParams. */
    private int headerHeight;
    /** Where the finger was when the page was last seen at its top, -1 when not pulling. */
    private float startY = -1;
    private ValueAnimator restoreAnimator;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the edge glow that would otherwise show during a pull at the top.
        setOverScrollMode(OVER_SCROLL_NEVER);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The root is the ScrollView's only child; ScrollView accepts just one, so the layout's
        // element must have no children of its own.
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // A MATCH_PARENT or WRAP_CONTENT height is negative, which leaves headerHeight at or below
        // 0 and turns stretching off; a fixed pixel height is needed.
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
        fillHeader();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        fillHeader();
    }

    public void setScrollContentView(View contentView) {
        // Only one content view is kept; a new one replaces the old one below the header.
        if (this.contentView != null) {
            rootContainer.removeView(this.contentView);
        }
        this.contentView = contentView;
        rootContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void fillHeader() {
        // Rebuilds the header from scratch, so the zoom view is always added first and drawn under
        // the header view, whichever setter is called.
        headerContainer.removeAllViews();
        if (zoomView != null) {
            headerContainer.addView(zoomView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (headerView != null) {
            headerContainer.addView(headerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Stretching happens only while the page is at its very top and a rest height is
                // known; anywhere else the anchor is dropped.
                if (headerHeight > 0 && getScrollY() == 0) {
                    // The first move at the top sets the anchor and cancels any spring-back still
                    // running, which would otherwise keep overwriting the height set here.
                    if (startY < 0) {
                        startY = ev.getY();
                        stopRestore();
                    }
                    // Half the pull, so the header follows the finger with some weight.
                    int pull = (int) ((ev.getY() - startY) / 2);
                    // Only downward travel counts. With the finger 120 px below the anchor, pull
                    // is 60, so a 300 px header becomes 360; moving above the anchor keeps it at
                    // 300.
                    setHeaderHeight(headerHeight + Math.max(pull, 0));
                    // Consuming the event while pulling stops the ScrollView from scrolling the
                    // content at the same time; with no pull it scrolls as usual.
                    if (pull > 0) {
                        return true;
                    }
                } else {
                    startY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the anchor makes the next pull start from wherever the finger then is.
                startY = -1;
                restoreHeader();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
        // Setting layout params requests a new layout, so this is skipped when the height is
        // unchanged.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            headerContainer.setLayoutParams(layoutParams);
        }
    }

    private void restoreHeader() {
        int current = headerContainer.getLayoutParams().height;
        // There is nothing to animate without a rest height, or when the header is not stretched.
        if (headerHeight <= 0 || current <= headerHeight) {
            return;
        }
        // Animates from the stretched height back to rest, for example 360 to 300 in 200 ms,
        // resizing the header on each frame.
        restoreAnimator = ValueAnimator.ofInt(current, headerHeight);
        restoreAnimator.setDuration(200);
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        restoreAnimator.start();
    }

    private void stopRestore() {
        if (restoreAnimator != null) {
            // Cancelling leaves the header at whatever height the animation last set.
            restoreAnimator.cancel();
            restoreAnimator = null;
        }
    }
}
