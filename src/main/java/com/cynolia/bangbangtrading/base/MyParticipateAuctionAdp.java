/*
 * Lists auctions the user took part in, each row showing name, raw price, a status badge and a
 * horizontal image strip. The status string drives both the badge colour and text and what a tap
 * does. Status "1" is in progress, "0" has ended, and anything else counts as unsold. The strip
 * height comes from a screen-width size computed once in the constructor. Tapping an image opens
 * ProductDetailsAty, except for ended auctions, which only show a short message.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.bangbangtrading.ProductDetailsAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.ParticipateEty;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SpacesItemDecoration;
import com.cynolia.bangbangtrading.utils.T;

import java.util.List;

public class MyParticipateAuctionAdp extends BaseAdapter {

    private final Context                         context;
    private final List<ParticipateEty.UserAuctionBean> data;
    private final int                             size;

    public MyParticipateAuctionAdp(Context mContext, List<ParticipateEty.UserAuctionBean> baseEvList) {
        this.context = mContext;
        this.data = baseEvList;
        int screenWidth = ScreenSize.getwidthsize(context);
        int space = ScreenSize.dip2px(context, 40);
        // The strip height is a third of the screen width minus 40dp, for example (1080 - 120) / 3
        // = 320 px when dip2px gives 120.
        size = (screenWidth - space) / 3;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ParticipateEty.UserAuctionBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_myparticipateauction_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.Hiswinning = (TextView) convertView.findViewById(R.id.bt_bidding);
            holder.Hrecyclerview = (RecyclerView) convertView.findViewById(R.id.recyclerview);
            // The decoration and layout manager are set up only on inflation, so reused rows don't
            // gain extra spacing.
            holder.Hrecyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(context, 4)));
            //设置布局管理器
            GridLayoutManager manager = new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
            holder.Hrecyclerview.setLayoutManager(manager);
            ViewGroup.LayoutParams layoutParams = holder.Hrecyclerview.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = size;
            holder.Hrecyclerview.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ParticipateEty.UserAuctionBean auctionEty = getItem(position);
        // Only "1" gets the orange background and the 竞拍中 text. The badge is set on every bind, so
        // a recycled row never keeps the previous item's state.
        if (TextUtils.equals("1", auctionEty.getStatus()))
        {
            holder.Hiswinning.setBackgroundResource(R.drawable.shape_compete_orange);
            holder.Hiswinning.setText("竞拍中");
        }
       else if (TextUtils.equals("0", auctionEty.getStatus()))
        {
            holder.Hiswinning.setBackgroundResource(R.drawable.shape_compete_gray);
            holder.Hiswinning.setText("已结束");
        }
        else {
            holder.Hiswinning.setBackgroundResource(R.drawable.shape_compete_gray);
            holder.Hiswinning.setText("流拍");
        }
        holder.Hname.setText(auctionEty.getGoods_name());
        // The price string is shown as it comes, with only a ￥ prefix and no MoneyUtil formatting.
        holder.Hprice.setText(String.format("￥%s", auctionEty.getGoods_price()));
        List<String> goods_img = auctionEty.getGoods_img();
        // A new picture adapter per bind replaces the recycled row's images and its click target.
        MyAuctioPictureAdp adp = new MyAuctioPictureAdp(context, size, goods_img);
        holder.Hrecyclerview.setAdapter(adp);
        adp.setOnItemClickListener(new Clickitem(position));
        return convertView;
    }

    /**
     * 跳转到详情
     */
    public class Clickitem implements MyAuctioPictureAdp.OnRecyclerViewItemClickListener {

        private final int position;

        public Clickitem(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(View view, int data) {
            ParticipateEty.UserAuctionBean auctionEty = getItem(position);
            // Everything except "0" opens details, including unsold and unknown statuses. Ended
            // auctions instead show 商品已拍卖 briefly through T.show.
            if (!TextUtils.equals("0", auctionEty.getStatus()))
            {
                String id = auctionEty.getId();
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.setClass(context, ProductDetailsAty.class);
                context.startActivity(intent);
            }
            else
            {
                T.show(context,"商品已拍卖",Toast.LENGTH_SHORT);
            }
        }
    }

    class ViewHolder {
        TextView     Hname;
        TextView     Hprice;
        TextView     Hiswinning;
        RecyclerView Hrecyclerview;
    }
}
