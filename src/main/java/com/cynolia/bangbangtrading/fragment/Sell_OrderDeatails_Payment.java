/*
 * Shows a sold order whose payment has been made or will be settled offline, and lets the seller
 * mark the trade as finished. onViewCreated reads the order from the "ORDERDETAILS" argument,
 * resizes the progress-strip icons, binds the views and calls initdata to fill in the buyer,
 * goods, price, order number, time and payment kind. The complete button opens a PromptDialog. Its
 * right button leads to RequestComplete, which posts the order id to the ORDEROVER endpoint.
 * processover then either tells the host SellOrderDetailsAty to refresh with "5" or shows the
 * server message.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.AcceptHomeAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.SellOrderDetailsAty;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.dialog.PromptDialog;
import com.cynolia.bangbangtrading.entity.OrderDetailsEty;
import com.cynolia.bangbangtrading.entity.OrderoverEty;
import com.cynolia.bangbangtrading.utils.DateUtil;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.T;

import java.text.ParseException;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我卖出的商品,吧 支持线下支付类型
 */


public class Sell_OrderDeatails_Payment extends Fragment implements View.OnClickListener, PromptDialog.MenuDialogListener {

    /**
     * Clicking the avatar opens AcceptHomeAty for the buyer, keyed by the buyer's id.
     */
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
     * Set once in onViewCreated; initdata and every click path read it, so none of them can run
     * before the view is created.
     */
    private OrderDetailsEty orderdetails;
    private TextView tv_pay_type;
    /**
     * A new instance is built for each request and closed from the request callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the parsed ORDEROVER reply so processover can read it.
     */
    private OrderoverEty orderoverEty;
    /**
     * Kept as a field so the two dialog callbacks can dismiss the same instance that onClick
     * showed.
     */
    private PromptDialog promptDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewFragment = inflater.inflate(R.layout.fragment_sellorder_payment, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //根据条件,设置ui界面显示

        orderdetails = getArguments().getParcelable("ORDERDETAILS");
        // The icons are resized before the other views are looked up, so the progress strip is
        // drawn at its final size.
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
        // The button is not kept in a field, because only its click is needed.
        view.findViewById(R.id.bt_complete).setOnClickListener(this);
        // Runs last, because it writes into every TextView field bound above.
        initdata();


    }

    private void initdata() {
        // The chain expects order_detail, user_info and goods_info all to be present in the
        // parcel.
        OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
        OrderDetailsEty.OrderDetailBean.UserInfoBean user_info = order_detail.getUser_info();
        OrderDetailsEty.OrderDetailBean.GoodsInfoBean goods_info = order_detail.getGoods_info();


        String pay_type = order_detail.getPay_type();
        // The payment label depends only on pay_type; see Isoffline for how each value maps.
        SetIsoffline(pay_type);


        //头像
        x.image().bind(img_people, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());

        //商品图片
        List<String> goods_img = goods_info.getGoods_img();
        // With an empty list no bind is made, and the product image keeps whatever the layout
        // gives it.
        if (goods_img.size() > 0) {
            x.image().bind(img_product, goods_img.get(0));
        }
        //商品名字
        tv_name.setText(goods_info.getGoods_name());
        //商品定价
        tv_price.setText(MoneyUtil.formatMoney(goods_info.getGoods_price()));


        //出价
        tv_bidding_price.setText(String.format("￥%s", MoneyUtil.formatMoney(order_detail.getPay_money())));
        //昵称
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            // Masks the middle four digits of each run of eleven digits, e.g. 12345678901 becomes
            // 123****8901; a number with fewer than eleven consecutive digits is shown unchanged.
            String s = user_info.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_nickname.setText(s);
        } else {
            tv_nickname.setText(user_info.getNick_name());

        }

        // Shows the full number, which is also the number the dialer receives when this view is
        // clicked.
        tv_mobile.setText(String.format("买家电话:%s", user_info.getMobile()));


        //订单号

        tv_order_num.setText(String.format("订单号: %s", order_detail.getOrder_num()));

