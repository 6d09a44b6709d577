/*
 * Pages a ViewPager over ImageViews the caller has already built. Each view is added to the
 * container when its page is created and removed when the page is destroyed. The view itself is
 * the key the pager uses to match pages.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page for each ImageView the caller has built.
 */
public class PagerAdp extends PagerAdapter {
    private final List<ImageView> data;

    public PagerAdp(Context context, List<ImageView> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so this identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = data.get(position);
        // A view can have only one parent, so destroyItem must remove it before the same ImageView
        // can be added again when its page comes back.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
