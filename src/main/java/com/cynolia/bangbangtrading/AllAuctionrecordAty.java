/*
 * Lists every bid on one product. The "productid" extra is sent as goods_id to the bidder
 * endpoint, and on status 1 the offer_list is shown in a ListView through AllAuctionrecordAdp. Any
 * other status shows a fixed load-failure message and leaves the list empty, while network errors
 * show the shared failure string. The back button only finishes the activity.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.AllAuctionrecordEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全部竞拍记录
 */
public class AllAuctionrecordAty extends AppCompatActivity {
    private String productid;
    @ViewInject(R.id.lv_record)
    private ListView lv_record;
    private ProgressDialog progressDialog;
    private AllAuctionrecordEty allAuctionrecordEty;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_auctionrecord_aty);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("全部竞拍记录");
        // The title is set first because it needs no data; the id must be read before
        // GetOfferBoyData builds the request.
        productid = getIntent().getStringExtra("productid");
        GetOfferBoyData();
    }

    private void GetOfferBoyData() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        RequestParams requestParams = new RequestParams(InterfaceCom.OFFERBOY);
        requestParams.addQueryStringParameter("goods_id", productid);
        // onFinished follows success, error and cancel, so the progress dialog closes on every
        // path.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("全部竞标人", Decode.decode(s));
                allAuctionrecordEty = new Gson().fromJson(s, AllAuctionrecordEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(AllAuctionrecordAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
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

    private void processdata() {
        if (allAuctionrecordEty.getStatus() == 1) {
            // A new adapter is built for each successful response instead of updating an existing
            // one, so each load fully replaces the list contents.
            AllAuctionrecordAdp allAuctionrecordAdp = new AllAuctionrecordAdp(this, allAuctionrecordEty.getOffer_list());
            lv_record.setAdapter(allAuctionrecordAdp);
        } else {
            T.show(this, "加载失败", Toast.LENGTH_SHORT);
        }
    }

    @Event(value = {R.id.img_back}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops the entry that onCreate pushed onto the application's activity manager.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
