/*
 * Shows a buy order waiting for the buyer's review: goods image and name, original and paid price,
 * the seller's nickname and mobile, order number and deal time. onViewCreated pulls the order from
 * the fragment arguments, sizes the process-step icons, finds the views and calls initdata, which
 * fills them from the order's user and goods info. onClick shares the same order to dial the
 * seller or open the seller's profile. The fragment sends nothing to the server.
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

/**
 * 买方待评论订单
 */

public class Buy_OrderDeatails_Payment extends Fragment implements View.OnClickListener {

    /**
     * Read from the "ORDERDETAILS" argument; both initdata and onClick depend on it.
     */
    private OrderDetailsEty orderdetails;
    private ImageView img_people;
    private ImageView img_product;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_bidding_price;
    private TextView tv_nickname;
    private TextView tv_mobile;
    private TextView tv_order_num;
    private TextView tv_craat_time;
    private TextView tv_pay_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_buyorder_payment, container, false);
        return viewFragment;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The caller must put the order under this key; no null check follows.
        orderdetails = getArguments().getParcelable("ORDERDETAILS");
        //处理流程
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
        tv_pay_type = view.findViewById(R.id.tv_pay_type);
        // Must run after the lookups above because it writes to every view field.
        initdata();
    }

    private void initdata() {
        OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
        OrderDetailsEty.OrderDetailBean.UserInfoBean user_info = order_detail.getUser_info();
        OrderDetailsEty.OrderDetailBean.GoodsInfoBean goods_info = order_detail.getGoods_info();
        //图片
        x.image()
                .bind(img_people, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        String pay_type = order_detail.getPay_type();
        // Only a non-empty pay_type other than "wx", "ali" or "wallet" is shown as "线下交易";
        // everything else, null included, as "已支付".
        SetIsoffline(pay_type);
        List<String> goods_img = goods_info.getGoods_img();
        // Only the first goods image is shown; if there is none the product image is left unbound.
        if (goods_img.size() > 0) {
            x.image().bind(img_product, goods_img.get(0));
        }
        tv_name.setText(goods_info.getGoods_name());
        tv_price.setText(MoneyUtil.formatMoney(goods_info.getGoods_price()));
        tv_bidding_price.setText(
                String.format("￥%s", MoneyUtil.formatMoney(order_detail.getPay_money())));
        // With no nickname, the middle four of eleven digits are masked, so "12345678901" becomes
        // "123****8901"; numbers of other shapes are shown unchanged.
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            String s = user_info.getMobile()
                    .replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_nickname.setText(s);
        } else {
            tv_nickname.setText(user_info.getNick_name());
        }
        tv_mobile.setText(String.format("卖家电话:%s", user_info.getMobile()));
        tv_order_num.setText(String.format("订单号: %s", orderdetails.getOrder_detail().getOrder_num()));
        try {
            // A ParseException is only logged, and tv_craat_time keeps whatever text the layout
            // gave it.
            Date date = DateUtil.parseStringToDate(order_detail.getCreat_time());
            // Minute precision, e.g. 5 March 2020 14:07:59 shows as "2020-03-05 14:07".
            String s = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm");
            tv_craat_time.setText(String.format("成交时间 %s", s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void SetIsoffline(String pay_type) {
        if (Isoffline(pay_type)) {
            tv_pay_type.setText("线下交易");
        } else {
            tv_pay_type.setText("已支付");
        }
    }

    private boolean Isoffline(String pay_type) {
        return !TextUtils.equals("wx", pay_type) && !TextUtils.equals("ali", pay_type)
                && !TextUtils.equals("wallet", pay_type) && !TextUtils.isEmpty(pay_type);
    }

    /**
     * 描述：设置Iocn大小
     */
    private void SetIconSzie(LinearLayout ll_process) {
        // 32dp converted to pixels for the current screen density.
        int size = ScreenSize.dip2px(getContext(), 32);
        for (int i = 0; i < ll_process.getChildCount(); i++) {
            View view = ll_process.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Drawable[] compoundDrawables = textView.getCompoundDrawables();
                // Each TextView child of the row must have a top drawable (index 1). Bounds are
                // set before setCompoundDrawables because that call keeps existing bounds rather
                // than intrinsic sizes.
                compoundDrawables[1].setBounds(0, 0, size, size);
                textView.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
                        compoundDrawables[2], compoundDrawables[3]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_mobile:
                if (orderdetails != null) {
                    // ACTION_DIAL opens the dialer with the seller's number filled in; the user
                    // still has to place the call.
                    Intent intent1 = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + orderdetails.getOrder_detail().getUser_info().getMobile()));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
                break;
            case R.id.img_people:
                // Opens ReleasePeopleAty for the seller's id; the fall-through into default only
                // reaches a break.
                String user_id = orderdetails.getOrder_detail().getUser_info().getId();
                intent.setClass(getContext(), ReleasePeopleAty.class);
                intent.putExtra("user_id",user_id);
                startActivity(intent);
            default:
                break;
        }
    }
}
