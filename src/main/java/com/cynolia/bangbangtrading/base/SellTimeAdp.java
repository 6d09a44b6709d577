/*
 * Lists a fixed set of sale-duration labels and colors the chosen one differently from the rest.
 * The choice is held in curposition and starts at the first entry. SetCurPosition only stores the
 * index and does not notify, so the caller has to refresh the list before the colors change.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;

public class SellTimeAdp extends BaseAdapter {
    /**
     * Array order sets the positions: 0 is one hour, rising to 4 for the permanent-auction entry.
     */
    private String[] itemname = {"1个小时", "6个小时", "12个小时", "24个小时", "永久拍卖"};
    private final Context context;
    private int curposition=0;
    public SellTimeAdp(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemname.length;
    }

    @Override
    public String getItem(int position) {
        return itemname[position];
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
            convertView = View.inflate(context, R.layout.adp_selltime_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.Hname.setText(itemname[position]);
        // The color is set in both branches because a recycled row keeps whatever color it had
        // last.
        if (curposition==position){
            holder.Hname.setTextColor(Color.parseColor("#FF791B"));
        }else {
            holder.Hname.setTextColor(Color.parseColor("#A8A8A8"));
        }
        return convertView;
    }

    /**
     * An index outside 0 to 4 leaves no entry highlighted.
     */
    public void SetCurPosition(int curposition){
        this.curposition=curposition;
    }
    class ViewHolder {
        TextView Hname;
    }
}
