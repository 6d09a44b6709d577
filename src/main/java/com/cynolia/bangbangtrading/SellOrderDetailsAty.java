/*
 * Shows one sell-side order and swaps in a fragment that matches its status. The order id and the
 * caller's list position arrive in the Intent. GetOrderDetails fetches the details with the
 * current user id, and on status 1 ShowDetails parses the order status, shows the cancel button
 * when it is below 4, and replaces the container with the fragment for that status, passing the
 * whole OrderDetailsEty as a Parcelable. updateorderdata changes the status locally and rebuilds
 * the same UI without a new request. Leaving through the back key or the back image returns the
 * position and latest status to the caller, and a result from CancellationOrderAty closes this
 * screen.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.OrderDetailsEty;
import com.cynolia.bangbangtrading.fragment.Sell_OrderDeatails_Complete;
import com.cynolia.bangbangtrading.fragment.Sell_OrderDeatails_Other;
import com.cynolia.bangbangtrading.fragment.Sell_OrderDeatails_Payment;
import com.cynolia.bangbangtrading.fragment.Sell_OrderDeatails_Successtake;
import com.cynolia.bangbangtrading.fragment.Sell_OrderDeatails_Verifyprice;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SellOrderDetailsAty extends AppCompatActivity {

    @ViewInject(R.id.btn_right)
    private TextView btn_right;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private String orderid;

    private OrderDetailsEty orderDetailsEty;

    /**
     * Request code for CancellationOrderAty, matched in onActivityResult.
     */
    private static final int CANCELORDER = 0;


    private ProgressDialog progressDialog;

    private int curposition;//点击的条目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_order_details_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,0);
        }
        x.view().inject(this);
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        initview();
    }

    private void initview() {
        tv_title.setText("订单详情");
        orderid = getIntent().getStringExtra("orderid");
        // Defaults to -1 when the caller passed no position; in that case no result is returned on
        // back.
        curposition = getIntent().getIntExtra("position", -1);
        GetOrderData();
    }

    /**
     * Public entry point that reloads the details from the server.
     */
    public void GetOrderData() {
        GetOrderDetails();
    }

    /**
     * 更新订单状态并刷新界面
     */
    public void updateorderdata(String newstatus) {
        // Requires orderDetailsEty to be loaded already; only the in-memory status changes, and
        // the other fields stay as last fetched.
        orderDetailsEty.getOrder_detail().setStatus(newstatus);
        ShowDetails();
    }

    /**
     * 获取订单详情数据
     */
    private void GetOrderDetails() {
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.ORDERDETAILS);
        params.addQueryStringParameter("user_id", user_id);
        params.addQueryStringParameter("order_id", orderid);
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The decoded text is only logged; Gson parses the raw body.
                Log.e("订单详情", Decode.decode(s));
                orderDetailsEty = new Gson().fromJson(s, OrderDetailsEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(SellOrderDetailsAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                progressDialog.DisMiss();
            }

            // Runs after success, error or cancel, so the dialog closes even when processdata
            // takes the failure branch.
            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });
    }

    /**
     * 处理订单详情返回数据
     */
    private void processdata() {
        // Top-level status 1 means details were returned; otherwise only a failure toast appears
        // and no fragment is added.
        if (orderDetailsEty.getStatus() == 1) {
            ShowDetails();
        } else {
            T.show(SellOrderDetailsAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
        }
    }


    /**
     * 根据订单状态显示对应的UI界面
     */
    private void ShowDetails() {
        // The status arrives as a string and must hold a decimal integer, since Integer.parseInt
        // here and in the switch throws NumberFormatException otherwise.
        String status = orderDetailsEty.getOrder_detail().getStatus();

        // Cancelling is offered for values below 4, for example 1 and 3, and the button is hidden
        // for 4 and above.
        if (Integer.parseInt(status) < 4) {
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("取消订单");
        } else {
            btn_right.setVisibility(View.GONE);
        }
        Bundle mBundle = new Bundle();
        // Every fragment gets the same bundle, with the full details under the key ORDERDETAILS.
        mBundle.putParcelable("ORDERDETAILS", orderDetailsEty);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only 1, 3, 4, 5 and 6 have a fragment; for 2 or any other value nothing is committed and
        // the container keeps what it had.
        switch (Integer.parseInt(status)) {
            //成交待收货
            case 1:
                Sell_OrderDeatails_Successtake sell_orderDeatails_successtake = new Sell_OrderDeatails_Successtake();
                sell_orderDeatails_successtake.setArguments(mBundle);
                // commitAllowingStateLoss lets the replace go through even if the network reply
                // arrives after the activity state was saved, where commit would throw
                // IllegalStateException.
                fragmentTransaction.replace(R.id.ll_main_container, sell_orderDeatails_successtake).commitAllowingStateLoss();
                break;
            //确认价格
            case 3:
                Sell_OrderDeatails_Verifyprice sell_orderDeatails_verifyprice = new Sell_OrderDeatails_Verifyprice();
                sell_orderDeatails_verifyprice.setArguments(mBundle);
                fragmentTransaction.replace(R.id.ll_main_container, sell_orderDeatails_verifyprice).commitAllowingStateLoss();
                break;
            //确认支付
            case 4:
                Sell_OrderDeatails_Payment sell_orderDeatails_payment = new Sell_OrderDeatails_Payment();
                sell_orderDeatails_payment.setArguments(mBundle);
                fragmentTransaction.replace(R.id.ll_main_container, sell_orderDeatails_payment).commitAllowingStateLoss();
                break;
            //交易成功
            case 5:
                Sell_OrderDeatails_Complete sell_orderDeatails_complete = new Sell_OrderDeatails_Complete();
                sell_orderDeatails_complete.setArguments(mBundle);
                fragmentTransaction.replace(R.id.ll_main_container, sell_orderDeatails_complete).commitAllowingStateLoss();
                break;
            //其他状态
            case 6:
                Sell_OrderDeatails_Other sell_orderDeatails_other = new Sell_OrderDeatails_Other();
                sell_orderDeatails_other.setArguments(mBundle);
                fragmentTransaction.replace(R.id.ll_main_container, sell_orderDeatails_other).commitAllowingStateLoss();
                break;
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.btn_right})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                // A result is set only when a position was passed and the details have loaded, so
                // the caller can update that row with the latest status, including a change made
                // through updateorderdata.
                if (curposition != -1 && orderDetailsEty != null && orderDetailsEty.getOrder_detail() != null) {
                    String status = orderDetailsEty.getOrder_detail().getStatus();
                    intent.putExtra("curposition", curposition);
                    intent.putExtra("status", status);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            //取消订单按钮
            case R.id.btn_right:
                // CancellationOrderAty receives the same details Parcelable under ORDERDETAILS.
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("ORDERDETAILS", orderDetailsEty);
                intent.putExtras(mBundle);
                intent.setClass(this, CancellationOrderAty.class);
                startActivityForResult(intent, CANCELORDER);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the same result as the back image, so the hardware back key also reports the
        // status; finish() ends the activity here without calling super.
        if (curposition != -1 && orderDetailsEty != null && orderDetailsEty.getOrder_detail() != null) {
            String status = orderDetailsEty.getOrder_detail().getStatus();
            Intent intent = new Intent();
            intent.putExtra("status", status);
            intent.putExtra("curposition", curposition);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CANCELORDER:
                // Any non-null data from CancellationOrderAty counts as done, whatever the
                // resultCode. This screen then returns RESULT_OK with an empty Intent, which
                // carries no curposition or status, and closes.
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
        // Removes this activity from the manager that onCreate added it to.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

}
