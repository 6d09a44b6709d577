/*
 * Binds a phone number to a login whose nickname, avatar and id arrive as intent extras. The user
 * first asks for an SMS code: Sendsms records the number in str_phone and posts it to SENDMSM, and
 * a status of 1 starts a 60-second countdown that locks the code button. Pressing bind runs
 * IsParams, which also rejects a phone field that no longer matches the number the code was sent
 * to. BindingLogin then posts the number, code and profile to BINDINGMOBILE. A status of 1 returns
 * RESULT_OK and closes the screen; otherwise the server message is shown.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.BinDingEty;
import com.cynolia.bangbangtrading.entity.SendsmsEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BindingAccountAty extends AppCompatActivity {

    @ViewInject(R.id.v_head)
    private View v_head;
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.edt_username)
    private EditText edt_username;
    @ViewInject(R.id.edt_code)
    private EditText edt_code;
    /**
     * Created in initview, started only after a successful SMS send, and cancelled in onDestroy.
     */
    private TimeCount time;
    private ProgressDialog progressDialog;
    /**
     * The number that received the code. It stays null until Sendsms runs, so binding fails the
     * equality check in IsParams until a code has been requested.
     */
    private String str_phone;
    private String str_username;
    private String str_input_code;
    private SendsmsEty sendsmsEty;
    /**
     * These three extras are passed unchanged to the binding request as nick_name, head_img and
     * openid.
     */
    private String mob_userName;
    private String userIcon;
    private String userId;
    private BinDingEty binDingEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_account_aty);
        MyApplicaction.getController().getActivityManager().pushActivity(BindingAccountAty.this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        // On KitKat and later the status bar is made translucent and v_head is set INVISIBLE so it
        // still takes its layout space; on older versions it is GONE and takes none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(BindingAccountAty.this, 1);
            v_head.setVisibility(View.INVISIBLE);
        } else {
            v_head.setVisibility(View.GONE);
        }
        // 60000 ms in total with a tick every 1000 ms, so the button shows about sixty seconds of
        // countdown.
        time = new TimeCount(60000, 1000);
        mob_userName = getIntent().getStringExtra("mob_userName");
        userIcon = getIntent().getStringExtra("userIcon");
        userId = getIntent().getStringExtra("userId");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.tv_code, R.id.btn_binding})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_code:
                Sendsms();
                break;
            case R.id.btn_binding:
                BindingLogin();
                break;
        }
    }

    private void BindingLogin() {
        // Nothing is sent unless every IsParams check passes. The SMS code goes in the "test"
        // parameter.
        if (IsParams()) {
            RequestParams params = new RequestParams(InterfaceCom.BINDINGMOBILE);
            params.addBodyParameter("user_name", str_username);
            params.addBodyParameter("nick_name", mob_userName);
            params.addBodyParameter("head_img", userIcon);
            params.addBodyParameter("openid", userId);
            params.addBodyParameter("test", str_input_code);
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(BindingAccountAty.this, "正在绑定中!");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("绑定手机号", Decode.decode(s));
                    // The dialog is dismissed here because this request's onFinished does nothing.
                    progressDialog.DisMiss();
                    binDingEty = new Gson().fromJson(s, BinDingEty.class);
                    processbinding();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.DisMiss();
                    T.show(BindingAccountAty.this, getString(R.string.fail), Toast.LENGTH_LONG);
                }

                @Override
                public void onCancelled(CancelledException e) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    private void processbinding() {
        if (binDingEty.getStatus() == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            T.show(BindingAccountAty.this, binDingEty.getMsg(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Checks run in order: empty phone, empty code, then the phone compared with str_phone. The
     * first failure shows its message and returns false. For example, requesting a code for one
     * number and then editing the field to another gives "验证账号异常!".
     */
    private boolean IsParams() {
        boolean b = false;
        str_username = edt_username.getText().toString().trim();
        str_input_code = edt_code.getText().toString().trim();
        if (TextUtils.isEmpty(str_username)) {
            T.show(BindingAccountAty.this, "请输入手机号码!", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(str_input_code)) {
            T.show(BindingAccountAty.this, "请输入验证码!", Toast.LENGTH_LONG);
        } else if (!TextUtils.equals(str_username, str_phone)) {
            T.show(BindingAccountAty.this, "验证账号异常!", Toast.LENGTH_LONG);
        } else {
            b = true;
        }
        return b;
    }


    private void Sendsms() {
        // str_phone is overwritten before the empty check, so even a blank entry replaces the
        // number a code was sent to earlier.
        str_phone = edt_username.getText().toString().trim();
        if (TextUtils.isEmpty(str_phone)) {
            T.show(BindingAccountAty.this, "请输入手机账号!", Toast.LENGTH_LONG);
        } else {
            RequestParams parsms = new RequestParams(InterfaceCom.SENDMSM);
            parsms.addBodyParameter("mobile", str_phone);
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(BindingAccountAty.this, "正在发送中!");
            x.http().post(parsms, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("发送短信", Decode.decode(s));
                    sendsmsEty = new Gson().fromJson(s, SendsmsEty.class);
                    processsms();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.DisMiss();
                    T.show(BindingAccountAty.this, getString(R.string.fail), Toast.LENGTH_LONG);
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

    private void processsms() {
        // The countdown starts only when the server reports status 1, so a failed send leaves the
        // code button clickable.
        if (sendsmsEty.getStatus() == 1) {
            time.start();
        } else {
            T.show(BindingAccountAty.this, sendsmsEty.getMsg(), Toast.LENGTH_LONG);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer does not touch tv_code after the activity is destroyed.
        time.cancel();
        MyApplicaction.getController().getActivityManager().popActivity(BindingAccountAty.this);
    }

    /**
     * An inner, non-static class so its callbacks can reach the activity's tv_code.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original label, colour and clickability so another code can be
            // requested.
            tv_code.setText(R.string.btn_msm);
            tv_code.setTextColor(Color.parseColor("#323232"));
            tv_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_code.setTextColor(Color.parseColor("#D0D0D0"));
            tv_code.setClickable(false);
            // Integer division drops the fraction: 59800 ms remaining shows 59.
            tv_code.setText(String.format("(%s)重新获取", String.valueOf(millisUntilFinished / 1000)));
        }
    }
}
