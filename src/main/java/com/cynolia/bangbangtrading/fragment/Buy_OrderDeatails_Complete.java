/*
 * Shows a finished buy order to the buyer and lets them rate and comment on the seller.
 * onViewCreated reads the order from the fragment arguments, sizes the process-step icons, looks
 * up the views, then initdata fills them from the order's user and goods info. Taps dial the
 * seller, open the seller's profile, or submit a rating. Submitting runs Isparams, which also
 * stores the trimmed comment in str_content, then posts it with a progress dialog. The reply is
 * parsed into evaluateSubmitEty and handled by processevaluate.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.BuyOrderDetailsAty;
import com.cynolia.bangbangtrading.MyApplicaction;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.ReleasePeopleAty;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.EvaluateSubmitEty;
import com.cynolia.bangbangtrading.entity.OrderDetailsEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.T;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：买方已完成订单
 */

public class Buy_OrderDeatails_Complete extends Fragment implements View.OnClickListener {


    /**
     * Order read from the arguments in onViewCreated; initdata, onClick and SubmitEvaluate all
     * reach the order through getOrder_detail().
     */
    private OrderDetailsEty orderdetails;
    private ImageView img_people;
    private ImageView img_product;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_bidding_price;
    private TextView tv_nickname;
    private TextView tv_mobile;
    private EditText edt_content;
    private RatingBar ratin_bar;
    private TextView tv_pay_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewFragment = inflater.inflate(R.layout.fragment_buyorder_complete, container, false);
        return viewFragment;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The caller must put the order under the key "ORDERDETAILS"; initdata uses it with no
        // null check.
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

