/*
 * Lets a seller cancel an order. It shows the goods name and images from the OrderDetailsEty
 * passed under ORDERDETAILS and lets the user pick one of three reasons and type an explanation.
 * It then posts the user id, order id, reason text and explanation to the exit-order endpoint.
 * Submission needs a non-empty trimmed explanation, which IsParams stores in str_content before
 * SellerExitOrder reads it. A server status of 1 closes the screen with RESULT_OK; any other
 * status shows the server's message and keeps the form open.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.MyAuctioPictureAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.CancelSellOrderEty;
import com.cynolia.bangbangtrading.entity.OrderDetailsEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.SpacesItemDecoration;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CancellationOrderAty extends AppCompatActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_goodsname)
    private TextView tv_goodsname;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.radiogroup)
    private RadioGroup radiogroup;
    @ViewInject(R.id.edt_content)
    private EditText edt_content;

    /**
     * Received from the launching intent. initdata and SellerExitOrder dereference it and its
     * order_detail without null checks, so the caller must supply both.
     */
    private OrderDetailsEty orderdetails;

    /**
     * Trimmed explanation captured by IsParams; it is only current after a successful IsParams
     * call.
     */
    private String str_content;
    private ProgressDialog progressDialog;
    private CancelSellOrderEty cancelSellOrderEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_order_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("订单取消");
        orderdetails = getIntent().getParcelableExtra("ORDERDETAILS");
        initRadioButtonSize();

        int padding = ScreenSize.dip2px(this, 40);
        // Tile size is a third of the screen width after subtracting the padding; for a width of
        // 1080 and a padding of 120 pixels this gives (1080 - 120) / 3 = 320.
        int width = (ScreenSize.getwidthsize(this) - padding) / 3;

        //商品图片的展示
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(this, 4)));
        // A one-row horizontal grid, so the images scroll sideways.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));

        ViewGroup.LayoutParams layoutParams = recyclerview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The list is made exactly one tile tall, so the single row fills it.
        layoutParams.height = width;
        recyclerview.setLayoutParams(layoutParams);

        initdata();
    }

    private void initdata() {
        // Recomputes the same tile width as initview, so the adapter sizes the images to match the
        // list height.
        int padding = ScreenSize.dip2px(this, 40);
        int width = (ScreenSize.getwidthsize(this) - padding) / 3;
        OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
        OrderDetailsEty.OrderDetailBean.GoodsInfoBean goods_info = order_detail.getGoods_info();
        tv_goodsname.setText(goods_info.getGoods_name());
        MyAuctioPictureAdp myAuctioPictureAdp = new MyAuctioPictureAdp(this, width, goods_info.getGoods_img());
        recyclerview.setAdapter(myAuctioPictureAdp);
    }

    @Event(value = {R.id.img_back, R.id.bt_submit}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_submit:
                // Validation must run first because it fills str_content, which the request sends
                // as exit_decrition.
                if (IsParams()) {
                    SellerExitOrder();
                }
                break;
        }
    }

    private boolean IsParams() {
        boolean isvaule = false;
        str_content = edt_content.getText().toString().trim();
        // Whitespace-only input is empty after trim and is rejected with a toast.
        if (TextUtils.isEmpty(str_content)) {
            T.show(this, "请输入评价说明", Toast.LENGTH_SHORT);
        } else {
            isvaule = true;
        }
        return isvaule;
    }

    private void SellerExitOrder() {
        String order_id = orderdetails.getOrder_detail().getId();
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.SELLEREXITORDER);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("order_id", order_id);
        // The reason is sent as its display text rather than as an id.
        params.addBodyParameter("exit_cause", GetRadionButton());
        params.addBodyParameter("exit_decrition", str_content);

        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(CancellationOrderAty.this, "正在操作中");

        // onFinished runs after every outcome, so the dialog is dismissed even on success.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("取消订单", Decode.decode(result));
                cancelSellOrderEty = new Gson().fromJson(result, CancelSellOrderEty.class);
                processexitorder();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(CancellationOrderAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);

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

    private String GetRadionButton() {
        // Any checked id other than radio_one and radio_two, including -1 for no selection, maps
        // to the third reason. initRadioButtonSize pre-checks radio_one, so a choice exists from
        // the start.
        return radiogroup.getCheckedRadioButtonId() == R.id.radio_one ? "发布错了" : radiogroup.getCheckedRadioButtonId() == R.id.radio_two ? "不想卖了" : "其他原因";
    }

    private void processexitorder() {
        // Only status 1 counts as success, and the caller receives RESULT_OK with an empty intent.
        if (cancelSellOrderEty.getStatus() == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            T.show(this, cancelSellOrderEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }


    private void initRadioButtonSize() {
        int dip2px = ScreenSize.dip2px(this, 12);
        // Every child is cast to RadioButton, so the group may hold nothing else. Each button gets
        // its own drawable with square bounds of ScreenSize.dip2px(this, 12), because
        // setCompoundDrawables draws at the bounds already set rather than at the intrinsic size.
        for (int i = 0; i < radiogroup.getChildCount(); i++) {
            RadioButton radiobutton = (RadioButton) radiogroup.getChildAt(i);
            Drawable drawable = getResources().getDrawable(R.drawable.btn_radio);
            drawable.setBounds(0, 0, dip2px, dip2px);
            radiobutton.setCompoundDrawables(drawable, null, null, null);
        }
        radiogroup.check(R.id.radio_one);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
