/*
 * Shows messages left on a goods, one row each: the writer's head image, a name, the text and a
 * minute-precision time. Rows are recycled through a ViewHolder kept in the tag. The head is bound
 * again on every call so a recycled row shows the right image. The caller's list is read in place.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.ProductEty;
import com.cynolia.bangbangtrading.utils.DateUtil;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;

import java.text.ParseException;
import java.util.List;

import org.xutils.x;

/**
 * Messages left on a goods: the writer's head and nick name, the time and the text.
 */
public class LeaveAdp extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference; the caller calls notifyDataSetChanged after changing it.
     */
    private final List<ProductEty.MasageListBean> data;

    public LeaveAdp(Context context, List<ProductEty.MasageListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ProductEty.MasageListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and its views looked up; a recycled one returns its holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_leave_item, null);
            holder.Hhead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hdate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.Hcontent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductEty.MasageListBean item = getItem(position);
        ProductEty.MasageListBean.UserInfoBean user_info = item.getUser_info();
        x.image().bind(holder.Hhead, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        // Without a nick name, the user name must have at least 11 characters, because
        // substring(7, 11) throws StringIndexOutOfBoundsException otherwise. Characters 3 to 6
        // become stars whatever they are, e.g. "13812345678" becomes "138****5678".
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            String user_name = user_info.getUser_name();
            holder.Hname.setText(user_name.substring(0, 3) + "****" + user_name.substring(7, 11));
        } else {
            holder.Hname.setText(user_info.getNick_name());
        }
        holder.Hcontent.setText(item.getText());
        // The time is reprinted as "yyyy-MM-dd HH:mm"; if parsing throws ParseException, the raw
        // creation time string is shown.
        try {
            holder.Hdate.setText(DateUtil.dateToString(DateUtil.parseStringToDate(item.getCreat_time()), "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            holder.Hdate.setText(item.getCreat_time());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView Hhead;
        TextView Hname;
        TextView Hdate;
        TextView Hcontent;
    }
}
