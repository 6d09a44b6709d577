/*
 * Backs a list of goods in which each row shows an item's name, its formatted price and a sideways
 * strip of its images. The constructor works out one cell size from the screen width. getView uses
 * that size both as the strip height and as the picture size it hands to each row's
 * MyAuctioPictureAdp, so the row height matches the images. Tapping any image in a row starts
 * ProductDetailsAty with that row's goods id as the "id" extra.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.bangbangtrading.ProductDetailsAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.BuyerDetailEty;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SpacesItemDecoration;

import java.util.List;

public class ReleasePeopleAdp extends BaseAdapter {
    private final Context context;
    private final List<BuyerDetailEty.GoodsListBean> data;
    private final int size;

    public ReleasePeopleAdp(Context context, List<BuyerDetailEty.GoodsListBean> data) {
        this.context = context;
        this.data = data;
        // The cell size is a third of the screen width after taking off 40dp, as whole pixels. For
        // example, on a 1080px screen at density 3, 40dp is 120px, so the size is (1080 - 120) / 3
        // = 320px; integer division drops any remainder.
        size = (ScreenSize.getwidthsize(context) - ScreenSize.dip2px(context, 40)) / 3;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BuyerDetailEty.GoodsListBean getItem(int position) {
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
            convertView = View.inflate(context, R.layout.adp_mycollection_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.Hrecyclerview = (RecyclerView) convertView.findViewById(R.id.recyclerview);
            // The spacing decoration and layout manager are set only when a row is first inflated.
            // Doing this on reuse would stack one more decoration on every rebind.
            holder.Hrecyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(context, 4)));
            // One span with horizontal orientation puts all of an item's images in a single row
            // that scrolls sideways.
            holder.Hrecyclerview.setLayoutManager(new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false));
            ViewGroup.LayoutParams layoutParams = holder.Hrecyclerview.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = size;
            holder.Hrecyclerview.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyerDetailEty.GoodsListBean item = getItem(position);
        holder.Hname.setText(item.getGoods_name());
        holder.Hprice.setText(String.format("￥%s", MoneyUtil.formatMoney(item.getGoods_price())));
        // A fresh picture adapter is built on every bind, because a recycled row must show the
        // images of the new position and not the ones it held before.
        MyAuctioPictureAdp myAuctioPictureAdp = new MyAuctioPictureAdp(context, size, item.getGoods_img());
        holder.Hrecyclerview.setAdapter(myAuctioPictureAdp);
        // The listener keeps the row position, not the tapped image index, so every image in a row
        // opens the same product.
        myAuctioPictureAdp.setOnItemClickListener(new Clickitem(position));
        return convertView;
    }

    class ViewHolder {
        TextView Hname;
        TextView Hprice;
        RecyclerView Hrecyclerview;
    }

    //recylerview的点击事件
    public class Clickitem implements MyAuctioPictureAdp.OnRecyclerViewItemClickListener {

        private final int position;

        public Clickitem(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(View view, int data) {
            BuyerDetailEty.GoodsListBean item = getItem(position);
            String id = item.getId();
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.setClass(context, ProductDetailsAty.class);
            context.startActivity(intent);
        }
    }
}
