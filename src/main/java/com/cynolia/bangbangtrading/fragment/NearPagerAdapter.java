package com.cynolia.bangbangtrading.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home ViewPager. It uses the activity's fragment manager and the default tags
 * ("android:switcher:" + pager id + ":" + position), by which Fragment_Home finds the pages again.
 */
public class NearPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<Class<? extends Fragment>> tabclass = new ArrayList<>();
    private final List<Bundle> tabargs = new ArrayList<>();

    public NearPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
    }

    public void addTab(Class<? extends Fragment> clss, Bundle args) {
        tabclass.add(clss);
        tabargs.add(args);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(context, tabclass.get(position).getName(), tabargs.get(position));
    }

    @Override
    public int getCount() {
        return tabclass.size();
    }
}
