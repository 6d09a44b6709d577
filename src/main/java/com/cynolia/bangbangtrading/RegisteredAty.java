/*
 * Registration screen for a new account whose user name is a mobile number. Tapping the code link
 * posts the number to the SMS endpoint and, when the server answers with status 1, starts a
 * one-minute countdown that locks the link. Tapping register validates the three fields and posts
 * them to the registration endpoint. The str_phone field ties the two requests together:
 * registration is sent only when the entered account equals the number last submitted for a code.
 * Both requests show a progress dialog that the finish, error and cancel callbacks close, and the
 * screen finishes itself once registration returns status 1.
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
import com.cynolia.bangbangtrading.entity.RegisteredEty;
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

/**
 * 注册界面
 */

public class RegisteredAty extends AppCompatActivity
{


    @ViewInject(R.id.v_head) private View v_head;
    @ViewInject(R.id.edt_username) private EditText edt_username;
    @ViewInject(R.id.edt_password) private EditText edt_password;
    @ViewInject(R.id.edt_code) private EditText edt_code;
    @ViewInject(R.id.tv_code) private TextView tv_code;
    private String str_username;
    private String str_password;
    private String str_code;
    private ProgressDialog progressDialog;
    private SendsmsEty sendsmsEty;
    private RegisteredEty registeredEty;
    /**
     * Number the last code request was made for; it is set before that request is sent and
     * compared against the account in IsParams.
     */
    private String str_phone;
    /**
     * Countdown that locks the code link after a successful SMS request; created once in onCreate
     * and cancelled in onDestroy.
     */
    private TimeCount time;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_aty);
        // Registers this screen with the application's activity manager; onDestroy pops it again,
        // so the two calls must stay paired.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        // On KitKat and later the status bar is made translucent and the v_head view is shown
        // above the content; on older versions v_head is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            SetState.setTranslucentStatus(this, 1);
            v_head.setVisibility(View.VISIBLE);
        } else
        {
            v_head.setVisibility(View.GONE);
        }
        // 60000 ms in total with a tick every 1000 ms, so the link counts down about one second at
        // a time for one minute.
        time = new TimeCount(60000, 1000);

    }


    /**
     * xUtils binds this method to clicks on the four listed views, which works only after
     * x.view().inject has run in onCreate.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.btn_registered, R.id.tv_web, R.id.tv_code})
    private void OnClick(View view)
    {
        Intent intent = new Intent();
        switch (view.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_web:
                intent.putExtra("type", 3);
                intent.setClass(this, WebAty.class);
                startActivity(intent);
                break;
            case R.id.btn_registered:
                RequestRegistered();
                break;
            case R.id.tv_code:
                Sendsms();
                break;
        }
    }

    /**
     * 发送短信
     */
    private void Sendsms()
    {
        // The trimmed account field is kept in str_phone even when it is empty; an empty value can
        // never match a non-empty account in IsParams.
        str_phone = edt_username.getText().toString().trim();
        if (TextUtils.isEmpty(str_phone))
        {
            T.show(this, "请输入手机账号!", Toast.LENGTH_LONG);
            return;
        }
        RequestParams parsms = new RequestParams(InterfaceCom.SENDMSM);
        parsms.addBodyParameter("mobile", str_phone);
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在发送中!");
        // onFinished runs after success as well, so the dialog is closed in every outcome of the
        // request.
        x.http().post(parsms, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e("发送短信", Decode.decode(result));
                // The raw body, not the decoded string logged above, is parsed into SendsmsEty and
                // then checked by processsms.
                sendsmsEty = new Gson().fromJson(result, SendsmsEty.class);
                processsms();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                progressDialog.DisMiss();
                T.show(RegisteredAty.this, getString(R.string.fail), Toast.LENGTH_LONG);
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished()
            {
                progressDialog.DisMiss();
            }
        });
    }

    private void processsms()
    {
        // Status 1 means the code was sent, so the countdown starts and locks the link; any other
        // status only shows the server's message and leaves the link usable.
        if (sendsmsEty.getStatus() == 1)
        {
            time.start();
        } else
        {
            T.show(this, sendsmsEty.getMsg(), Toast.LENGTH_LONG);
        }
    }

    /**
     * 注册
     */
    private void RequestRegistered()
    {
        // IsParams also fills str_username, str_password and str_code, which the body parameters
        // below read.
        if (!IsParams())
            return;
        RequestParams params = new RequestParams(InterfaceCom.REGISER);
        params.addBodyParameter("user_name", str_username);
        params.addBodyParameter("password", str_password);
        params.addBodyParameter("mobile_msg", str_code);
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在注册");
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e("注册", result);
                registeredEty = new Gson().fromJson(result, RegisteredEty.class);
                processregistered();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                progressDialog.DisMiss();
                T.show(RegisteredAty.this, getString(R.string.fail), Toast.LENGTH_LONG);
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished()
            {
                progressDialog.DisMiss();
            }
        });
    }

    private void processregistered()
    {
        // The server message is shown in both outcomes; only status 1 closes the screen and
        // returns to the activity that opened it.
        T.show(this, registeredEty.getMsg(), Toast.LENGTH_LONG);
        if (registeredEty.getStatus() == 1)
        {
            finish();
        }
    }

    private boolean IsParams()
    {
        str_username = edt_username.getText().toString().trim();
        str_password = edt_password.getText().toString().trim();
        str_code = edt_code.getText().toString().trim();
        // Checks run in order and only the first failing one shows a message: empty account, empty
        // password, empty code, account not a mobile number, then account differing from
        // str_phone. An account that passes the format check but differs from the number the code
        // was requested for is rejected with the last message.
        if (TextUtils.isEmpty(str_username))
        {
            T.show(this, "请输入登录账号", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(str_password))
        {
            T.show(this, "请输入登录密码", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(str_code))
        {
            T.show(this, "请输入验证码", Toast.LENGTH_LONG);
        } else if (!MobileUtil.isMobileNO(str_username))
        {
            T.show(this, "请输入正确的账号格式", Toast.LENGTH_LONG);
        } else if (!TextUtils.equals(str_username, str_phone))
        {
            T.show(this, "验证账号异常!", Toast.LENGTH_LONG);
        } else
        {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to tv_code after the screen is gone.
        time.cancel();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()
        {//计时完毕时触发
            // Restores the link's label, dark text colour and clickability so a new code can be
            // requested.
            tv_code.setText(R.string.btn_msm);
            tv_code.setTextColor(Color.parseColor("#323232"));
            tv_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {//计时过程显示
            tv_code.setTextColor(Color.parseColor("#D0D0D0"));
            // Kept unclickable on every tick so the code cannot be requested again during the
            // countdown.
            tv_code.setClickable(false);
            // Integer division drops the fraction: 42500 ms left shows "(42)重新获取".
            tv_code.setText(String.format("(%s)重新获取", String.valueOf(millisUntilFinished / 1000)));
        }
    }

}
