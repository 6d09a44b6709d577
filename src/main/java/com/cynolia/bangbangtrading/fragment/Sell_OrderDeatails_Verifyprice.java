/*
 * Shows the seller's view of an order whose price is being verified: the buyer's avatar and name,
 * the goods image, name and price, the bid, the order number and the deal time. In onViewCreated
 * the fragment reads the order from its arguments, resizes the step icons, looks up its views and
 * fills them through initdata. onClick then uses the same stored order to dial the buyer or to
 * open the buyer's home page. initdata assumes the order, its detail, its user info and its goods
 * info are all present.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.bangbangtrading.AcceptHomeAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.OrderDetailsEty;
import com.cynolia.bangbangtrading.utils.DateUtil;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;

import java.text.ParseException;
import java.util.List;

import org.xutils.x;

public class Sell_OrderDeatails_Verifyprice extends Fragment implements View.OnClickListener {
    private OrderDetailsEty orderdetails;
    private TextView tv_mobile;
    private ImageView img_people;
    private TextView tv_nickname, tv_order_num, tv_craat_time;
    private ImageView img_product;
    private TextView tv_name, tv_price, tv_bidding_price;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View viewFragment = inflater.inflate(R.layout.fragment_sellorder_verifyprice,
                container, false);
        return viewFragment;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order parcelable must be in the arguments under "ORDERDETAILS" before the view is
        // created. It is kept in a field because onClick reads it again later.
        orderdetails = getArguments().getParcelable("ORDERDETAILS");
        LinearLayout ll_process = view.findViewById(R.id.ll_process);
        SetIconSzie(ll_process);

        img_people = view.findViewById(R.id.img_people);
        img_people.setOnClickListener(this);
        img_product = view.findViewById(R.id.img_product);
        tv_name = view.findViewById(R.id.tv_name);
        tv_price = view.findViewById(R.id.tv_price);
        tv_bidding_price = view.findViewById(R.id.tv_bidding_price);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        tv_mobile.setOnClickListener(this);
        tv_order_num = view.findViewById(R.id.tv_order_num);
        tv_craat_time = view.findViewById(R.id.tv_craat_time);
        initdata();
    }

    private void initdata() {
        // All three beans are dereferenced without checks, so any missing part throws here.
        OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
        OrderDetailsEty.OrderDetailBean.UserInfoBean user_info = order_detail.getUser_info();
        OrderDetailsEty.OrderDetailBean.GoodsInfoBean goods_info = order_detail.getGoods_info();

        //头像
        x.image().bind(
                img_people,
                user_info.getHead_img(),
                ImaOptionsMange.GetImaOptionsHead());
        //商品图片
        List<String> goods_img = goods_info.getGoods_img();
        // Only the first goods image is shown. With an empty list, img_product keeps whatever the
        // layout gave it.
        if (goods_img.size() > 0)
            x.image().bind(
                    img_product,
                    goods_img.get(0));
        tv_name.setText(goods_info.getGoods_name());//商品名称
        tv_price.setText(MoneyUtil.formatMoney(goods_info.getGoods_price()));//商品金额
        tv_bidding_price.setText(String.format("￥%s", MoneyUtil.formatMoney(order_detail.getPay_money())));//买家竞价
        //优先考虑昵称如果昵称为空则显示手机号
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            // Masks the middle four digits of an 11-digit number, e.g. "13812345678" becomes
            // "138****5678". A number that does not match the pattern is shown unchanged.
            String s = user_info.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
            tv_nickname.setText(s);
        } else {
            tv_nickname.setText(user_info.getNick_name());
        }
        tv_mobile.setText(String.format("买家电话:%s", user_info.getMobile()));
        tv_order_num.setText(String.format("订单号: %s", order_detail.getOrder_num()));
        try {
            // The raw creation time is parsed by DateUtil and reformatted to minute precision. On
            // a ParseException the time view keeps its layout text; other exceptions are not
            // caught.
            String s = DateUtil.dateToString(DateUtil.parseStringToDate(order_detail.getCreat_time()), "yyyy-MM-dd HH:mm");
            tv_craat_time.setText(String.format("成交时间 %s", s));
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Converts 32dp to pixels and applies that size as the bounds of the top drawable of every
     * TextView child. setCompoundDrawables uses each drawable's own bounds, so the drawables are
     * set again for the new size to take effect. Each TextView child is expected to have a top
     * drawable.
     */
    private void SetIconSzie(LinearLayout ll_process) {
        int size = ScreenSize.dip2px(getContext(), 32.0f);

        for (int i = 0; i < ll_process.getChildCount(); i++) {
            View view = ll_process.getChildAt(i);
            if (view instanceof TextView) {

                TextView textView = (TextView) view;
                Drawable[] drawables = textView.getCompoundDrawables();
                drawables[1].setBounds(0, 0, size, size);
                textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Only tv_mobile and img_people register this listener, so other ids fall through.
        switch (v.getId()) {
            case R.id.tv_mobile:
                if (orderdetails != null) {
                    String phoneNumber = orderdetails.getOrder_detail().getUser_info().getMobile();
                    // ACTION_DIAL only opens the dialer with the number filled in. It places no
                    // call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.img_people:
                Intent intent = new Intent();
                String user_id = orderdetails.getOrder_detail().getUser_info().getId();
                intent.setClass(getContext(), AcceptHomeAty.class);
                // AcceptHomeAty receives the buyer's id under the "user_id" key.
                intent.putExtra("user_id", user_id);
                startActivity(intent);
                break;

        }
    }
}
