/*
 * Lets the user pick a payment method for an order passed in the Intent, then pays it. Pressing
 * pay asks the PAYORDER endpoint about the order with the chosen pay_type. On status 1, the wallet
 * and offline choices return RESULT_OK at once. WeChat sends a PayReq through its SDK and waits
 * for a MessageEvent on EventBus. Alipay runs PayTask on a background thread and reports back
 * through mHandler. Every success path sets a result Intent whose pay_type extra names the method,
 * then finishes.
 */
package com.cynolia.bangbangtrading;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.alipay.HtPayUtil;
import com.cynolia.bangbangtrading.alipay.PayResult;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.MessageEvent;
import com.cynolia.bangbangtrading.entity.PayOrderEty;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 在线支付
 */

public class PayAty extends AppCompatActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;//界面标题
    @ViewInject(R.id.radiogroup)
    private RadioGroup radiogroup;//支付方式
    @ViewInject(R.id.tv_orderid)
    private TextView tv_orderid;//订单编号
    @ViewInject(R.id.tv_price)
    private TextView tv_price;//需支付价钱
    /**
     * Read from the Intent with a default of 0; any other value makes the pay button do nothing.
     */
    private int type;//类型，为0时才发起支付请求
    private String order_id;//订单id
    private String order_number;//订单编号
    private String order_price;//价格
    private PayOrderEty payOrderEty;

    private ProgressDialog progressDialog;

    /**
     * Icons are matched to radio buttons by position, so this order must follow the order of the
     * buttons in the RadioGroup.
     */
    private int[] paytype = {//支付方式图标
            R.mipmap.ic_pay_wx,//微信
            R.mipmap.ic_pay_zfb,//支付宝
            R.mipmap.ic_pay_wallet,//钱包
            R.mipmap.ic_pay_cash//现金
    };

    /**
     * Filled once by SetRadioListSize; entry i is paired with paytype[i].
     */
    private List<RadioButton> radiobuttons = new ArrayList<>();
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        // Registered here and unregistered in onDestroy; the WeChat result arrives only while the
        // activity is registered.
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        // This API object is used later by sendReq in processdata.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        tv_title.setText("在线支付");
        type = getIntent().getIntExtra("type", 0);
        order_id = getIntent().getStringExtra("order_id");
        order_price = getIntent().getStringExtra("order_price");
        order_number = getIntent().getStringExtra("order_number");
        tv_price.setText(String.format("需支付:￥%s", order_price));
        tv_orderid.setText(String.format("订单号:%s", order_number));
        SetRadioListSize();
    }

    /**
     * 设置支付的图片和尺寸
     */
    private void SetRadioListSize() {
        int size18 = ScreenSize.dip2px(this, 18);
        int size24 = ScreenSize.dip2px(this, 24);
        int childCount = radiogroup.getChildCount();
        // Steps by two, so only children at even positions are taken and cast to RadioButton. For
        // example, 7 children give indices 0, 2, 4 and 6, which is four buttons.
        for (int i = 0; i < childCount; i += 2) {
            RadioButton radiobutton = (RadioButton) radiogroup.getChildAt(i);
            radiobuttons.add(radiobutton);
        }
        for (int i = 0; i < radiobuttons.size(); i++) {
            RadioButton radioButton = radiobuttons.get(i);
            // More than four collected buttons would index past paytype and throw
            // ArrayIndexOutOfBoundsException.
            Drawable drawable = getResources().getDrawable(paytype[i]);
            Drawable drawable1 = getResources().getDrawable(R.drawable.pay_radio);
            drawable.setBounds(0, 0, size24, size24);
            drawable1.setBounds(0, 0, size18, size18);
            // The method icon goes on the left and the pay_radio drawable on the right.
            // setCompoundDrawables uses the bounds set just above, so those calls must come first.
            radioButton.setCompoundDrawables(drawable, null, drawable1, null);
        }
        // Preselects the WeChat option, so GetPayType returns wx until the user changes it.
        radiogroup.check(R.id.radio_wx);
    }

    @Event(value = {R.id.img_back, R.id.bt_pay}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_pay://支付
                RequsetPay();
                break;
        }
    }

    /**
     * 获取支付信息
     */
    private void RequsetPay() {
        if (type == 0) {
            String user_id = MyApplicaction.getController().getUser_id();
            RequestParams params = new RequestParams(InterfaceCom.PAYORDER);
            params.setCacheMaxAge(5 * 100);
            params.addQueryStringParameter("order_id", order_id);
            params.addQueryStringParameter("user_id", user_id);
            // processdata calls GetPayType again when the reply arrives rather than reusing this
            // value.
            params.addQueryStringParameter("pay_type", GetPayType());
            SendRequset(params);
        }
    }

    /**
     * 发送支付请求
     *
     * @param params
     */
    private void SendRequset(RequestParams params) {
        // A new dialog is created for each request; the error, cancel and finish callbacks all
        // dismiss it.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                payOrderEty = new Gson().fromJson(result, PayOrderEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.DisMiss();
                T.show(PayAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });
    }

    /**
     * 解析数据
     */
    private void processdata() {
        // Any status other than 1 shows the server's msg and leaves the screen open.
        if (payOrderEty.getStatus() == 1) {
            String typepay = GetPayType();
            // Wallet and offline need no client SDK step: the result is returned to the caller
            // straight away with pay_type set.
            if (TextUtils.equals("wallet", typepay)) {//钱包支付
                Intent intent = new Intent();
                intent.putExtra("pay_type", "wallet");
                setResult(RESULT_OK, intent);
                finish();
            } else if (TextUtils.equals("wx", typepay)) {//微信支付
                PayOrderEty.PrepayOrderBean prepay_order = payOrderEty.getPrepay_order();
                PayReq req = new PayReq();
                req.appId = prepay_order.getAppid();
                req.partnerId = prepay_order.getPartnerid();
                req.prepayId = prepay_order.getPrepayid();
                req.nonceStr = prepay_order.getNoncestr();
                req.timeStamp = String.valueOf(prepay_order.getTimestamp());
                req.packageValue = "Sign=WXPay";
                req.sign = prepay_order.getSign();
                req.extData = "app data";
                // The outcome does not come back here; it arrives as a MessageEvent named pay,
                // handled in onShowMessageEvent.
                api.sendReq(req);
            } else if (TextUtils.equals("ali", typepay)) {
                Payalipay();
            } else {//线下支付
                Intent intent = new Intent();
                intent.putExtra("pay_type", "offline");
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            T.show(this, payOrderEty.getMsg(), Toast.LENGTH_LONG);
        }

    }

    /**
     * The what value that tags Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 10;
    /**
     * 支付宝支付
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw result string; its resultStatus chooses the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.show(PayAty.this, "支付成功!", Toast.LENGTH_LONG);
                        Intent intent = new Intent();
                        intent.putExtra("pay_type", "ali");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Status 8000 shows a pending-confirmation toast and closes without
                        // calling setResult, so the caller gets the default result code.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            T.show(PayAty.this, "支付结果确认中!", Toast.LENGTH_LONG);
                            finish();
                        } else {
                            // Any other status leaves the screen open so the user can try again.
                            T.show(PayAty.this, "支付异常!", Toast.LENGTH_LONG);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 调用支付宝支付
     */
    private void Payalipay() {
        HtPayUtil htpay=new HtPayUtil();
        PayOrderEty.Alipay alipay = payOrderEty.getArray();
        // The amount is turned into a string before it is built into the order text.
        String orderInfo = htpay.getOrderInfo(alipay.getPartner(), alipay.getSeller(), alipay.getNotifyURL(), String.valueOf(alipay.getAmount()), alipay.getTradeNO());
        // 对订单做签名
        String sign = alipay.getSign();// 支付签名：服务端签好
        try {
            // 仅需对sign做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the unencoded sign is used as it is.
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + htpay.getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its own
                // thread and hands the result to mHandler.
                PayTask alipay = new PayTask(PayAty.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    /**
     * Maps the checked radio id to the pay_type string: radio_wx gives wx, radio_zfb gives ali,
     * radio_qb gives wallet, and anything else, including no selection (-1), gives offline.
     */
    private String GetPayType() {
        return radiogroup.getCheckedRadioButtonId() == R.id.radio_wx ? "wx" : (radiogroup.getCheckedRadioButtonId() == R.id.radio_zfb ? "ali" :
                (radiogroup.getCheckedRadioButtonId() == R.id.radio_qb ? "wallet" : "offline"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * 接收微信支付回调数据
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        String msgname = messageEvent.getMsgname();
        // Events with any other name are ignored.
        if (TextUtils.equals("pay", msgname)) {
            int code = messageEvent.getCode();
            if (code == BaseResp.ErrCode.ERR_OK) {//支付成功
                T.show(this, "支付成功!", Toast.LENGTH_LONG);
                Intent intent = new Intent();
                intent.putExtra("pay_type", "wx");
                setResult(RESULT_OK, intent);
                finish();
            } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {//支付取消
                T.show(this, "取消支付!", Toast.LENGTH_LONG);
            } else {
                T.show(this, "支付异常!", Toast.LENGTH_LONG);
            }
        }
    }
}
