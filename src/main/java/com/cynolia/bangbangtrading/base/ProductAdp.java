/*
 * Fills the home grid of goods, each cell showing an image, name, price, area and time. The views
 * are cached in a ViewHolder, and the image is sized once to half the screen width when the row is
 * inflated. Empty city or country values are shown with the placeholder "未知".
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
import com.cynolia.bangbangtrading.entity.HomeEty;
import com.cynolia.bangbangtrading.utils.ScreenSize;

import java.util.List;

import org.xutils.x;

public class ProductAdp extends BaseAdapter {
    private final Context context;
    private final List<HomeEty.GoodsListBean> data;
    private final int size;

    public ProductAdp(Context context, List<HomeEty.GoodsListBean> data) {
        this.context = context;
        this.data = data;
        // Half the screen width in pixels. For example, a 1080px screen gives a 540 by 520 image.
        size=ScreenSize.getwidthsize(context)/2;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HomeEty.GoodsListBean getItem(int position) {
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
            // Sized only on first inflation; recycled rows keep this size.
            ViewGroup.LayoutParams layoutParams = holder.Hlogo.getLayoutParams();
            layoutParams.width=size;
            layoutParams.height=size-20;
            holder.Hlogo.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        HomeEty.GoodsListBean goodsListBean = getItem(position);
        holder.Hname.setText(goodsListBean.getGoods_name());
        holder.Hprice.setText(String.format("￥%s", goodsListBean.getGoods_price()));
        x.image().bind(holder.Hlogo,goodsListBean.getGoods_img());
        String city = goodsListBean.getCity();
        String country = goodsListBean.getCountry();
        // Each part falls back separately. For example, an empty city and country "X" give "未知 X",
        // and both empty give "未知 未知".
        holder.Harea.setText(String.format("%s %s",
                TextUtils.isEmpty(city)?"未知":city,
                TextUtils.isEmpty(country)?"未知":country));
        holder.Htime.setText(goodsListBean.getTime());
        return convertView;
    }
    class ViewHolder{
        ImageView Hlogo;
        TextView  Hname,Hprice,Harea,Htime;

    }

}
