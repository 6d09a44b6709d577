/*
 * Takes a top-up amount and hands it to TopupAty. The amount field is restricted by
 * CashierInputFilter. On pay, a non-empty trimmed amount is passed as the "money" string extra and
 * TopupAty is started for a result. When it returns with any data intent, this screen reports
 * RESULT_OK to its own caller and closes.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.bangbangtrading.utils.CashierInputFilter;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *   充值界面
 */
public class RechargeAty extends AppCompatActivity {
    /**
     * Holds this activity and is used as the target for view injection.
     */
    private RechargeAty context;
    /**
     * This is the request code used when starting TopupAty.
     */
    private static final int TOPUP = 0;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.edt_price)
    private EditText edt_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        context=this;
        x.view().inject(context);
        initview();
    }

    private void initview() {
        tv_title.setText("充值");
        // CashierInputFilter becomes the only filter on the amount field, replacing any filters
        // set in the layout.
        InputFilter[] filters = {new CashierInputFilter()};
        edt_price.setFilters(filters);
    }

    @Event(type = View.OnClickListener.class,value = {R.id.img_back,R.id.bt_pay})
    private void OnClick(View v){
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_pay:
                SendPay();
                break;
        }
    }

    private void SendPay() {
        // Only emptiness is checked here, and the text is passed on as typed. A blank entry trims
        // to empty and shows the prompt instead of opening TopupAty.
        String str_money = edt_price.getText().toString().trim();
        if (TextUtils.isEmpty(str_money)){
            T.show(this,"请输入充值金额!",Toast.LENGTH_LONG);
        }else {
            Intent intent=new Intent();
            intent.setClass(this,TopupAty.class);
            intent.putExtra("money",str_money);
            startActivityForResult(intent,TOPUP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case TOPUP:
                // Any non-null data counts as done, whatever the result code; if TopupAty returns
                // no intent, this screen stays open. The caller gets RESULT_OK with an empty
                // intent, so no amount is passed back.
                if (data!=null){
                    setResult(RESULT_OK,new Intent());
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
}
