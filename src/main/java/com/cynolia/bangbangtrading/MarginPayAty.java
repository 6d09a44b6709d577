/*
 * Shows a product's margin (deposit) and lets the user pay it from a wallet, with Alipay, or with
 * WeChat Pay. onCreate injects the views, registers with EventBus and the activity manager, and
 * fills the screen from the "PRODUCT" parcel. The pay button posts the user, goods and pay type to
 * the server and parses the reply into buyMarginEty. precoossdata then branches on the checked
 * radio: the wallet path finishes with RESULT_OK, the WeChat path sends a PayReq whose result
 * comes back as a "pay" MessageEvent, and the Alipay path runs PayTask on a worker thread that
 * posts its result to malipayHandler.
 */
package com.cynolia.bangbangtrading;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.cynolia.bangbangtrading.entity.BuyMarginEty;
import com.cynolia.bangbangtrading.entity.MessageEvent;
import com.cynolia.bangbangtrading.entity.ProductEty;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MarginPayAty extends AppCompatActivity {
    /**
     * Message code that ties the Alipay worker thread's result to the matching case in
     * malipayHandler.
     */
    private static final int SDK_PAY_FLAG = 10;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.radiogroup)
    private RadioGroup radiogroup;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.img_logo)
    private ImageView img_logo;
    @ViewInject(R.id.tv_margin)
    private TextView tv_margin;
    @ViewInject(R.id.tv_margin_puy)
    private TextView tv_margin_puy;
    /**
     * Created in initview and used only to send the WeChat pay request.
     */
    private IWXAPI  api;
    /**
     * Read from the intent extra "PRODUCT"; initdata and BuyMargin dereference it, so the activity
     * needs that extra to start.
     */
    private ProductEty.GoodsInfoBean product;
    private ProgressDialog progressDialog;
    /**
     * Latest server reply; precoossdata and Payalipay read it, so they only run after onSuccess
     * has assigned it.
     */
    private BuyMarginEty buyMarginEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_pay_aty);
        //透明化状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Pushed here and popped in onDestroy, which keeps the manager's stack matched to this
        // activity's lifetime.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Must run before initview, because every @ViewInject field is null until injection.
        x.view().inject(this);
        // Needed so onShowMessageEvent receives WeChat results; it is balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        tv_title.setText("保证金缴纳");
        product = getIntent().getParcelableExtra("PRODUCT");
        initdata();
    }

    private void initdata() {
        // Pre-selects the first radio, so GetPaytype yields "wallet" unless the user picks another
        // method.
        radiogroup.check(R.id.radio_one);
        tv_name.setText(product.getGoods_name());
        tv_price.setText(MoneyUtil.formatMoney(product.getGoods_price()));
        // Both views show the same cash_money amount; only tv_margin gets the yuan sign prefix.
        tv_margin.setText(String.format("￥%s", MoneyUtil.formatMoney(String.valueOf(product.getCash_money()))));
        tv_margin_puy.setText(MoneyUtil.formatMoney(String.valueOf(product.getCash_money())));
        // Binds only the first image and skips binding when the list is empty.
        if (product.getGoods_img().size()>0){
            x.image().bind(img_logo, product.getGoods_img().get(0));
        }
    }


    /**
     * The handler is built during construction on the main thread, so handleMessage runs on the UI
     * thread, where toasts and finish are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler malipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。
                     * 同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        T.show(MarginPayAty.this, "支付成功!", Toast.LENGTH_LONG);
                        // Only the 9000 case sets RESULT_OK; the 8000 case finishes without a
                        // result, and any other status keeps the screen open so the user can
                        // retry.
                        MarginPayAty.this.setResult(RESULT_OK, new Intent());
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        T.show(MarginPayAty.this, "支付结果确认中!", Toast.LENGTH_LONG);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        T.show(MarginPayAty.this, "支付异常!", Toast.LENGTH_LONG);
                    }
                    break;
            }
        }
    };


    @Event(value = {R.id.img_back, R.id.btn_puy_margin},
            type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_puy_margin:
                BuyMargin();
                break;
        }

    }

    /**
     * WeChat Pay results arrive as a MessageEvent named "pay", delivered on the main thread. Other
     * event names are ignored; cancel or failure only shows a toast and leaves the activity open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        String msgname = messageEvent.getMsgname();
        if (TextUtils.equals("pay", msgname)) {
            int code = messageEvent.getCode();
            if (code == BaseResp.ErrCode.ERR_OK) {
                T.show(this, "支付成功!", Toast.LENGTH_LONG);
                MarginPayAty.this.setResult(RESULT_OK, new Intent());
                finish();
            } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                T.show(this, "取消支付!", Toast.LENGTH_LONG);
            } else {
                T.show(this, "支付异常!", Toast.LENGTH_LONG);
            }
        }
    }

    private void BuyMargin() {
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.BUYMARGIN);
        // Request cache lifetime set to 500 ms.
        params.setCacheMaxAge(500L);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("goods_id", product.getId());
        // Maps the checked radio to the server's pay_type string; precoossdata reads the radio
        // again when the reply arrives.
        params.addBodyParameter("pay_type", GetPaytype());
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在提交中");
        // onFinished dismisses the progress dialog after every outcome, success included, so
        // onSuccess does not dismiss it itself.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                buyMarginEty = new Gson().fromJson(s, BuyMarginEty.class);
                precoossdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(MarginPayAty.this,
                        getString(R.string.fail), Toast.LENGTH_SHORT);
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

    private void precoossdata() {
        // A status of 1 means the server accepted the order; any other value shows the server's
        // msg and stays on the screen.
        if (buyMarginEty.getStatus() == 1) {
            String typepay = GetPaytype();
            // The wallet choice needs no SDK step on the client, so it finishes with RESULT_OK as
            // soon as the server reports status 1.
            if (TextUtils.equals("wallet", typepay)) {
                MarginPayAty.this.setResult(RESULT_OK, new Intent());
                finish();
            } else if (TextUtils.equals("wx", typepay)) {
                // Every PayReq field except packageValue and extData is copied from the server's
                // prepay order; the outcome comes back later through onShowMessageEvent, not here.
                BuyMarginEty.MarginWx prepay_order = buyMarginEty.getPrepay_order();
                PayReq req = new PayReq();
                req.appId = prepay_order.getAppid();
                req.partnerId = prepay_order.getPartnerid();
                req.prepayId = prepay_order.getPrepayid();
                req.nonceStr = prepay_order.getNoncestr();
                req.timeStamp = String.valueOf(prepay_order.getTimestamp());
                req.packageValue = "Sign=WXPay";
                req.sign = prepay_order.getSign();
                req.extData = "app data"; // optional
                // 在支付之前, 如果应用没有注册到微信, 应该先调用IWXMsg.registerApp将应用注册到微信
                api.sendReq(req);
            } else {
                Payalipay();
            }
        } else {
            T.show(this, buyMarginEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    private void Payalipay() {
        HtPayUtil htpay = new HtPayUtil();
        BuyMarginEty.MarginAlipay alipay = buyMarginEty.getArray();
        // Builds the order string from the server's partner, seller, notify URL, amount and trade
        // number; the signature also comes from the server.
        String orderInfo = htpay.getOrderInfo(alipay.getPartner(), alipay.getSeller(),
                alipay.getNotifyURL(), String.valueOf(alipay.getAmount()),
                alipay.getTradeNO());
        String sign = alipay.getSign();
        try {
            // The signature is URL-encoded before being appended; if the encoding throws, the raw
            // signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Final string layout: orderInfo, then &sign="encoded-sign", then & and the sign type from
        // HtPayUtil.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + htpay.getSignType();
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread, and the
        // result string is handed back to the UI thread through malipayHandler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MarginPayAty.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                malipayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Maps radio_one to "wallet", radio_two to "ali" and radio_three to "wx". Any other id,
     * including no selection, falls back to "wallet".
     */
    private String GetPaytype() {
        int checkedRadioButtonId = radiogroup.getCheckedRadioButtonId();
        String s = "wallet";
        switch (checkedRadioButtonId) {
            case R.id.radio_one:
                s = "wallet";
                break;
            case R.id.radio_two:
                s = "ali";
                break;
            case R.id.radio_three:
                s = "wx";
                break;
        }
        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
        EventBus.getDefault().unregister(this);
    }
}
