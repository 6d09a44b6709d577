/*
 * Shows a product's bids and lets the seller pick a buyer. initview reads the "productid" extra,
 * and GetSelectBuy fetches SELECTBUY with it as goods_id. processdata fills the product image,
 * name, price, bidder list and bidder count from the parsed SelectBuyEty. SelectAuction is public
 * so that other code holding this activity can post an offer id to SELECTBUYER. When that
 * succeeds, the activity returns RESULT_OK and closes. In both responses a status of 1 means
 * success; otherwise the server's msg is shown.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.BiddersAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.SelectAuctionEty;
import com.cynolia.bangbangtrading.entity.SelectBuyEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuctionrecordAty extends AppCompatActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private String productid;
    /**
     * A new dialog is assigned for each request, and the callbacks dismiss whichever dialog the
     * field holds when they run.
     */
    private ProgressDialog progressDialog;
    private SelectBuyEty selectBuyEty;
    @ViewInject(R.id.img_product)
    private ImageView img_product;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_buyer_num)
    private TextView tv_buyer_num;
    @ViewInject(R.id.lv_bidders)
    private MyListView lv_bidders;
    private SelectAuctionEty selectAuctionEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auctionrecord_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(AuctionrecordAty.this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(AuctionrecordAty.this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("拍卖纪录");
        // The product id comes only from the intent and is used as the goods_id query parameter.
        productid = getIntent().getStringExtra("productid");
        GetSelectBuy();
    }

    private void GetSelectBuy() {
        RequestParams params = new RequestParams(InterfaceCom.SELECTBUY);
        Log.e("===", productid);
        params.addQueryStringParameter("goods_id", productid);
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(AuctionrecordAty.this, "正在加载中");
        // onFinished dismisses the dialog after success or failure; onError and onCancelled
        // dismiss it too.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("选择竞拍人的接口", Decode.decode(s));
                // Gson parses the raw body; the decoded form is used only for the log line.
                selectBuyEty = new Gson().fromJson(s, SelectBuyEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(AuctionrecordAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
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
        // A status other than 1 shows the server's message and leaves the views unfilled.
        if (selectBuyEty.getStatus() == 1) {
            SelectBuyEty.GoodsInfoBean goods_info = selectBuyEty.getGoods_info();
            List<String> goods_img = goods_info.getGoods_img();
            // Only the first image is shown. An empty list leaves the image view as the layout
            // defines it.
            if (goods_img.size() > 0) {
                x.image().bind(img_product, goods_img.get(0));
            }
            tv_name.setText(goods_info.getGoods_name());
            tv_price.setText(MoneyUtil.formatMoney(goods_info.getGoods_price()));
            BiddersAdp biddersAdp = new BiddersAdp(AuctionrecordAty.this, selectBuyEty.getBuyer_list());
            lv_bidders.setAdapter(biddersAdp);
            // The count is the buyer list size, so three bidders show "出价买家(3)".
            tv_buyer_num.setText(String.format("出价买家(%s)", selectBuyEty.getBuyer_list().size()));
        } else {
            T.show(AuctionrecordAty.this, selectBuyEty.getMsg(), Toast.LENGTH_SHORT);
        }

    }

    /**
     * Posts offer_id as a form body parameter, then processselect reacts to the parsed reply.
     */
    public void SelectAuction(String offerid) {
        RequestParams params = new RequestParams(InterfaceCom.SELECTBUYER);
        params.addBodyParameter("offer_id", offerid);
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(AuctionrecordAty.this, "正在操作中");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("选择的竞拍人", Decode.decode(s));
                selectAuctionEty = new Gson().fromJson(s, SelectAuctionEty.class);
                processselect();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(AuctionrecordAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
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

    private void processselect() {
        // The server message is shown whatever the status. Only status 1 closes the screen,
        // returning RESULT_OK with an empty intent so the caller learns only that the choice was
        // accepted.
        T.show(AuctionrecordAty.this, selectAuctionEty.getMsg(), Toast.LENGTH_SHORT);
        if (selectAuctionEty.getStatus() == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops the same instance that onCreate pushed onto the activity manager.
        MyApplicaction.getController().getActivityManager().popActivity(AuctionrecordAty.this);
    }
}
