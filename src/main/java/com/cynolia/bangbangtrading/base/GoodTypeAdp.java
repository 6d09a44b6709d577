/*
 * Lets the parent menu adapter build each row and set its orange or grey text, then paints the
 * name's background white for selectposition and light grey for every other row. The parent starts
 * selectposition at 0, so the first category is highlighted until SetPosition is called.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.GoodListEty;

import java.util.List;

/**
 * First-level goods categories, shown as in the category filter menu; the selected one stands on white.
 */
public class GoodTypeAdp extends MenuCateFirstAdp {

    public GoodTypeAdp(Context context, List<GoodListEty.TypeListBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every call, for both cases, so a recycled row does not keep the white background
        // of a row that was selected earlier.
        view.findViewById(R.id.tv_name).setBackgroundColor(selectposition == position ? Color.WHITE : Color.parseColor("#F5F5F5"));
        return view;
    }

    /**
     * Only stores the position; the caller must call notifyDataSetChanged to repaint.
     */
    public void SetPosition(int curposition) {
        Setposition(curposition);
    }
}