        //创建时间

        String s = null;
        // Re-parses the server time and formats it as yyyy-MM-dd HH:mm.
        try {
            s = DateUtil.dateToString(DateUtil.parseStringToDate(order_detail.getCreat_time()), "yyyy-MM-dd HH:mm");

            // Set inside the try, so on a ParseException the view keeps its layout text and only a
            // stack trace is printed.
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

    /**
     * True only for a non-empty value other than "wx", "ali" and "wallet". For example, "cash"
     * gives 线下交易, while "ali", null or "" all give 已支付.
     */
    private boolean Isoffline(String pay_type) {
        return !TextUtils.equals("wx", pay_type) && !TextUtils.equals("ali", pay_type) && !TextUtils.equals("wallet", pay_type) &&
                !TextUtils.isEmpty(pay_type);
    }

    /**
     * Each direct TextView child of the strip gets its top compound drawable (index 1) sized to a
     * 32dp square, converted to pixels for this screen; other child types are skipped.
     */
    private void SetIconSzie(LinearLayout ll_process) {
        // 重定义显示图片大小
        int drawableSize = ScreenSize.dip2px(getContext(), 32);
        for (int i = 0; i < ll_process.getChildCount(); i++) {
            View view = ll_process.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Drawable[] drawables = textView.getCompoundDrawables();

                // 在这里设置Drawable的宽和高
                drawables[1].setBounds(0, 0, drawableSize, drawableSize);
                // setCompoundDrawables keeps the bounds set just above, whereas the
                // WithIntrinsicBounds variant would reset them to the drawable's own size.
                textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_mobile:
                if (orderdetails != null) {
                    String phoneNumber = orderdetails.getOrder_detail().getUser_info().getMobile();
                    // ACTION_DIAL only opens the dialer with the number filled in; it places no
                    // call and needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.bt_complete:
                // The right button (完成) confirms the trade; the left one only closes the dialog.
                promptDialog = PromptDialog.newInstance("是否交易完成", "取消", "完成");
                promptDialog.Setistener(this);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Shown through the activity's fragment manager under the tag "df".
                promptDialog.show(ft, "df");
                break;
            case R.id.img_people:
                Intent intent = new Intent();
                String user_id = orderdetails.getOrder_detail().getUser_info().getId();
                intent.setClass(getContext(), AcceptHomeAty.class);
                intent.putExtra("user_id", user_id);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void LiftButtonClick() {
        promptDialog.dismiss();
    }

    @Override
    public void RightButtonClick() {
        promptDialog.dismiss();
        // The dialog is closed before the request starts, so the progress dialog is not stacked on
        // top of it.
        RequestComplete();
    }

    private void RequestComplete() {

        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getContext(), "正在操作中");

        String order_id = orderdetails.getOrder_detail().getId();
        Log.e("订单id", order_id);
        RequestParams params = new RequestParams(InterfaceCom.ORDEROVER);
        params.addBodyParameter("order_id", order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // If the fragment is no longer attached, the result is dropped, and the activity
                // cast in processover is never reached; onFinished still closes the progress
                // dialog.
                if (!isAdded()) return;
                // Decode.decode is used only for the log line; Gson parses the raw result.
                Log.e("交易完成", Decode.decode(result));
                orderoverEty = new Gson().fromJson(result, OrderoverEty.class);
                processover();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.DisMiss();
                if (!isAdded()) return;
                T.show(getContext(), getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                progressDialog.DisMiss();

            }

            @Override
            public void onFinished() {
                // onFinished runs after every outcome and is the only place the success path
                // closes the progress dialog.
                progressDialog.DisMiss();

            }
        });

    }

    private void processover() {

        // Status 1 means the server accepted the request. The host is cast to SellOrderDetailsAty,
        // so this fragment must live in that activity.
        if (orderoverEty.getStatus() == 1) {
            ((SellOrderDetailsAty) getActivity()).updateorderdata("5");
        } else {
            T.show(getContext(), orderoverEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }
}
