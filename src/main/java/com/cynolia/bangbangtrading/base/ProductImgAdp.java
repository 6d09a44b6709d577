/*
 * Shows a product's pictures stacked at full screen width, one per row. Once each image loads, its
 * row height is set to keep the picture's aspect ratio. Each call inflates a new row and does not
 * reuse convertView.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class ProductImgAdp extends BaseAdapter {
    private final Context context;
    private final List<String> data;
    private final int widthsize;
    private final int highsize;

    public ProductImgAdp(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        // Used as the target width when scaling each loaded picture.
        widthsize = ScreenSize.getwidthsize(context);
        highsize = ScreenSize.gethighsize(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        View view = View.inflate(context, R.layout.adp_productimg_item, null);
        final ImageView img_logo = (ImageView) view.findViewById(R.id.img_logo);
        // The load is asynchronous, so the height is only set in onSuccess, after the drawable's
        // real size is known.
        x.image().bind(img_logo,getItem(position), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                int intrinsicWidth = result.getIntrinsicWidth();
                int intrinsicHeight = result.getIntrinsicHeight();

                // scale the image height so that it fills the screen width
                String moneydiv = new MoneyUtil().moneydiv(String.valueOf(widthsize), String.valueOf(intrinsicWidth));
                // Height = intrinsic height × (screen width / intrinsic width). For example, a
                // 540×400 picture on a 1080px screen gives a ratio of 2 and a height of 800.
                String str_height = MoneyUtil.moneyMul(String.valueOf(intrinsicHeight),moneydiv);
                int height = (int) Math.round(Double.parseDouble(str_height));
                ViewGroup.LayoutParams layoutParams = img_logo.getLayoutParams();
                // The width follows the parent, matching the screen width used in the ratio above.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
                img_logo.setLayoutParams(layoutParams);
            }

            // On a failed load the layout params are left as inflated.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        return view;
    }
}
