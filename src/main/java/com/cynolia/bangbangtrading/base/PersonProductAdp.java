/*
 * Lists other goods from the same seller. Each row shows the seller's nickname and head image, and
 * a sideways-scrolling strip of the item's pictures in a nested RecyclerView. The strip's spacing,
 * layout manager and height are set once per inflated row. A fresh MyAuctioPictureAdp is attached
 * on every bind, with the same size used as the strip height.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.ProductEty;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SpacesItemDecoration;

import java.util.List;

import org.xutils.x;

public class PersonProductAdp extends BaseAdapter {

    private final Context context;
    private final List<ProductEty.OtherGoodsBean> data;
    private final int size;

    public PersonProductAdp(Context context, List<ProductEty.OtherGoodsBean> data) {
        this.context = context;
        this.data = data;
        // One third of the screen width after a 40dp margin. For example, at 1080px and density 3,
        // 40dp is 120px, giving (1080 - 120) / 3 = 320px.
        size= (ScreenSize.getwidthsize(context)-ScreenSize.dip2px(context,40))/3;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ProductEty.OtherGoodsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
        if (convertView==null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_personproduct_item, null);
            holder.Hname= (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice= (TextView) convertView.findViewById(R.id.tv_price);
            holder.Hnickname= (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.Htime= (TextView) convertView.findViewById(R.id.tv_time);
            holder.Harea= (TextView) convertView.findViewById(R.id.tv_eara);
            holder.Hhead= (ImageView) convertView.findViewById(R.id.img_head);
            holder.Hrecyclerview= (RecyclerView) convertView.findViewById(R.id.recyclerview);
            // Added only when the row is created, because adding it again on every bind would
            // stack the spacing.
            holder.Hrecyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(context,4)));
            // One span with horizontal orientation lays the pictures out as a single row that
            // scrolls sideways.
            holder.Hrecyclerview.setLayoutManager(new GridLayoutManager(context,1,LinearLayoutManager.HORIZONTAL,false));
            // The strip's height equals the picture size passed to the nested adapter, so one row
            // of pictures fills it exactly.
            ViewGroup.LayoutParams layoutParams = holder.Hrecyclerview.getLayoutParams();
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=size;
            holder.Hrecyclerview.setLayoutParams(layoutParams);
           convertView.setTag(holder);
        }else {
         holder= (ViewHolder) convertView.getTag();
        }
        ProductEty.OtherGoodsBean otherGoodsBean = getItem(position);
        // A new adapter per bind replaces the recycled row's old pictures with this item's list.
        MyAuctioPictureAdp myAuctioPictureAdp=new MyAuctioPictureAdp(context, size,otherGoodsBean.getGoods_img());
        holder.Hrecyclerview.setAdapter(myAuctioPictureAdp);
        // Unlike the grid adapters, the price goes through MoneyUtil.formatMoney before the yuan
        // sign is added.
        holder.Hprice.setText(String.format("￥%s", MoneyUtil.formatMoney(otherGoodsBean.getGoods_price())));
        holder.Hname.setText(otherGoodsBean.getGoods_name());
        holder.Hnickname.setText(otherGoodsBean.getSeller_nick_name());
        // Uses the head-image options from ImaOptionsMange, unlike the other image binds in these
        // adapters.
        x.image().bind(holder.Hhead,otherGoodsBean.getSeller_head_img(), ImaOptionsMange.GetImaOptionsHead());
        return convertView;
    }

    class ViewHolder{
        TextView  Hname,Hprice,Hnickname,Htime,Harea;
        ImageView Hhead;
        RecyclerView Hrecyclerview;
    }
}
