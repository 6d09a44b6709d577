/*
 * Feeds a list with one row per bid record, reusing inflated rows through a ViewHolder kept in
 * each row's tag. For each position, getView takes the record and its user info and shows either
 * the nick name or the masked user name. It loads the head image with xUtils, shows the pay money
 * after a yuan sign, and cuts the creation time down to minutes. The adapter reads the caller's
 * list in place, so the caller changes that list and then calls notifyDataSetChanged.
 */
package com.cynolia.bangbangtrading;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.entity.AllAuctionrecordEty;
import com.cynolia.bangbangtrading.utils.DateUtil;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.MoneyUtil;

import java.text.ParseException;
import java.util.List;

import org.xutils.x;

/**
 * Every bid on a goods: the bidder's head and name, the bid and its time.
 */
public class AllAuctionrecordAdp extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list itself, not a copy; getCount and getItem read it on every call.
     */
    private final List<AllAuctionrecordEty.OfferListBean> data;

    public AllAuctionrecordAdp(Context context, List<AllAuctionrecordEty.OfferListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AllAuctionrecordEty.OfferListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a row with nothing to recycle is inflated and has its views looked up; a recycled
        // row brings its holder in its tag, so setTag here and getTag below must stay paired.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_allauctionrecord_item, null);
            holder.Hhead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.Hdate = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllAuctionrecordEty.OfferListBean item = getItem(position);
        AllAuctionrecordEty.OfferListBean.UserInfoBean user_info = item.getUser_info();
        // Without a nick name the user name (a mobile number) is shown with its middle hidden.
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            // The first run of 3+4+4 digits keeps its outer digits and its middle four become
            // stars, e.g. "13812345678" becomes "138****5678"; a name without such a run is shown
            // unchanged.
            holder.Hname.setText(user_info.getUser_name().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        } else {
            holder.Hname.setText(user_info.getNick_name());
        }
        x.image().bind(holder.Hhead, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        // MoneyUtil's text goes after the yuan sign, e.g. "￥" followed by the formatted pay money.
        holder.Hprice.setText(String.format("￥%s", MoneyUtil.formatMoney(item.getPay_money())));
        // The time is parsed and reprinted as "yyyy-MM-dd HH:mm"; if parsing throws
        // ParseException, the raw creation time string is shown instead.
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
        TextView Hprice;
        TextView Hdate;
    }
}
