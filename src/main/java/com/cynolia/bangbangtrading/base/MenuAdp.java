/*
 * Serves as the base of the filter menus: a subclass supplies only name(T), and this class handles
 * the count, items and row views. getView writes the name and then the colour on every call,
 * comparing the position with selectposition. The constructor and Setposition write that field,
 * and since it is public, callers can also set it directly. A value such as -1 matches no row, so
 * nothing is highlighted.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;

import java.util.List;

/**
 * A list of names, one row (adp_menu_item) each, as the filter menus show them; the selected one is shown in orange.
 */
public abstract class MenuAdp<T> extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list, read in place by getCount and getItem.
     */
    private final List<T> data;
    /**
     * Read on each getView call, so a change shows only after the list is redrawn.
     */
    public int selectposition;

    protected MenuAdp(Context context, List<T> data, int selectposition) {
        this.context = context;
        this.data = data;
        this.selectposition = selectposition;
    }

    /** The name the row shows for the item. */
    protected abstract String name(T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_menu_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.Hname.setText(name(getItem(position)));
        // Both branches set the colour because a recycled row would otherwise keep the orange of
        // the row it last showed.
        if (selectposition == position) {
            holder.Hname.setTextColor(Color.parseColor("#FF6A00"));
        } else {
            holder.Hname.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    /**
     * Stores the position without redrawing; the caller must call notifyDataSetChanged afterwards.
     */
    public void Setposition(int selectposition) {
        this.selectposition = selectposition;
    }

    class ViewHolder {
        TextView Hname;
    }
}
