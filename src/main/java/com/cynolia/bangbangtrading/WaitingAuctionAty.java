/*
 * Shows how many buyers are waiting in the auction for the product whose id comes in the
 * "productid" extra, and offers two follow-up screens. On start it sends a GET with goods_id,
 * parses the reply into waitingAuctionEty and shows buyer_num. The cancel button forwards that
 * parsed entity to DlGoodsOrderAty, and the bidders button opens AuctionrecordAty with the product
 * id. When either one returns a data Intent, this page closes with RESULT_OK so the result reaches
 * its own caller.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.WaitingAuctionEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 等待竞拍
 */
public class WaitingAuctionAty extends AppCompatActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_buyer_num)
    private TextView tv_buyer_num;
    /**
     * Request codes that tell the two child screens apart in onActivityResult.
     */
    private static final int SELECT = 0;
    private static final int CANCEL = 1;
    private String productid;
    private ProgressDialog progressDialog;
    /**
     * Null until the load succeeds; the cancel button checks it before use.
     */
    private WaitingAuctionEty waitingAuctionEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_auction_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Injection must come before initview, which sets tv_title and starts the load that fills
        // tv_buyer_num.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("等待竞拍");
        productid = getIntent().getStringExtra("productid");
        GetWaitingAuctionData();
    }

    private void GetWaitingAuctionData() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        RequestParams params = new RequestParams(InterfaceCom.WAITINGAUCTIOM);
        params.addQueryStringParameter("goods_id", productid);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Logs the decoded reply, then parses the raw string.
                Log.e("等待竞拍", Decode.decode(s));
                waitingAuctionEty = new Gson().fromJson(s, WaitingAuctionEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(WaitingAuctionAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                // Dismisses the dialog after every outcome; onError and onCancelled also dismiss
                // it.
                progressDialog.DisMiss();
            }
        });
    }

    private void processdata() {
        // Status 1 means the data is valid. buyer_num is converted with String.valueOf because
        // setText with an int would be read as a resource id.
        if (waitingAuctionEty.getStatus() == 1) {
            tv_buyer_num.setText(String.valueOf(waitingAuctionEty.getBuyer_num()));
        } else {
            T.show(this, "数据加载失败", Toast.LENGTH_SHORT);
        }
    }

    @Event(value = {R.id.img_back, R.id.btn_cancel, R.id.btn_bidders}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_cancel:
                // Requires a successful load: before the reply arrives, or after a status other
                // than 1, only a toast is shown.
                if (waitingAuctionEty != null && waitingAuctionEty.getStatus() == 1) {
                    Bundle mBundle = new Bundle();
                    // The parsed entity itself is passed as a Parcelable under the key "PRODUCT".
                    mBundle.putParcelable("PRODUCT", waitingAuctionEty);
                    intent.putExtras(mBundle);
                    intent.setClass(this, DlGoodsOrderAty.class);
                    startActivityForResult(intent, CANCEL);
                } else {
                    T.show(this, "数据异常", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_bidders:
                intent.setClass(this, AuctionrecordAty.class);
                intent.putExtra("productid", productid);
                startActivityForResult(intent, SELECT);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases behave the same way: any non-null data Intent from the child, whatever the
        // resultCode, closes this page with RESULT_OK. A child that closes without data leaves
        // this page open.
        switch (requestCode) {
            case SELECT:
                if (null != data) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            case CANCEL:
                if (null != data) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
        }
    }
}
