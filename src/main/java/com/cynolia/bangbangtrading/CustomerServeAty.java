/*
 * Shows the contact-support page: one GET to InterfaceCom.COUSTOMERSERVE is parsed into
 * CustomerServeEty, which feeds a question list and the two phone labels. The phone icon opens the
 * dialer with the fetched support number once data is present. Tapping any question, or the
 * questions row, opens CommonProblemAty.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.CustomerServeAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.CustomerServeEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客服的服务类
 */
public class CustomerServeAty extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_mobile)
    private TextView tv_mobile;
    @ViewInject(R.id.tv_ae_mobile)
    private TextView tv_ae_mobile;

    @ViewInject(R.id.lv_problem)
    private MyListView lv_problem;


    /**
     * Null until the request succeeds; the call button checks for this.
     */
    private CustomerServeEty customerServeEty;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_serve_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
        GetServeData();
    }

    private void initview() {
        tv_title.setText("联系客服");
        lv_problem.setOnItemClickListener(this);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.ll_problem, R.id.img_call_mobile})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_problem:
                startToCommonProblemAty();
                break;
            case R.id.img_call_mobile:
                // Until the response has arrived, or if it has no mobile number, the tap does
                // nothing.
                if (customerServeEty == null) return;
                if (customerServeEty.getMobile_list() == null) return;
                if (customerServeEty.getMobile_list().getMobile() == null) return;
                String phoneNumber = customerServeEty.getMobile_list().getMobile();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    //获取联系客服的数据,成功之后显示数据
    private void GetServeData() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        RequestParams params = new RequestParams(InterfaceCom.COUSTOMERSERVE);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The decoded text is only logged; Gson parses the raw result.
                Log.e("联系服务", Decode.decode(result));
                customerServeEty = new Gson().fromJson(result, CustomerServeEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.DisMiss();
                T.show(CustomerServeAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                // Called after every outcome, so the success path needs no dismiss of its own.
                progressDialog.DisMiss();
            }
        });
    }

    /**
     * The labels are always written; when the status is not 1 they show only their prefixes with
     * no number, plus a failure toast.
     */
    private void processdata() {
        StringBuilder mobilebuilder = new StringBuilder();
        StringBuilder ae_mobilebuilder = new StringBuilder();
        mobilebuilder.append("客服电话:\t");
        ae_mobilebuilder.append("AE客服:\t");
        if (customerServeEty.getStatus() == 1) {
            CustomerServeAdp customerServeAdp = new CustomerServeAdp(this, customerServeEty.getAsk_list());
            lv_problem.setAdapter(customerServeAdp);
            mobilebuilder.append(customerServeEty.getMobile_list().getMobile());
            ae_mobilebuilder.append(customerServeEty.getMobile_list().getAe_mobile());
        } else {
            T.show(this, getString(R.string.fail), Toast.LENGTH_SHORT);
        }

        tv_mobile.setText(mobilebuilder.toString());
        tv_ae_mobile.setText(ae_mobilebuilder.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * Every row leads to the same page; the tapped position is not passed on.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startToCommonProblemAty();
    }

    private void startToCommonProblemAty() {
        Intent intent = new Intent();
        intent.setClass(this, CommonProblemAty.class);
        startActivity(intent);
    }
}
