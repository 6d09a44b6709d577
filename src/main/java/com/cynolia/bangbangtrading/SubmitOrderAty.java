/*
 * Order confirmation screen for one product passed in the launching intent. It shows the product's
 * name, price and first image, and the place-order button posts the product id and the current
 * user id to the order endpoint. The JSON reply is parsed into SubmitOrderEty, its message is
 * toasted, and a status of 1 closes the screen. The progress dialog opened for the request is
 * closed from onError, onCancelled and onFinished.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.ProductEty;
import com.cynolia.bangbangtrading.entity.SubmitOrderEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.MoneyUtil;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PackageName  com.cynolia.bangbangtrading
 * Debescription : 提交订单界面
 */
public class SubmitOrderAty extends AppCompatActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.radiogroup)
    private RadioGroup mRadiogroup;

    @ViewInject(R.id.img_logo)
    private ImageView img_logo;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;

    @ViewInject(R.id.tv_price_puy)
    private TextView tv_price_puy;

    /**
     * Set from the "PRODUCT" parcelable extra; callers must supply it, because initdata and
     * PlaceOrder read it directly.
     */
    private ProductEty.GoodsInfoBean product;
    private ProgressDialog progressDialog;
    /**
     * Reply from the last order request, read by processdata.
     */
    private SubmitOrderEty submitOrderEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //   透明状态栏
            SetState.setTranslucentStatus(this,0);
        }
        // Joins the application's activity stack; onDestroy removes it.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Injection must come before initview, which writes to the injected views.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("提交订单");
        product=getIntent().getParcelableExtra("PRODUCT");
        initdata();
    }

    private void initdata() {
        // Preselects the first radio option; the choice is not sent with the order.
        mRadiogroup.check(R.id.radio_one);
        //商品信息
        tv_name.setText(product.getGoods_name());
        // Both price fields show the same goods price formatted by MoneyUtil, and tv_price_puy
        // passes it as a string.
        tv_price.setText(MoneyUtil.formatMoney(product.getGoods_price()));
        tv_price_puy.setText(MoneyUtil.formatMoney(String.valueOf(product.getGoods_price())));
        // Binds only the first image, and only when the image list is non-empty.
        if (product.getGoods_img().size()>0){
            x.image().bind(img_logo,product.getGoods_img().get(0));
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back,R.id.bt_place})
    private void OnClick(View v){
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case  R.id.bt_place:
                //确认下单
                PlaceOrder();
                break;

        }
    }

    /**
     * 确认下单
     */
    private void PlaceOrder() {
        // The id the controller holds, which StartAty sets from preferences and logout clears to
        // null.
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.PLACEORDER);
        //添加post参数
        params.addBodyParameter("goods_id", product.getId());
        params.addBodyParameter("user_id", user_id);
        // The dialog is shown only after the parameters are built, just before the request goes
        // out.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在提交订单");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Decode is used only for the log; Gson parses the raw reply.
                Log.e("确认下单", Decode.decode(s));
                Gson gson = new Gson();
                submitOrderEty = gson.fromJson(s, SubmitOrderEty.class);
                // onSuccess leaves the dialog open; onFinished, which xUtils calls after success,
                // error or cancel, closes it.
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                // After closing the dialog, shows the fail string resource as a short toast.
                T.show(SubmitOrderAty.this,getString(R.string.fail),Toast.LENGTH_SHORT);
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

    /**
     *根据返回的结果进行操作
     */
    private void processdata() {
        // The server's message is shown whatever the status.
        T.show(this,submitOrderEty.getMsg(),Toast.LENGTH_SHORT);
        // Only status 1 returns to the previous screen; any other value keeps the form open so the
        // user can try again.
        if (submitOrderEty.getStatus()==1){
            //返回上次界面
            finish();
        }
    }
    /**
     * Activity生命周期方法
     */
    @Override
    protected void onDestroy() {
        // Removes this screen from the activity stack after the superclass teardown.
        super.onDestroy();
        //关闭activity,弹出栈元素
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
