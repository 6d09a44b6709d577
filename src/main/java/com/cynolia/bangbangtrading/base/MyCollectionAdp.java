/*
 * Lists the user's collected goods, each row showing name, formatted price and a horizontal strip
 * of product images. The constructor computes one square size from the screen width. getView uses
 * that size as the strip's height and passes it to a fresh MyAuctioPictureAdp on every bind.
 * Tapping any image in a row starts ProductDetailsAty with that goods item's id.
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
import com.cynolia.bangbangtrading.entity.WantBuyEty;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SpacesItemDecoration;

import java.util.List;

public class MyCollectionAdp extends BaseAdapter {

    private final Context                      context;
    private final List<WantBuyEty.GoodsListBean> data;
    /**
     * Pixel height of the image strip, also given to the picture adapter.
     */
    private final int                          size;

    public MyCollectionAdp(Context mContext, List<WantBuyEty.GoodsListBean> baseEvList) {
        this.context = mContext;
        this.data = baseEvList;
        int screenWidth = ScreenSize.getwidthsize(context);
        int space = ScreenSize.dip2px(context, 40);
        // A third of the screen width after removing 40dp. For example, on a 1080px screen where
        // dip2px returns 120 for 40dp, size = (1080 - 120) / 3 = 320.
        size = (screenWidth - space) / 3;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WantBuyEty.GoodsListBean getItem(int position) {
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
            convertView = View.inflate(context, R.layout.adp_mycollection_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.Hrecyclerview = (RecyclerView) convertView.findViewById(R.id.recyclerview);
            // The spacing decoration is added only when a row is inflated. Adding it during
            // binding would stack another decoration on each reuse.
            holder.Hrecyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(context, 4)));
            //设置布局管理器
            GridLayoutManager manager = new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
            // One span in horizontal orientation gives a single row that scrolls sideways.
            holder.Hrecyclerview.setLayoutManager(manager);
            ViewGroup.LayoutParams layoutParams = holder.Hrecyclerview.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The strip is exactly one image tall. Its width fills the row.
            layoutParams.height = size;
            holder.Hrecyclerview.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WantBuyEty.GoodsListBean myCollectionTickEty = getItem(position);
        holder.Hname.setText(myCollectionTickEty.getGoods_name());
        holder.Hprice.setText(String.format("￥%s", MoneyUtil.formatMoney(myCollectionTickEty.getGoods_price())));
        List<String> img_lists = myCollectionTickEty.getGoods_img();
        // A new picture adapter per bind replaces the recycled row's old images and click target.
        MyAuctioPictureAdp adp = new MyAuctioPictureAdp(context, size, img_lists);
        holder.Hrecyclerview.setAdapter(adp);
        // The listener keeps this row's position, so any image tapped in the strip opens the same
        // goods item.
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

        /**
         * Both the tapped view and the image index are ignored. Only the row's goods id is sent,
         * under the extra key "id".
         */
        @Override
        public void onItemClick(View view, int data) {
            WantBuyEty.GoodsListBean auctionEty = getItem(position);
               String id = auctionEty.getId();
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.setClass(context, ProductDetailsAty.class);
                context.startActivity(intent);
        }
    }

    class ViewHolder {
        TextView     Hname;
        TextView     Hprice;
        RecyclerView Hrecyclerview;
    }
}