        edt_content = view.findViewById(R.id.edt_content);
        ratin_bar = view.findViewById(R.id.ratin_bar);
        view.findViewById(R.id.bt_submit).setOnClickListener(this);
        tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        // Runs last because it writes into the view fields assigned above.
        initdata();
    }

    private void initdata() {
        OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
        OrderDetailsEty.OrderDetailBean.UserInfoBean user_info = order_detail.getUser_info();
        OrderDetailsEty.OrderDetailBean.GoodsInfoBean goods_info = order_detail.getGoods_info();
        String pay_type = order_detail.getPay_type();
        // The payment label is decided by pay_type alone; see Isoffline.
        SetIsoffline(pay_type);
        //图片
        x.image()
                .bind(img_people, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        // Only the first goods image is shown; with an empty list img_product keeps whatever the
        // layout gives it.
        List<String> goods_img = goods_info.getGoods_img();
        if (goods_img.size() > 0) {
            x.image().bind(img_product, goods_img.get(0));
        }
        //商品名称
        tv_name.setText(goods_info.getGoods_name());
        //原价
        tv_price.setText(MoneyUtil.formatMoney(goods_info.getGoods_price()));
        //拍卖价
        tv_bidding_price.setText(
                String.format("￥%s", MoneyUtil.formatMoney(order_detail.getPay_money())));
        // With no nickname the masked mobile is shown; the regex keeps the first three and last
        // four of eleven digits, so "12345678901" becomes "123****8901", while a number of another
        // shape is shown unchanged.
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            String s = user_info.getMobile()
                    .replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_nickname.setText(s);
        } else {
            tv_nickname.setText(user_info.getNick_name());
        }
        tv_mobile.setText(String.format("卖家电话:%s", user_info.getMobile()));
    }

    private void SetIsoffline(String pay_type) {
        if (Isoffline(pay_type)) {
            tv_pay_type.setText("线下交易");
        } else {
            tv_pay_type.setText("已支付");
        }
    }

    /**
     * True only for a non-empty pay_type other than "wx", "ali" and "wallet"; null or empty counts
     * as paid, so SetIsoffline shows "已支付".
     */
    private boolean Isoffline(String pay_type) {
        return !TextUtils.equals("wx", pay_type) && !TextUtils.equals("ali", pay_type)
                && !TextUtils.equals("wallet", pay_type) && !TextUtils.isEmpty(pay_type);
    }

    /**
     * 描述：设置Iocn大小
     */
    private void SetIconSzie(LinearLayout ll_process) {
        // Icons are forced to 32dp squares, converted to pixels for this screen's density.
        int size = ScreenSize.dip2px(getContext(), 32);
        for (int i = 0; i < ll_process.getChildCount(); i++) {
            View view = ll_process.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Drawable[] compoundDrawables = textView.getCompoundDrawables();
                // Index 1 is the top drawable; every TextView child of the row must have one,
                // because it is used without a check. Bounds must be set first because
                // setCompoundDrawables uses the drawables' current bounds rather than their
                // intrinsic size.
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
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent intent1 = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + orderdetails.getOrder_detail().getUser_info().getMobile()));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
                break;
            case R.id.img_people:
                // The seller's id is passed to ReleasePeopleAty as the "user_id" extra.
                String user_id = orderdetails.getOrder_detail().getUser_info().getId();
                intent.setClass(getContext(), ReleasePeopleAty.class);
                intent.putExtra("user_id",user_id);
                startActivity(intent);
                break;
            case R.id.bt_submit:
                SubmitEvaluate();
                break;
        }
    }

    /**
     * 描述：提交评论
     */
    private void SubmitEvaluate() {
        // Isparams must run first: it both validates and fills str_content, which is sent as
        // "text" below.
        if (Isparams()) {
            String order_id = orderdetails.getOrder_detail().getId();
            // The reviewer is the logged-in user from the application controller, while order_id
            // comes from the order shown.
            String user_id = MyApplicaction.getController().getUser_id();
            RequestParams params = new RequestParams(InterfaceCom.SUBMITORDER);
            params.addBodyParameter("order_id", order_id);
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("text", str_content);
            params.addBodyParameter("role", "1");
            // The float rating is sent as its decimal string, e.g. 3.5 stars becomes "3.5".
            params.addBodyParameter("star", String.valueOf(ratin_bar.getRating()));
            // A new dialog is created per submit and kept in the field so the callbacks can
            // dismiss it.
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(getContext(), "正在提交评价");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The reply can arrive after the fragment has left its activity, when
                    // getActivity() and getContext() would no longer give a usable host.
                    if (!isAdded()) return;
                    Log.e("提交评价", Decode.decode(s));
                    // The raw reply is parsed; the decoded form is only written to the log.
                    evaluateSubmitEty = new Gson().fromJson(s, EvaluateSubmitEty.class);
                    processevaluate();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Dismisses before the isAdded check so the dialog is closed even when the
                    // fragment is gone.
                    progressDialog.DisMiss();
                    if (!isAdded()) return;
                    T.show(getContext(), getString(R.string.fail), Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancelled(CancelledException e) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    // Also covers the success path, since onSuccess never dismisses the dialog
                    // itself.
                    progressDialog.DisMiss();
                }
            });
        }
    }

    /**
     * 描述：处理评价提交结果
     */
    private void processevaluate() {
        // Status 1 is success and hands control to the host activity, which must be a
        // BuyOrderDetailsAty for the cast to hold; any other status shows the server's message.
        if (evaluateSubmitEty.getStatus() == 1) {
            ((BuyOrderDetailsAty) getActivity()).updateorderdata("6",null);
        } else {
            T.show(getContext(), evaluateSubmitEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shared between SubmitEvaluate and its callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Written in onSuccess just before processevaluate reads it.
     */
    private EvaluateSubmitEty evaluateSubmitEty;
    /**
     * Filled by Isparams; SubmitEvaluate reads it only after Isparams returns true.
     */
    private String str_content;

    //验证输入参数
    private boolean Isparams() {
        boolean isParams = false;
        // Trimmed first, so a comment of only spaces counts as empty and is rejected with a
        // prompt.
        str_content = edt_content.getText().toString().trim();
        if (TextUtils.isEmpty(str_content)) {
            T.show(getContext(), "请输入评价内容", Toast.LENGTH_SHORT);
        } else {
            isParams = true;
        }
        return isParams;
    }
}
