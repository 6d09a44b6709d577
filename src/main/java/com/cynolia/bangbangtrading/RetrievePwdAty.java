/*
 * Lets a user reset a password by phone number: a verification code is requested first, then the
 * new password is submitted with that code. Sendsms posts the trimmed number, remembers it in
 * str_phone, and on a status of 1 starts TimeCount, which disables the code button and shows a
 * seconds countdown for 60 seconds. RequestRetrieve runs IsParams, which requires the account
 * typed now to equal the number the code was sent to, then posts the form and closes the activity
 * when the server status is 1. Both requests show a ProgressDialog that the callbacks dismiss, and
 * onDestroy stops the timer and removes the activity from the shared activity manager.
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
import com.cynolia.bangbangtrading.entity.RetrieveEty;
import com.cynolia.bangbangtrading.entity.SendsmsEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.MobileUtil;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RetrievePwdAty extends AppCompatActivity {

    @ViewInject(R.id.v_head)
    private View v_head;

    @ViewInject(R.id.tv_code)
    private TextView tv_code;

    @ViewInject(R.id.edt_username)
    private EditText edt_username;

    @ViewInject(R.id.edt_password)
    private EditText edt_password;

    @ViewInject(R.id.edt_code)
    private EditText edt_code;

    private String str_username;

    private String str_password;

    private String str_code;

    private RetrieveEty retrieveEty;

    private SendsmsEty sendsmsEty;

    private String str_phone;

    private ProgressDialog progressDialog;

    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd_aty);
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        // The translucent status bar is set only from KitKat on, and v_head is shown only in that
        // case and hidden otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,1);
            v_head.setVisibility(View.VISIBLE);
        } else {
            v_head.setVisibility(View.GONE);
        }
        // 60000 ms in total with 1000 ms ticks gives about sixty onTick calls; the timer is
        // created once here and restarted by start() on each successful send.
        time = new TimeCount(60000, 1000);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.tv_code, R.id.btn_update})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_code:
                Sendsms();
                break;
            case R.id.btn_update:
                RequestRetrieve();
                break;
        }
    }

    /**
     * 找回密码
     */
    private void RequestRetrieve() {
        // Nothing is sent when validation fails, because IsParams has already shown a toast saying
        // why.
        if (IsParams()) {
            RequestParams params = new RequestParams(InterfaceCom.RETRIEVEPASSWORD);
            params.addBodyParameter("user_name", str_username);
            params.addBodyParameter("password", str_password);
            params.addBodyParameter("Token", "");
            // The verification code travels in the "test" field.
            params.addBodyParameter("test", str_code);
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在找回");
            // xUtils calls onFinished after success, error or cancel, so the dialog is dismissed
            // on every path; the DisMiss calls in onError and onCancelled run before it.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("找回密码", s);
                    retrieveEty = new Gson().fromJson(s, RetrieveEty.class);
                    processRetrieve();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.DisMiss();
                    T.show(RetrievePwdAty.this, getString(R.string.fail), Toast.LENGTH_LONG);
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


    /**
     * 处理发送验证码返回数据
     */

    private void processsms() {
        // Status 1 means the code was sent, and only then does the countdown lock the button;
        // otherwise the server message is shown and the button stays usable.
        if (sendsmsEty.getStatus() == 1) {
            time.start();
        } else {
            T.show(RetrievePwdAty.this, sendsmsEty.getMsg(), Toast.LENGTH_LONG);
        }
    }

    /**
     * 发送验证码
     */
    private void Sendsms() {
        // Kept in a field so IsParams can later check that the account being reset is the same
        // number that received the code.
        str_phone = edt_username.getText().toString().trim();
        if (TextUtils.isEmpty(str_phone)) {
            T.show(RetrievePwdAty.this, "请输入手机账号!", Toast.LENGTH_LONG);
        } else {
            RequestParams parsms = new RequestParams(InterfaceCom.SENDMSM);
            parsms.addBodyParameter("mobile", str_phone);
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在发送中!");
            x.http().post(parsms, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("发送短信", Decode.decode(s));
                    // Gson parses the raw body; Decode.decode is applied only to the logged copy.
                    sendsmsEty = new Gson().fromJson(s, SendsmsEty.class);
                    processsms();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.DisMiss();
                    T.show(RetrievePwdAty.this, getString(R.string.fail), Toast.LENGTH_LONG);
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

    /**
     * 处理找回密码返回数据
     */
    private void processRetrieve() {
        // The server message is shown for both outcomes, and the screen closes only on status 1,
        // so after a failure the user can correct the input and retry.
        T.show(RetrievePwdAty.this, retrieveEty.getMsg(), Toast.LENGTH_LONG);
        if (retrieveEty.getStatus() == 1) {
            finish();
        }

    }


    /**
     * Reads and trims all three inputs into fields used by RequestRetrieve, then checks in order:
     * empty account, empty password, empty code, phone format, and a match with str_phone. The
     * first failing check shows its toast and false is returned. If no code was requested,
     * str_phone is null and TextUtils.equals returns false, so the form is rejected. For example,
     * if a code is sent to one number and the account is then edited to another valid number, only
     * the last check fails.
     */
    private boolean IsParams() {
        boolean flag = false;
        str_username = edt_username.getText().toString().trim();
        str_password = edt_password.getText().toString().trim();
        str_code = edt_code.getText().toString().trim();
        if (TextUtils.isEmpty(str_username)) {
            T.show(this, "请输入登录账号", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(str_password)) {
            T.show(this, "请输入登录密码", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(str_code)) {
            T.show(this, "请输入验证码", Toast.LENGTH_LONG);
        } else if (!MobileUtil.isMobileNO(str_username)) {
            T.show(this, "请输入正确的账号格式", Toast.LENGTH_LONG);
        } else if (!TextUtils.equals(str_username, str_phone)) {
            T.show(this, "验证账号异常!", Toast.LENGTH_LONG);
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks so they do not update tv_code after the activity is gone.
        time.cancel();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * An inner, non-static class, so it can reach tv_code of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On finish the text, colour and clickability are restored so that another code can be
            // requested.
            tv_code.setText(R.string.btn_msm);
            tv_code.setTextColor(Color.parseColor("#323232"));
            tv_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_code.setTextColor(Color.parseColor("#D0D0D0"));
            tv_code.setClickable(false);
            // Shows whole seconds left by integer division; for example, 45300 ms remaining shows
            // 45.
            tv_code.setText(String.format("(%s)重新获取", String.valueOf(millisUntilFinished / 1000)));
        }
    }


}
