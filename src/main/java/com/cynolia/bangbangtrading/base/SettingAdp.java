/*
 * Shows a fixed list of five settings names taken from the array below. The position indexes the
 * array directly for the count, the item and each row's text. Rows are recycled through a
 * ViewHolder in the view tag.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;

/**
 * The settings rows, in the order of the positions SettingAty acts on.
 */
public class SettingAdp extends BaseAdapter {
    private final Context context;
    /**
     * Each row's meaning is its index, so reordering or inserting names changes what every later
     * position stands for.
     */
    private String[] itemname = {"关于软件", "清除缓存", "意见反馈", "检查更新", "平台介绍"};

    public SettingAdp(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemname.length;
    }

    @Override
    public String getItem(int position) {
        // Only positions 0 to 4 are valid; any other throws ArrayIndexOutOfBoundsException.
        return itemname[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and looked up; a recycled row returns its holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_setting_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.Hname.setText(itemname[position]);
        return convertView;
    }

    class ViewHolder {
        TextView Hname;
    }
}
