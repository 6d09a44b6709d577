/*
 * Fills a list of bidders for one auction, one row per buyer entry, from a list the caller owns
 * and the adapter only reads. Each row shows the buyer's display name, avatar, bid time, points
 * and paid amount, plus a button that passes the entry's offer id back to the hosting screen. Rows
 * are recycled through a ViewHolder kept in the view's tag, so getView inflates only when no
 * convertView is given and otherwise just rebinds data.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.AuctionrecordAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.SelectBuyEty;
import com.cynolia.bangbangtrading.utils.DateUtil;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.MoneyUtil;

import java.text.ParseException;
import java.util.List;

import org.xutils.x;

public class BiddersAdp extends BaseAdapter {
    /**
     * Backing list held by reference; changes to it show only after the owner calls
     * notifyDataSetChanged.
     */
    private final List<SelectBuyEty.BuyerListBean> data;
    /**
     * Used to inflate rows and, on button clicks, cast to AuctionrecordAty, so it must be that
     * activity.
     */
    private final Context context;

    public BiddersAdp(Context context, List<SelectBuyEty.BuyerListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SelectBuyEty.BuyerListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_bidders_item, null);
            holder.Hlogo = (ImageView) convertView.findViewById(R.id.img_head);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.Hpoints = (TextView) convertView.findViewById(R.id.tv_points);
            holder.Hdate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.Hbt = (Button) convertView.findViewById(R.id.bt_select);
            // Keeping the holder in the tag lets later calls for a recycled row skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectBuyEty.BuyerListBean buyerListBean = getItem(position);
        SelectBuyEty.BuyerListBean.UserInfoBean user_info = buyerListBean.getUser_info();
        // Without a nick name, the name shown is user_name with its middle hidden. It takes
        // characters 0–2 and 7–10, so user_name needs at least 11 characters or substring throws.
        // Example: "13900993104" becomes "139****3104".
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            String user_name = user_info.getUser_name();
            String mobile = user_name.substring(0, 3) + "****" + user_name.substring(7, 11);
            holder.Hname.setText(mobile);
        } else {
            holder.Hname.setText(user_info.getNick_name());
        }
        // The avatar is loaded asynchronously by xUtils with the head-image options into the
        // possibly recycled ImageView.
        x.image().bind(holder.Hlogo, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        // If creat_time fails to parse, Hdate shows it as it came.
        try {
            holder.Hdate.setText(DateUtil.dateToString(DateUtil.parseStringToDate(buyerListBean.getCreat_time()), "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.Hdate.setText(buyerListBean.getCreat_time());
        }
        holder.Hpoints.setText(String.format("信用分: %s", user_info.getPoints()));
        holder.Hprice.setText(MoneyUtil.formatMoney(buyerListBean.getPay_money()));
        // A new listener is set on every bind, so the button always carries the position of the
        // row it now shows.
        holder.Hbt.setOnClickListener(new SelectAuction(position));
        return convertView;
    }

    class ViewHolder {
        ImageView Hlogo;
        TextView Hname;
        TextView Hprice;
        TextView Hpoints;
        TextView Hdate;
        Button Hbt;
    }

    /**
     * Click handler that holds a row position and reads the entry at that position only when
     * clicked, so it acts on whatever entry sits there at that moment.
     */
    public class SelectAuction implements View.OnClickListener {
        private final int position;

        public SelectAuction(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SelectBuyEty.BuyerListBean buyerListBean = getItem(position);
            // Throws ClassCastException if the adapter was built with any other Context.
            AuctionrecordAty auctionrecordAty = (AuctionrecordAty) context;
            auctionrecordAty.SelectAuction(buyerListBean.getOffer_id());
        }
    }
}
