/*
 * Withdrawal form: the user enters an amount and an Alipay account, and the extract button posts
 * them with the user id to the server. IsParams checks that both fields are filled and stores the
 * trimmed values in str_money and str_alipay for the request. The reply is parsed into
 * askmoneyEty, its message is always shown, and the page closes only when the status is 1.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.cynolia.bangbangtrading.entity.AskmoneyEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现页面
 */
public class WithdrawalAty extends AppCompatActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    //提现
    @ViewInject(R.id.edt_money)
    private EditText edt_money;

    @ViewInject(R.id.edt_alipay)
    private EditText edt_alipay;
    private ProgressDialog progressDialog;
    private AskmoneyEty askmoneyEty;
    /**
     * Trimmed field values captured by IsParams and read when the request body is built.
     */
    private String str_money, str_alipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();

    }

    private void initview() {
        tv_title.setText("提现");
    }

    @Event(value = {R.id.img_back, R.id.bt_extract}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_extract:
                Requstextract();
                break;
        }
    }

    private void Requstextract() {
        // Nothing is sent unless both fields are non-empty; IsParams has already shown the reason.
        if (IsParams()) {
            String user_id = MyApplicaction.getController().getUser_id();
            RequestParams params = new RequestParams(InterfaceCom.ASKMONEY);
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("ask_money", str_money);
            params.addBodyParameter("alipay_num", str_alipay);
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在提现中!");
            // The dialog is dismissed in onFinished after every outcome, as well as in onError and
            // onCancelled.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("提现", Decode.decode(s));
                    askmoneyEty = new Gson().fromJson(s, AskmoneyEty.class);
                    processdata();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.DisMiss();
                    T.show(WithdrawalAty.this, getString(R.string.fail), Toast.LENGTH_LONG);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    progressDialog.DisMiss();
                }
            });
        }
    }

    private void processdata() {
        // The server message is shown for success and failure alike. Only status 1 closes the
        // page; otherwise the entered values stay for correction.
        T.show(this, askmoneyEty.getMsg(), Toast.LENGTH_LONG);
        if (askmoneyEty.getStatus() == 1) {
            finish();
        }
    }

    private boolean IsParams() {
        boolean flag = false;
        // The account is checked before the amount, so with both fields empty only the account
        // prompt appears. Only emptiness after trimming is checked, so " 50 " is sent as "50".
        str_alipay = edt_alipay.getText().toString().trim();
        str_money = edt_money.getText().toString().trim();
        if (TextUtils.isEmpty(str_alipay)) {
            T.show(this, "请输入提现账号!", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(str_money)) {
            T.show(this, "请输入提现金额!", Toast.LENGTH_LONG);
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page from the activity manager it joined in onCreate.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
