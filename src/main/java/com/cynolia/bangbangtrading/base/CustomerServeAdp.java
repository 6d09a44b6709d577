/*
 * Shows one text row per common question, using only its ask text. Rows are recycled through a
 * ViewHolder kept in the view tag. The caller's list is read in place, so the caller calls
 * notifyDataSetChanged after changing it.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.CustomerServeEty;

import java.util.List;

/**
 * The first common questions on the customer service screen.
 */
public class CustomerServeAdp extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied; getCount and getItem read it directly.
     */
    private final List<CustomerServeEty.AskListBean> data;

    public CustomerServeAdp(Context context, List<CustomerServeEty.AskListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomerServeEty.AskListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for a row with nothing to recycle.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_customerserve_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row's only text, replaced on each call so a recycled row shows the right question.
        holder.Hname.setText(getItem(position).getAsk());
        return convertView;
    }

    class ViewHolder {
        TextView Hname;
    }
}
