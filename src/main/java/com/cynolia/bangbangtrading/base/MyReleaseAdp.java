/*
 * Lists goods the user has released, each row with name, formatted price and a horizontal image
 * strip one square tall. The square size is computed once from the screen width and shared with
 * every MyAuctioPictureAdp built during binding. Tapping an image calls StartWaitingAty on the
 * hosting MyReleaseAty with the goods id, so the adapter must be created with that activity as its
 * context.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cynolia.bangbangtrading.MyReleaseAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.MyReleaseEty;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SpacesItemDecoration;

import java.util.List;

/**
 * 描述：我的发布
 */

public class MyReleaseAdp extends BaseAdapter {

    private final Context                          context;
    private final List<MyReleaseEty.UserGoodsListBean> data;
    /**
     * Pixel side of the strip's square, used for the strip height and given to each picture
     * adapter.
     */
    private final int                              size;

    public MyReleaseAdp(Context mContext, List<MyReleaseEty.UserGoodsListBean> baseEvList) {
        this.context = mContext;
        this.data = baseEvList;
        int screenWidth = ScreenSize.getwidthsize(context);
        int space = ScreenSize.dip2px(context, 40);
        // A third of the screen width after 40dp of spacing. For example, with a 720px screen and
        // dip2px giving 80, size = 213 after integer division.
        size = (screenWidth - space) / 3;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MyReleaseEty.UserGoodsListBean getItem(int position) {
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
            convertView = View.inflate(context, R.layout.adp_myrelease_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.Hrecyclerview = (RecyclerView) convertView.findViewById(R.id.recyclerview);
            // The decoration is added only on inflation, so recycled rows don't accumulate
            // spacing.
            holder.Hrecyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(context, 4)));
            //设置布局管理器
            GridLayoutManager manager = new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
            holder.Hrecyclerview.setLayoutManager(manager);
            ViewGroup.LayoutParams layoutParams = holder.Hrecyclerview.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The strip is fixed at one square tall while filling the row's width.
            layoutParams.height = size;
            holder.Hrecyclerview.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyReleaseEty.UserGoodsListBean myRemoveEty = getItem(position);
        holder.Hprice.setText(String.format("￥%s", MoneyUtil.formatMoney(myRemoveEty.getGoods_price())));
        holder.Hname.setText(myRemoveEty.getGoods_name());
        List<String> img_lists = myRemoveEty.getImg_lists();
        // The images come from getImg_lists. A new adapter is built on each bind, so the recycled
        // strip shows this item's pictures.
        MyAuctioPictureAdp adp = new MyAuctioPictureAdp(context, size, img_lists);
        holder.Hrecyclerview.setAdapter(adp);
        // The listener captures the current position, so a tap in any image of the strip targets
        // this row's goods.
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
                // The item is looked up at click time. The cast throws ClassCastException if the
                // context is not a MyReleaseAty.
                MyReleaseEty.UserGoodsListBean auctionEty = getItem(position);
                MyReleaseAty mycontext = (MyReleaseAty) context;
                mycontext.StartWaitingAty(auctionEty.getId());
        }
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView     Hname;
        TextView     Hprice;
        RecyclerView Hrecyclerview;
        Button       Hbt;
    }
}
