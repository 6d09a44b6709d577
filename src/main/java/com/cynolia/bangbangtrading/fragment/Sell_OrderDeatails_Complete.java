/*
 * Shows a completed order to the seller and lets them rate and review the buyer. The order comes
 * from the fragment arguments under "ORDERDETAILS" and must be there before onViewCreated, which
 * wires the views and fills them through initdata. Tapping the submit button posts the review text
 * and star rating, and a status-1 reply hands control back to the host SellOrderDetailsAty through
 * updateorderdata. The phone line opens the dialer, and the buyer's avatar opens AcceptHomeAty
 * with the buyer's id.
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
import com.cynolia.bangbangtrading.AcceptHomeAty;
import com.cynolia.bangbangtrading.MyApplicaction;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.SellOrderDetailsAty;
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
 * 卖家评价
 */
public class Sell_OrderDeatails_Complete extends Fragment implements View.OnClickListener {
    private ImageView img_people;
    private ImageView img_product;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_bidding_price;
    private TextView tv_nickname;
    private TextView tv_mobile;
    private EditText edt_content;
    private TextView tv_pay_type;
    /**
     * Order read from the arguments; initdata and every click path dereference it.
     */
    private OrderDetailsEty orderdetails;
    private RatingBar ratingbar;
    /**
     * Trimmed review text, filled by Isparams just before each submit.
     */
    private String str_content;
    private ProgressDialog progressDialog;
    private EvaluateSubmitEty evaluateSubmitEty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_sellorder_complete, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null and carry this key, or initdata fails on a null order.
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
        edt_content = (EditText) view.findViewById(R.id.edt_content);
        tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        view.findViewById(R.id.bt_submit).setOnClickListener(this);
        ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        initdata();
    }

    private void initdata() {
        OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
        OrderDetailsEty.OrderDetailBean.UserInfoBean user_info = orderdetails.getOrder_detail().getUser_info();
        OrderDetailsEty.OrderDetailBean.GoodsInfoBean goods_info = orderdetails.getOrder_detail().getGoods_info();
        String pay_type = order_detail.getPay_type();
        SetIsoffline(pay_type);
        x.image().bind(img_people, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        List<String> goods_img = goods_info.getGoods_img();
        // Only the first goods image is shown; with no images the product view keeps its layout
        // default.
        if (goods_img.size() > 0) {
            x.image().bind(img_product, goods_img.get(0));
        }
        tv_name.setText(goods_info.getGoods_name());
        tv_price.setText(MoneyUtil.formatMoney(goods_info.getGoods_price()));
        // This line shows the order's paid amount with a ￥ prefix, while tv_price above holds the
        // listed goods price.
        tv_bidding_price.setText(String.format("￥%s", MoneyUtil.formatMoney(orderdetails.getOrder_detail().getPay_money())));
        // Without a nickname, the buyer's mobile is shown with the middle four digits masked, e.g.
        // 13812345678 becomes 138****5678. A number with no run of 11 digits is shown unchanged.
        if (TextUtils.isEmpty(user_info.getNick_name())) {
            String s = user_info.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_nickname.setText(s);
        } else {
            tv_nickname.setText(user_info.getNick_name());
        }
        tv_mobile.setText(String.format("买家电话:%s", user_info.getMobile()));
    }

    /**
     * 设置支付类型
     */
    private void SetIsoffline(String pay_type) {
        // Any pay_type outside the online set, e.g. "cash", is labelled as an offline trade; the
        // online set and an empty value are labelled as paid.
        if (Isoffline(pay_type)) {
            tv_pay_type.setText("线下交易");
        } else
            tv_pay_type.setText("已支付");
    }

    //微信、支付宝、钱包或为空时视为在线支付
    private boolean Isoffline(String pay_type) {
        // TextUtils.equals and isEmpty both accept null, so a missing pay_type counts as paid
        // online.
        if (TextUtils.equals("wx", pay_type) || TextUtils.equals("ali", pay_type)
                || TextUtils.equals("wallet", pay_type) || TextUtils.isEmpty(pay_type)) {
            return false;
        } else
            return true;
    }


    /*设置每个item图标宽高*/
    private void SetIconSzie(LinearLayout ll_process) {
        // This is 32dp in pixels. setCompoundDrawables uses the drawables' bounds as given, so
        // setting them here gives every top icon the same square size.
        int size = ScreenSize.dip2px(getContext(), 32);
        for (int i = 0; i < ll_process.getChildCount(); i++) {
            View view = ll_process.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Index 1 is the top drawable; each TextView child must have one, because its
                // bounds are set without a null check.
                Drawable[] drawables = textView.getCompoundDrawables();
                drawables[1].setBounds(0, 0, size, size);
                textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                SubmitEvaluate();
                break;

            case R.id.tv_mobile:
                if (orderdetails != null) {
                    String phoneNumber = orderdetails.getOrder_detail().getUser_info().getMobile();
                    // ACTION_DIAL opens the dialer with the buyer's number filled in but does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;

            case R.id.img_people:
                Intent intent = new Intent();
                // The avatar belongs to the buyer from the order, so AcceptHomeAty receives the
                // buyer's id, not the logged-in user's.
                String user_id = orderdetails.getOrder_detail().getUser_info().getId();
                intent.setClass(getContext(), AcceptHomeAty.class);
                intent.putExtra("user_id", user_id);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    //提交评价
    private void SubmitEvaluate() {

        // Isparams always returns true, so the request is sent even when the review text is empty.
        if (Isparams()) {
            String order_id = orderdetails.getOrder_detail().getId();
            // The reviewer is the logged-in user held by the application controller, and role is
            // sent as "1".
            String user_id = MyApplicaction.getController().getUser_id();
            RequestParams params = new RequestParams(InterfaceCom.SUBMITORDER);
            params.addBodyParameter("order_id", order_id);
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("text", str_content);
            params.addBodyParameter("role", "1");
            // RatingBar returns a float, so 4 stars are sent as "4.0".
            params.addBodyParameter("star", String.valueOf(ratingbar.getRating()));
            // A new dialog is created for each submit, so the callbacks below dismiss the one
            // belonging to this request.
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(getContext(), "正在提交评价");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (!isAdded()) return;
                    Log.e("提交评价", Decode.decode(s));
                    evaluateSubmitEty = new Gson().fromJson(s, EvaluateSubmitEty.class);
                    processevaluate();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Dismissed before the isAdded check so the dialog closes even when the
                    // fragment has been detached.
                    progressDialog.DisMiss();
                    if (!isAdded()) return;
                    T.show(getContext(), getString(R.string.fail),Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancelled(CancelledException e) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    progressDialog.DisMiss();
                }
            });
        }
    }

    private void processevaluate() {
        // On success the host must be SellOrderDetailsAty, and it receives "6" through
        // updateorderdata. Otherwise the server's msg is shown and the form keeps what was
        // entered.
        if (evaluateSubmitEty.getStatus() == 1) {
            ((SellOrderDetailsAty) getActivity()).updateorderdata("6");
        } else {
            T.show(getContext(), evaluateSubmitEty.getMsg(),Toast.LENGTH_SHORT);
        }
    }

    //读取评价内容
    private boolean Isparams() {
        // Only trims and stores the text; no field is validated.
        str_content = edt_content.getText().toString().trim();
        return true;
    }
}
