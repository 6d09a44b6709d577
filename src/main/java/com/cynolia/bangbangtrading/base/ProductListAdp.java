/*
 * Fills a two-column list of goods with an image, name, price, area and time per cell. The image
 * width is half the screen after a 12dp gap and is set once per inflated row. Only the first of
 * each item's images is shown, and empty city or country values fall back to "未知".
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
import com.cynolia.bangbangtrading.entity.ProductListEty;
import com.cynolia.bangbangtrading.utils.ScreenSize;

import java.util.List;

import org.xutils.x;

public class ProductListAdp extends BaseAdapter {
    private final Context context;
    private final List<ProductListEty.GoodsListBean> data;
    private final int size;

    public ProductListAdp(Context context, List<ProductListEty.GoodsListBean> data) {
        this.context = context;
        this.data = data;
        // For example, at 1080px and density 3, 12dp is 36px, so the size is (1080 - 36) / 2 = 522
        // and the image is 522 by 502.
        size=(ScreenSize.getwidthsize(context)-ScreenSize.dip2px(context,12))/2;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ProductListEty.GoodsListBean getItem(int position) {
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
            convertView=View.inflate(context, R.layout.adp_productlist_item,null);
            holder.Hlogo= (ImageView) convertView.findViewById(R.id.img_logo);
            holder.Hname= (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hprice= (TextView) convertView.findViewById(R.id.tv_price);
            holder.Harea= (TextView) convertView.findViewById(R.id.tv_area);
            holder.Htime= (TextView) convertView.findViewById(R.id.tv_time);
            // Applied only on inflation; recycled rows keep this size.
            ViewGroup.LayoutParams layoutParams = holder.Hlogo.getLayoutParams();
            layoutParams.width=size;
            layoutParams.height=size-20;
            holder.Hlogo.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        ProductListEty.GoodsListBean goodsListBean = getItem(position);
        holder.Hname.setText(goodsListBean.getGoods_name());
        // The raw price string is prefixed with the yuan sign and not formatted.
        holder.Hprice.setText(String.format("￥%s", goodsListBean.getGoods_price()));
        List<String> goods_img = goodsListBean.getGoods_img();
        // Only the first image is shown. An empty list clears the recycled row's picture.
        if (goods_img.size()>0){
            x.image().bind(holder.Hlogo,goods_img.get(0));
        } else {
            holder.Hlogo.setImageDrawable(null);
        }
        String city = goodsListBean.getCity();
        String country = goodsListBean.getCountry();
        // City and country fall back separately. For example, city "Y" with an empty country shows
        // "Y 未知".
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
