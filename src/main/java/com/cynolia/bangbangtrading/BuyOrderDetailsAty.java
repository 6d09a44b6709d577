/*
 * Shows one purchase order's details. It reads the order id and list position from the launching
 * intent, fetches the order over HTTP with the current user id, parses the JSON into
 * OrderDetailsEty, and swaps in a fragment chosen by the order's numeric status. The loaded entity
 * is the shared state: ShowDetails, updateorderdata, the right button and the result sent back on
 * exit all read it, so none of them should run before a successful load. Leaving by the back key
 * or the back image hands status and pay type to the caller when a position was supplied. The
 * right button starts ReportAty, and any data it returns closes this screen with RESULT_OK.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.OrderDetailsEty;
import com.cynolia.bangbangtrading.fragment.Buy_OrderDeatails_Complete;
import com.cynolia.bangbangtrading.fragment.Buy_OrderDeatails_Other;
import com.cynolia.bangbangtrading.fragment.Buy_OrderDeatails_Payment;
import com.cynolia.bangbangtrading.fragment.Buy_OrderDeatails_Successtake;
import com.cynolia.bangbangtrading.fragment.Buy_OrderDeatails_Verifyprice;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BuyOrderDetailsAty extends AppCompatActivity {
    /**
     * Request code for the ReportAty launch from the right button; onActivityResult matches on it.
     */
    private static final int CANCELORDER = 0;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_right)
    private TextView btn_right;
    private String orderid;
    private ProgressDialog progressDialog;
    private OrderDetailsEty orderDetailsEty;
    /**
     * Position of this order in the caller's list, or -1 when the intent carried no "position"
     * extra; -1 suppresses the result sent back on exit.
     */
    private int curposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_details_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Registers with the app-wide activity stack; onDestroy pops it again.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("订单详情");
        orderid = getIntent().getStringExtra("orderid");
        curposition = getIntent().getIntExtra("position", -1);
        GetOrderData();
    }

    /**
     * Reloads the order from the server by delegating to GetOrderDetails, which shows a new
     * progress dialog on each call.
     */
    public void GetOrderData() {
        GetOrderDetails();
    }

    //更新订单详情
    public void updateorderdata(String newstatus, String pattype) {
        // Applies a status change locally, with no server round trip, and re-renders.
        // orderDetailsEty must already be loaded or this throws a NullPointerException. A null or
        // empty pattype keeps the stored pay type.
        orderDetailsEty.getOrder_detail().setStatus(newstatus);
        if (!TextUtils.isEmpty(pattype)) {
            orderDetailsEty.getOrder_detail().setPay_type(pattype);
        }
        ShowDetails();
    }

    private void GetOrderDetails() {
        final String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.ORDERDETAILS);
        params.addQueryStringParameter("user_id", user_id);
        params.addQueryStringParameter("order_id", orderid);

        // A fresh dialog is created for each request, and the callbacks dismiss whichever dialog
        // the field holds when they run.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(BuyOrderDetailsAty.this, "正在加载中");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("订单详情", Decode.decode(result));
                // The raw JSON is parsed as it arrived; Decode.decode is applied only to the
                // logged copy.
                orderDetailsEty = new Gson().fromJson(result, OrderDetailsEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(BuyOrderDetailsAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                progressDialog.DisMiss();
            }

            // xUtils calls onFinished after success, error or cancel, so the dialog is dismissed
            // here even after a successful parse.
            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });
    }

    private void processdata() {
        // A top-level status of 1 marks success; anything else leaves the current fragment in
        // place and only shows the failure toast.
        if (orderDetailsEty.getStatus() == 1) {
            ShowDetails();
        } else {
            T.show(this, getString(R.string.fail), Toast.LENGTH_SHORT);
        }
    }

    private void ShowDetails() {
        // The order status is a numeric string, and Integer.parseInt throws NumberFormatException
        // if it is not.
        String status = orderDetailsEty.getOrder_detail().getStatus();

        //订单状态小于4时显示取消订单按钮
        if (Integer.parseInt(status) < 4) {
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("取消订单");
        } else {
            btn_right.setVisibility(View.GONE);
        }

        Bundle mBundle = new Bundle();
        // Each fragment receives the whole entity under ORDERDETAILS, so it sees the status as it
        // stands at this call.
        mBundle.putParcelable("ORDERDETAILS", orderDetailsEty);

        // The status picks the fragment: 1 Successtake, 3 Verifyprice, 4 Payment, 5 Complete, 6
        // Other. Any other value, 2 included, matches no case, so nothing is committed and the
        // previous fragment stays; with status 2 the cancel button is still shown.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (Integer.parseInt(status)) {
            case 1:
                Buy_OrderDeatails_Successtake buy_orderDeatails_successtake = new Buy_OrderDeatails_Successtake();
                buy_orderDeatails_successtake.setArguments(mBundle);
                // commitAllowingStateLoss lets the swap go through even after the activity state
                // was saved, for example when a network reply arrives while the screen is in the
                // background.
                fragmentTransaction.replace(R.id.ll_main_container, buy_orderDeatails_successtake).commitAllowingStateLoss();
                break;
            case 3:
                Buy_OrderDeatails_Verifyprice buy_orderDeatails_verifyprice = new Buy_OrderDeatails_Verifyprice();
                buy_orderDeatails_verifyprice.setArguments(mBundle);
                fragmentTransaction.replace(R.id.ll_main_container, buy_orderDeatails_verifyprice).commitAllowingStateLoss();
                break;
            case 4:
                Buy_OrderDeatails_Payment buy_orderDeatails_payment = new Buy_OrderDeatails_Payment();
                buy_orderDeatails_payment.setArguments(mBundle);
                fragmentTransaction.replace(R.id.ll_main_container, buy_orderDeatails_payment).commitAllowingStateLoss();
                break;
            case 5:
                Buy_OrderDeatails_Complete buy_orderDeatails_complete = new Buy_OrderDeatails_Complete();
                buy_orderDeatails_complete.setArguments(mBundle);
                fragmentTransaction.replace(R.id.ll_main_container, buy_orderDeatails_complete).commitAllowingStateLoss();
                break;
            case 6:
                Buy_OrderDeatails_Other buy_orderDeatails_other = new Buy_OrderDeatails_Other();
                buy_orderDeatails_other.setArguments(mBundle);
                fragmentTransaction.replace(R.id.ll_main_container, buy_orderDeatails_other).commitAllowingStateLoss();
                break;
        }
    }

    @Event(value = {R.id.img_back, R.id.btn_right}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                // A result is set only when the caller passed a position and the order has loaded;
                // otherwise the activity finishes with no result data.
                if (curposition != -1 && orderDetailsEty != null && orderDetailsEty.getOrder_detail() != null) {
                    String status = orderDetailsEty.getOrder_detail().getStatus();
                    String pay_type = orderDetailsEty.getOrder_detail().getPay_type();
                    intent.putExtra("curposition", curposition);
                    intent.putExtra("status", status);
                    intent.putExtra("pay_type", pay_type);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.btn_right:
                Bundle mBundle = new Bundle();
                // Passes the loaded order to ReportAty under the same ORDERDETAILS key the
                // fragments use.
                mBundle.putParcelable("ORDERDETAILS", orderDetailsEty);
                intent.putExtras(mBundle);
                intent.setClass(BuyOrderDetailsAty.this, ReportAty.class);
                startActivityForResult(intent, CANCELORDER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CANCELORDER:
                // Any non-null reply data, whatever the result code, closes this screen with
                // RESULT_OK and an empty intent. In that case the caller gets no position, status
                // or pay type.
                if (data != null) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-image branch, so the hardware back key reports the same status, pay
        // type and position to the caller.
        if (curposition != -1 && orderDetailsEty != null && orderDetailsEty.getOrder_detail() != null) {
            String status = orderDetailsEty.getOrder_detail().getStatus();
            String pay_type = orderDetailsEty.getOrder_detail().getPay_type();
            Intent intent = new Intent();
            intent.putExtra("status", status);
            intent.putExtra("curposition", curposition);
            intent.putExtra("pay_type", pay_type);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
