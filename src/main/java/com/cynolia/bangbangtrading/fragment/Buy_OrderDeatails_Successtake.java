/*
 * Shows a completed purchase order to the buyer. The fragment reads an OrderDetailsEty from its
 * "ORDERDETAILS" argument and fills in the seller's avatar, the first goods image, the name and
 * prices, the seller's name and phone, the order number and the formatted time. It also resizes
 * the icons in the progress strip. A tap on the phone text opens the dialer with the seller's
 * number, and a tap on the avatar opens ReleasePeopleAty for that user.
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

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.ReleasePeopleAty;
import com.cynolia.bangbangtrading.entity.OrderDetailsEty;
import com.cynolia.bangbangtrading.utils.DateUtil;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.xutils.x;

public class Buy_OrderDeatails_Successtake extends Fragment implements View.OnClickListener {
    private ImageView img_people;
    private ImageView img_product;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_bidding_price;
    private TextView tv_nickname;
    private TextView tv_mobile;
    private TextView tv_order_num;
    private TextView tv_craat_time;
    /**
     * Assigned once in onViewCreated and read afterwards by initdata and onClick; no other method
     * assigns it.
     */
    private OrderDetailsEty orderdetails;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it twice.
        View viewFragment = inflater.inflate(R.layout.fragment_buyorder_successtake, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before initdata, which dereferences the field without a null check, and
        // the arguments must carry a parcelable under exactly this key.
        orderdetails = getArguments().getParcelable("ORDERDETAILS");
        LinearLayout ll_process = (LinearLayout) view.findViewById(R.id.ll_process);
        SetIconSzie(ll_process);
        img_people = (ImageView) view.findViewById(R.id.img_people);
        img_people.setOnClickListener(this);
        img_product = (ImageView) view.findViewById(R.id.img_product);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_bidding_price = (TextView) view.findViewById(R.id.tv_bidding_price);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        tv_mobile.setOnClickListener(this);
        tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
        tv_craat_time = (TextView) view.findViewById(R.id.tv_craat_time);
        // Called last, once every field view has been assigned, since it writes into all of them.
        initdata();
    }

    private void initdata() {
        OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
        OrderDetailsEty.OrderDetailBean.UserInfoBean user_info = order_detail.getUser_info();
        OrderDetailsEty.OrderDetailBean.GoodsInfoBean goods_info = order_detail.getGoods_info();
        x.image().bind(img_people, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        List<String> goods_img = goods_info.getGoods_img();
        // Only the first goods image is shown; with an empty list the product view keeps whatever
        // the layout gives it.
        if (goods_img.size() > 0) {
            x.image().bind(img_product, goods_img.get(0));
        }
        tv_name.setText(goods_info.getGoods_name());
        tv_price.setText(MoneyUtil.formatMoney(goods_info.getGoods_price()));
        // Unlike tv_price, the paid amount gets a yuan sign prefix; both amounts go through
        // MoneyUtil.formatMoney.
        tv_bidding_price.setText(String.format("￥%s", MoneyUtil.formatMoney(order_detail.getPay_money())));
        // A null or empty nickname falls back to the phone, so 13812345678 becomes 138****5678,
        // while a string without eleven consecutive digits is shown unchanged.
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            // no nickname: show the mobile number with its middle four digits masked
            String s = user_info.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_nickname.setText(s);
        } else {
            tv_nickname.setText(user_info.getNick_name());
        }
        tv_mobile.setText(String.format("卖家电话:%s", user_info.getMobile()));
        tv_order_num.setText(String.format("订单号: %s", orderdetails.getOrder_detail().getOrder_num()));
        // The stored time is reparsed and reformatted to minute precision; if parsing throws
        // ParseException, the trace is printed and the time view keeps its layout text.
        try {
            Date date = DateUtil.parseStringToDate(order_detail.getCreat_time());
            String s = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm");
            tv_craat_time.setText(String.format("成交时间 %s", s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the top compound drawable (array index 1 in left, top, right, bottom order) of every
     * TextView child a square of 32 dp, converted to pixels by ScreenSize.dip2px; other child
     * types are skipped.
     */
    private void SetIconSzie(LinearLayout ll_process) {
        int size = ScreenSize.dip2px(getContext(), 32);
        for (int i = 0; i < ll_process.getChildCount(); i++) {
            View view = ll_process.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Drawable[] drawables = textView.getCompoundDrawables();
                drawables[1].setBounds(0, 0, size, size);
                // setCompoundDrawables draws with the bounds already set on each drawable, unlike
                // the intrinsic-bounds variant, so setBounds must come first for the new size to
                // show.
                textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mobile:
                if (orderdetails != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed.
                    Intent intent1 = new Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:" + orderdetails.getOrder_detail().getUser_info().getMobile()));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
                break;

            case R.id.img_people:
                Intent intent=new Intent();
                String user_id = orderdetails.getOrder_detail().getUser_info().getId();
                intent.setClass(getContext(), ReleasePeopleAty.class);
                intent.putExtra("user_id", user_id);
                startActivity(intent);
                break;
        }
    }
}
