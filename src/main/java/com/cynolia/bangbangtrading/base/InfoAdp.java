/*
 * Builds a fixed four-item menu from two parallel arrays, one of labels and one of icon resources,
 * with rows recycled through a ViewHolder in the view tag.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;

public class InfoAdp extends BaseAdapter {
    private final Context context;
    /**
     * Labels indexed by position; itemicon must keep the same length and order, since getView
     * reads both with one index while getCount uses only this array's length.
     */
    private String[] itemname = new String[]{"我参拍的","我的钱包","我是收货郎","联系客服"};
    private int[] itemicon = new int[]{R.mipmap.ic_info_join,R.mipmap.ic_info_wallet,
            R.mipmap.ic_info_enter,R.mipmap.ic_info_service};

    public InfoAdp(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemname.length;
    }

    @Override
    public String getItem(int position) {
        // Returns the label, which is the only data an item has.
        return itemname[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        TextView Hname;
        ImageView Hlogo;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_info_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hlogo = (ImageView) convertView.findViewById(R.id.img_logo);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both arrays are read with the same index, e.g. position 1 pairs the second label with
        // ic_info_wallet.
        holder.Hname.setText(itemname[position]);
        holder.Hlogo.setImageResource(itemicon[position]);
        return convertView;
    }
}
