/*
 * Top-up screen: the user picks WeChat or Alipay, the server is asked to create a recharge order
 * for the amount passed in the "money" extra, and the returned order is handed to the chosen
 * payment SDK. A tap on the pay button runs Addmoney. Its reply is parsed into addMoneyEty and
 * routed by processdata either to a WeChat PayReq or to Payalipay. The Alipay result comes back on
 * a worker thread and is posted to mHandler, while the WeChat result arrives as an EventBus
 * MessageEvent named "pay"; on success both paths end with RESULT_OK and finish. The EventBus
 * registration in onCreate is paired with the unregistration in onDestroy.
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
import com.cynolia.bangbangtrading.entity.AddMoneyEty;
import com.cynolia.bangbangtrading.entity.MessageEvent;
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
 * 充值支付页面
 */
public class TopupAty extends AppCompatActivity {
    /**
     * WeChat API handle, created in initview and used by processdata to send the pay request.
     */
    private IWXAPI api;
    /**
     * Recharge amount read from the launching Intent's "money" extra; it is sent unchanged as
     * add_money and is null if the extra is absent.
     */
    private String money;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /*********************************************
     * init PayList
     ********************************************/
    private List<RadioButton> radiobuttons = new ArrayList<>();
    /**
     * Icons matched to the collected radio buttons by position: the first collected button gets
     * the first icon and the second gets the second, so SetRadioListSize must collect no more than
     * two buttons.
     */
    private int[] paytype = {R.mipmap.ic_pay_wx, R.mipmap.ic_pay_zfb};
    /**
     * Last parsed server reply to the recharge request; it is set in onSuccess before processdata
     * and Payalipay read it.
     */
    private AddMoneyEty addMoneyEty;
    private ProgressDialog progressDialog;
    @ViewInject(R.id.radiogroup)
    private RadioGroup radiogroup;
    /*********************************************
     * Alipay *
     ********************************************/
    private static final int SDK_PAY_FLAG = 10;
    /**
     * Created on the main thread by the default constructor, so handleMessage runs there and may
     * update the UI even though the Alipay result is sent from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                   /**
                     对于支付结果，请商户依赖服务端的异步通知结果
                    如果商户监听的支付结果和服务端的不一致，应该以服务端的异步通知为准
                    */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        T.show(TopupAty.this, "支付成功!", Toast.LENGTH_LONG);
                        // RESULT_OK tells the calling screen that the top-up went through before
                        // this page closes.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            T.show(TopupAty.this, "支付结果确认中!", Toast.LENGTH_LONG);
                            // For the pending "8000" status the page closes without setResult, so
                            // the caller gets the default cancelled result; any other status
                            // leaves the page open so the user can try again.
                            finish();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            T.show(TopupAty.this, "支付异常!", Toast.LENGTH_LONG);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_payment_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Registers the page with the app's activity manager; onDestroy pops it again.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Injection must run before initview, which uses the injected tv_title and radiogroup; it
        // also binds the @Event click handler.
        x.view().inject(this);
        // Subscribes onShowMessageEvent so the WeChat result can reach this page.
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        money = getIntent().getStringExtra("money");
        tv_title.setText("充值支付");
        SetRadioListSize();
    }

    /**
     * 设置支付选项列表的大小
     */
    private void SetRadioListSize() {
        // Icon sizes in pixels: 24dp for the pay-method icon on the left and 18dp for the
        // checked-state drawable on the right.
        int size18 = ScreenSize.dip2px(this, 18);
        int size24 = ScreenSize.dip2px(this, 24);
        int count = radiogroup.getChildCount();
        // Steps by two, so only children at indices 0, 2, 4 and so on are collected, and each of
        // them must be a RadioButton or the cast throws. With four children, indices 0 and 2 are
        // taken.
        for (int i = 0; i < count; i += 2) {
            RadioButton radiobutton = (RadioButton) radiogroup.getChildAt(i);
            radiobuttons.add(radiobutton);
        }
        for (int i = 0; i < radiobuttons.size(); i++) {
            RadioButton radioButton = radiobuttons.get(i);
            // setBounds is required because setCompoundDrawables draws with the bounds it is
            // given, not the intrinsic size.
            Drawable drawablepay = getResources().getDrawable(paytype[i]);
            Drawable drawablestate = getResources().getDrawable(R.drawable.pay_radio);
            drawablepay.setBounds(0, 0, size24, size24);
            drawablestate.setBounds(0, 0, size18, size18);
            radioButton.setCompoundDrawables(drawablepay, null, drawablestate, null);
        }
        // Preselects WeChat, so GetPayType returns "wx" until the user picks another option.
        radiogroup.check(R.id.radio_wx);
    }

    @Event(value = {R.id.img_back, R.id.bt_pay}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_pay:
                Addmoney();
                break;
        }
    }

    private void Addmoney() {
        String user_id = MyApplicaction.getController().getUser_id();
        // The body carries the chosen pay type, the amount and the current user id from the app
        // controller.
        RequestParams params = new RequestParams(InterfaceCom.ADDMONEY);
        params.setCacheMaxAge(500);
        params.addBodyParameter("pay_type", GetPayType());
        params.addBodyParameter("add_money", money);//充值金额
        params.addBodyParameter("user_id", user_id);
        // The dialog is dismissed in onSuccess, onError and onCancelled rather than in onFinished.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在充值中");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                progressDialog.DisMiss();
                // The reply JSON is mapped onto AddMoneyEty, and processdata then reads its status
                // and the payload for the chosen channel.
                addMoneyEty = new Gson().fromJson(s, AddMoneyEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(TopupAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void processdata() {
        // Status 1 means the server created the order; any other value shows the server's msg and
        // stops there.
        if (addMoneyEty.getStatus() == 1) {
            // The pay type is read from the radio group again when the reply arrives. It picks the
            // payload: prepay_order for "wx" and array for anything else.
            String typepay = GetPayType();
            if (TextUtils.equals("wx", typepay)) {//微信支付
                AddMoneyEty.PrepayOrderBean prepay_order = addMoneyEty.getPrepay_order();
                PayReq req = new PayReq();
                req.appId = prepay_order.getAppid();
                req.partnerId = prepay_order.getPartnerid();
                req.prepayId = prepay_order.getPrepayid();
                req.nonceStr = prepay_order.getNoncestr();
                req.timeStamp = String.valueOf(prepay_order.getTimestamp());
                // The fixed package value and the server-provided sign are passed on as they are;
                // no signing happens in this code.
                req.packageValue = "Sign=WXPay";
                req.sign = prepay_order.getSign();
                req.extData = "app data"; // optional
                // Opens WeChat; the outcome comes back later through onShowMessageEvent, not here.
                api.sendReq(req);
            } else {//阿里支付
                Payalipay();
            }
        } else {
            T.show(this, addMoneyEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    private void Payalipay() {
        final HtPayUtil htpay = new HtPayUtil();
        // The Alipay order string is built from the server's partner, seller, notify URL, amount
        // and trade number.
        AddMoneyEty.ArrayBean array = addMoneyEty.getArray();
        String orderInfo = htpay.getOrderInfo(array.getPartner(), array.getSeller(), array.getNotifyURL(), String.valueOf(array.getAmount()), array.getTradeNO());
        String sign = array.getSign();
        try {
            // The sign is URL-encoded before it is quoted into payInfo; if encoding throws, the
            // raw sign is kept.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Final shape is orderInfo&sign="<encoded sign>"&<sign type>, the string handed to
        // PayTask.pay.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + htpay.getSignType();


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TopupAty.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its own
                // thread; the result string goes to mHandler under SDK_PAY_FLAG.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取支付方式
     */
    private String GetPayType() {
        // Maps the checked button to the server's pay_type: radio_wx gives "wx" and radio_zfb
        // gives "ali". Anything else, including no selection (-1), falls back to "wx".
        return radiogroup.getCheckedRadioButtonId() == R.id.radio_wx ? "wx" : radiogroup.getCheckedRadioButtonId() == R.id.radio_zfb ? "ali" : "wx";
    }
    /**
     * Runs on the main thread, and events whose msgname is not "pay" are ignored. The code is
     * compared with WeChat's BaseResp error codes: ERR_OK closes the page with RESULT_OK, while a
     * user cancel or any other error only shows a toast and keeps the page open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        String msgname = messageEvent.getMsgname();
        if (TextUtils.equals("pay", msgname)) {
            int code = messageEvent.getCode();
            if (code == BaseResp.ErrCode.ERR_OK) {
                T.show(this, "支付成功!", Toast.LENGTH_LONG);
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    T.show(this, "取消支付!", Toast.LENGTH_LONG);
                } else {
                    T.show(this, "支付异常!", Toast.LENGTH_LONG);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register call in onCreate so EventBus stops delivering events to this
        // destroyed page.
        EventBus.getDefault().unregister(this);
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
