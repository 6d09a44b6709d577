/*
 * Fills a grid of nearby goods, each cell showing an image, name, price and time. Each row's views
 * are cached in a ViewHolder on first inflation, and the image is sized once to half the screen
 * width. The list is read directly, so changes to it show up on the next getView.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.NearProductEty;
import com.cynolia.bangbangtrading.utils.ScreenSize;

import java.util.List;

import org.xutils.x;

public class NearProductAdp extends BaseAdapter {
    private final Context context;
    private  final   List<NearProductEty.GoodsListBean> data;
    private final int size;

    public NearProductAdp(Context context, List<NearProductEty.GoodsListBean> data) {
        this.context = context;
        this.data = data;
        // Half the screen width in pixels. For example, a 1080px-wide screen gives 540, so each
        // image is 540 by 520.
        size=ScreenSize.getwidthsize(context)/2;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NearProductEty.GoodsListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.adp_product_item,null);
            holder.Hlogo= (ImageView) convertView.findViewById(R.id.img_logo);
            holder.Hname= (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice= (TextView) convertView.findViewById(R.id.tv_price);
            holder.Harea= (TextView) convertView.findViewById(R.id.tv_area);
            holder.Htime= (TextView) convertView.findViewById(R.id.tv_time);
            // Set only when the row is created; recycled rows keep this size.
            ViewGroup.LayoutParams layoutParams = holder.Hlogo.getLayoutParams();
            layoutParams.width=size;
            layoutParams.height=size-20;
            holder.Hlogo.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        NearProductEty.GoodsListBean goodsListBean = getItem(position);
        holder.Hname.setText(goodsListBean.getGoods_name());
        // The price string is shown as received, only prefixed with the yuan sign, with no
        // formatting.
        holder.Hprice.setText(String.format("￥%s", goodsListBean.getGoods_price()));
        // Binding a new URL replaces the picture left on a recycled row.
        x.image().bind(holder.Hlogo,goodsListBean.getGoods_img());
        holder.Htime.setText(goodsListBean.getTime());
        return convertView;
    }
    class ViewHolder{
        ImageView Hlogo;
        TextView  Hname,Hprice,Harea,Htime;

    }
}
