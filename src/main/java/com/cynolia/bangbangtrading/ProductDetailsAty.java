/*
 * Loads one product by the "id" extra and shows the detail view that matches its sale state.
 * GetProduct queries InterfaceCom.PRODUCTDETAILS with goods_id and user_id and parses the reply
 * into ProductEty with Gson. processproduct then either places a fragment in ll_main_container or
 * shows a message in tv_instr. The loading indicator, rl_group and tv_instr are switched between
 * loading, content and retry states. Tapping tv_instr, or a call to the public RefreshData,
 * repeats the request.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.entity.ProductEty;
import com.cynolia.bangbangtrading.fragment.AuctionProductDetails;
import com.cynolia.bangbangtrading.fragment.UnderwayProduct;
import com.cynolia.bangbangtrading.utils.AndroidBug5497Workaround;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallClipRotateMultipleIndicator;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品详情界面
 */
public class ProductDetailsAty extends AppCompatActivity {
    @ViewInject(R.id.tv_instr)
    private TextView tv_instr;
    @ViewInject(R.id.avlodingindicatorview)
    private AVLoadingIndicatorView avlodingindicatorview;
    @ViewInject(R.id.rl_group)
    private RelativeLayout rl_group;
    /**
     * Product id from the launching intent, reused on every retry and refresh.
     */
    private String productid;
    private ProductEty productEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_aty);
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        // On API 19 and later, AndroidBug5497Workaround is attached to the activity and the
        // translucent status setup is called with argument 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidBug5497Workaround.assistActivity(this);
            SetState.setTranslucentStatus(this, 1);
        }
        initview();
    }

    @Event(type = View.OnClickListener.class,value = {R.id.tv_instr})
    private void OnClick(View v){
        switch (v.getId()){
            // Retry calls GetProduct directly and does not re-show the loading indicator, unlike
            // RefreshData.
            case R.id.tv_instr://重试
                GetProduct();
                break;
        }
    }

    private void initview() {
        avlodingindicatorview.setIndicator(new BallClipRotateMultipleIndicator());
        avlodingindicatorview.setIndicatorColor(Color.parseColor("#FF0000"));
        productid = getIntent().getStringExtra("id");
       GetProduct();
    }

    /**
     *  获取商品信息
     */
    private void GetProduct() {
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params=new RequestParams(InterfaceCom.PRODUCTDETAILS);
        Log.e("商品详情",productid+"--"+user_id);
        params.addQueryStringParameter("goods_id",productid);
        // A null or empty user id is sent as an empty parameter, so the request is still made when
        // no user id is stored.
        params.addQueryStringParameter("user_id",TextUtils.isEmpty(user_id)?"":user_id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=商品详情=",result);
                productEty=new Gson().fromJson(result,ProductEty.class);
                processproduct();
            }

            // A network failure shows the group and tv_instr with the toast. tv_instr keeps
            // whatever text it last held.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                avlodingindicatorview.setVisibility(View.GONE);
                rl_group.setVisibility(View.VISIBLE);
                tv_instr.setVisibility(View.VISIBLE);
                T.show(ProductDetailsAty.this,getString(R.string.fail),Toast.LENGTH_SHORT);
                Log.e("===error",""+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                avlodingindicatorview.setVisibility(View.GONE);
                tv_instr.setVisibility(View.VISIBLE);
                rl_group.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     *  处理商品数据
     */
    private void processproduct() {
        // Status 1 marks a good reply; any other value shows the retry message.
        if (productEty.getStatus()==1){//请求成功
            avlodingindicatorview.setVisibility(View.GONE);
            tv_instr.setVisibility(View.GONE);
            rl_group.setVisibility(View.GONE);
            // The goods status string picks the view: "2" loads AuctionProductDetails, "1" loads
            // UnderwayProduct, and "0" and "-1" show a message. Any other value leaves the
            // indicator, the message and the group all hidden.
            String status = productEty.getGoods_info().getStatus();
            Bundle mBundle=new Bundle();
            // Both fragments receive the whole ProductEty under the key "PRODUCT".
            mBundle.putParcelable("PRODUCT", productEty);
            if (TextUtils.equals("2",status)){//拍卖中
                AuctionProductDetails auctionProductDetails=new AuctionProductDetails();
                auctionProductDetails.setArguments(mBundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // commitAllowingStateLoss lets the replacement go through even if the response
                // arrives after the activity has saved its state.
                fragmentTransaction.replace(R.id.ll_main_container,auctionProductDetails).commitAllowingStateLoss();
            }else if (TextUtils.equals("1",status)){//进行中
                UnderwayProduct underwayProduct=new UnderwayProduct();
                underwayProduct.setArguments(mBundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.ll_main_container,underwayProduct).commitAllowingStateLoss();
            }else if (TextUtils.equals("0",status)){//已卖出
                rl_group.setVisibility(View.VISIBLE);
                tv_instr.setVisibility(View.VISIBLE);
                tv_instr.setText("改商品已被购买，请选择其他商品");
            }else if (TextUtils.equals("-1",status)){//已删除
                rl_group.setVisibility(View.VISIBLE);
                tv_instr.setVisibility(View.VISIBLE);
                tv_instr.setText("改商品已被删除!");
            }
        }else {
            avlodingindicatorview.setVisibility(View.GONE);
            tv_instr.setVisibility(View.VISIBLE);
            rl_group.setVisibility(View.VISIBLE);
            tv_instr.setText("加载失败，请点击重试！");
        }
    }


    /**
     * Only forwards to the superclass, which passes the results of requests started by hosted
     * fragments on to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //刷新数据
    public void RefreshData() {
        // Puts the screen back into its loading state, with the indicator and group visible and
        // the message hidden, then refetches. On success a new fragment replaces the current one.
        Log.e("刷新","刷新");
        rl_group.setVisibility(View.VISIBLE);
        avlodingindicatorview.setVisibility(View.VISIBLE);
        tv_instr.setVisibility(View.GONE);
        GetProduct();

    }
}
