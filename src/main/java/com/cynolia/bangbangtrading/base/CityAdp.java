package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.CityEty;

import java.util.List;

/**
 * Cities sorted by their first letter. The first city of each letter shows the letter (or
 * "热门城市" for the hot cities) as a header above its name.
 */
public class CityAdp extends BaseAdapter {
    private final Context context;
    private final List<CityEty> data;

    public CityAdp(Context context, List<CityEty> data) {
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
            convertView = View.inflate(context, R.layout.adp_city_item, null);
            holder.Hletter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityEty item = getItem(position);
        if (position == getPositionForSection(item.getFirstletter().charAt(0))) {
            holder.Hletter.setVisibility(View.VISIBLE);
            holder.Hletter.setText(item.getFirstletter());
        } else {
            holder.Hletter.setVisibility(View.GONE);
        }
        holder.Hname.setText(item.getName());
        return convertView;
    }

    /**
     * The position of the first city whose first letter is section, or -1 if there is none.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getFirstletter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        TextView Hletter;
        TextView Hname;
    }
}
