package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;

/**
 * Sort orders of the sort filter menu; the selected one (selectposition) is shown in orange.
 */
public class MenuSoftAdp extends BaseAdapter {
    private final Context context;
    private final String[] data;
    public int selectposition = 0;

    public MenuSoftAdp(Context context, String[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public String getItem(int position) {
        return data[position];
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
        holder.Hname.setText(data[position]);
        if (selectposition == position) {
            holder.Hname.setTextColor(Color.parseColor("#FF6A00"));
        } else {
            holder.Hname.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    public void Setposition(int selectposition) {
        this.selectposition = selectposition;
    }

    class ViewHolder {
        TextView Hname;
    }
}
