package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.CityEty;

import java.util.List;

/**
 * Cities of the chosen province in the area filter menu; the selected one is shown in orange.
 */
public class MenuCityAdp extends BaseAdapter {
    private final Context context;
    private final List<CityEty> data;
    private int curposition = -1;

    public MenuCityAdp(Context context, List<CityEty> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CityEty getItem(int position) {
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
        holder.Hname.setText(getItem(position).getName());
        if (curposition == position) {
            holder.Hname.setTextColor(Color.parseColor("#FF6A00"));
        } else {
            holder.Hname.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    public void Setposition(int curposition) {
        this.curposition = curposition;
    }

    class ViewHolder {
        TextView Hname;
    }
}
