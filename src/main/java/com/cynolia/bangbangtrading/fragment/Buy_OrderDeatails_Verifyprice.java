/*
 * Shows a buyer's order that is waiting for payment and lets the buyer start paying. The fragment
 * reads an OrderDetailsEty from its "ORDERDETAILS" argument, binds the avatar, goods image,
 * prices, seller name and phone, order number and time, and resizes the progress strip icons. The
 * pay button sends the order id, number and pay_money to PayAty with request code PAYCOMPLETE.
 * When a result with data comes back, the host BuyOrderDetailsAty is asked to update the order
 * with "4" and the returned pay_type. Phone and avatar taps dial the seller or open
 * ReleasePeopleAty.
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

import com.cynolia.bangbangtrading.BuyOrderDetailsAty;
import com.cynolia.bangbangtrading.PayAty;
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

public class Buy_OrderDeatails_Verifyprice extends Fragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for PayAty and matched again in
     * onActivityResult; both sides must use this same constant.
     */
    private static final int PAYCOMPLETE = 0;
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
     * Assigned once in onViewCreated from the arguments and read only by initdata and onClick.
     */
    private OrderDetailsEty orderdetails;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_buyorder_verifyprice, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must precede initdata, and the key has to match what the host put into the
        // arguments.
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
        // The pay button shares this fragment's onClick, and no field keeps a reference to it.
        view.findViewById(R.id.bt_pay).setOnClickListener(this);
        initdata();
    }

    /**
     * Binds the same values as Buy_OrderDeatails_Successtake.initdata; in particular, a missing
     * nickname shows the masked phone, so 13912345678 appears as 139****5678.
     */
    private void initdata() {
        OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
        OrderDetailsEty.OrderDetailBean.UserInfoBean user_info = order_detail.getUser_info();
        OrderDetailsEty.OrderDetailBean.GoodsInfoBean goods_info = order_detail.getGoods_info();
        x.image().bind(img_people, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        List<String> goods_img = goods_info.getGoods_img();
        if (goods_img.size() > 0) {
            x.image().bind(img_product, goods_img.get(0));
        }
        tv_name.setText(goods_info.getGoods_name());
        tv_price.setText(MoneyUtil.formatMoney(goods_info.getGoods_price()));
        tv_bidding_price.setText(String.format("￥%s", MoneyUtil.formatMoney(order_detail.getPay_money())));
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            // no nickname: show the mobile number with its middle four digits masked
            String s = user_info.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_nickname.setText(s);
        } else {
            tv_nickname.setText(user_info.getNick_name());
        }
        tv_mobile.setText(String.format("卖家电话:%s", user_info.getMobile()));
        tv_order_num.setText(String.format("订单号: %s", orderdetails.getOrder_detail().getOrder_num()));
        // A ParseException is only printed, so on bad input the time text stays as inflated.
        try {
            Date date = DateUtil.parseStringToDate(order_detail.getCreat_time());
            String s = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm");
            tv_craat_time.setText(String.format("成交时间 %s", s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each TextView child, sizes its top drawable (array index 1) to a 32 dp square and sets
     * the drawables back, because setCompoundDrawables draws with the bounds set beforehand.
     */
    private void SetIconSzie(LinearLayout ll_process) {
        int size = ScreenSize.dip2px(getContext(), 32);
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
        // One Intent is built before the switch and filled by the pay and avatar branches; the
        // phone branch uses its own intent1.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.tv_mobile:
                if (orderdetails != null) {
                    Intent intent1 = new Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:" + orderdetails.getOrder_detail().getUser_info().getMobile()));
                    // NEW_TASK lets the dialer start in its own task, and ACTION_DIAL opens the
                    // dialer without placing the call.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
                break;
            case R.id.bt_pay:
                OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
                String orderid = order_detail.getId();
                String order_num = order_detail.getOrder_num();
                // pay_money is the same string that initdata formats for tv_bidding_price; here it
                // is passed unformatted as "order_price".
                String pay_money = order_detail.getPay_money();
                intent.setClass(getContext(), PayAty.class);
                intent.putExtra("order_id", orderid);
                // type is sent as the int 0, so reading it with getStringExtra would return null;
                // an int getter is needed.
                intent.putExtra("type", 0);
                intent.putExtra("order_number", order_num);
                intent.putExtra("order_price", pay_money);
                startActivityForResult(intent, PAYCOMPLETE);
                break;
            case R.id.img_people:
                String user_id = orderdetails.getOrder_detail().getUser_info().getId();
                intent.setClass(getContext(), ReleasePeopleAty.class);
                intent.putExtra("user_id", user_id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PAYCOMPLETE is handled; other request codes fall through and do nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PAYCOMPLETE:
                // The update depends on data being non-null, not on resultCode; a PayAty that
                // finishes without setting result data sends null, and the order stays unchanged.
                // The cast requires the host activity to be BuyOrderDetailsAty.
                if (data != null) {
                    String pay_type = data.getStringExtra("pay_type");
                    ((BuyOrderDetailsAty) getActivity()).updateorderdata("4", pay_type);
                }
                break;
        }
    }
}
