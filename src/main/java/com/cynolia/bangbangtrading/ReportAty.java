/*
 * Order cancellation form for the seller, opened with the order in the Parcelable "ORDERDETAILS"
 * extra. It shows the goods name and a single-row strip of goods pictures. Below them are a radio
 * group of cancellation reasons, with the first one preselected, and a required description field.
 * Submitting posts the current user id, the order id, the chosen reason text and the description
 * to the BUYEREXITORDER endpoint. On status 1 the screen returns RESULT_OK to its caller and
 * closes; otherwise the server message is shown.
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
import com.cynolia.bangbangtrading.entity.CancelBuyOrderEty;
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

/**
 * 卖家取消订单
 */

public class ReportAty extends AppCompatActivity
{

    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.radiogroup) private RadioGroup radiogroup;
    @ViewInject(R.id.recyclerview) private RecyclerView recyclerview;
    @ViewInject(R.id.tv_goodsname) private TextView tv_goodsname;
    @ViewInject(R.id.edt_content) private EditText edt_content;
    /**
     * Order passed in by the caller; initdata reads it for display and SellerExitOrder reads it
     * again for the order id.
     */
    private OrderDetailsEty orderdetails;
    private ProgressDialog progressDialog;
    /**
     * Description text captured by IsParams and sent by SellerExitOrder, so IsParams must run
     * first.
     */
    private String str_content;
    private CancelBuyOrderEty cancelBuyOrderEty;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            SetState.setTranslucentStatus(this, 0);
        }
        // Registers this screen with the application's activity manager; onDestroy pops it again.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview()
    {
        tv_title.setText("订单取消");
        orderdetails = getIntent().getParcelableExtra("ORDERDETAILS");
        initRadioButtonSize();
        // Thumbnail size is the screen width minus 40 dp, split in three. On a 1080 px wide screen
        // where 40 dp is 120 px, this gives (1080 - 120) / 3 = 320 px.
        int width_size = (ScreenSize.getwidthsize(this) - ScreenSize.dip2px(this, 40)) / 3;
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(this, 4)));
        // A single span laid out horizontally gives one scrolling row of pictures.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        ViewGroup.LayoutParams layoutParams = recyclerview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Setting the strip's height to one thumbnail size keeps the row exactly one picture tall.
        layoutParams.height = width_size;
        recyclerview.setLayoutParams(layoutParams);
        initdata();


    }

    private void initdata()
    {
        // Recomputed with the same formula as initview, so the adapter's item size matches the
        // strip height.
        int width_size = (ScreenSize.getwidthsize(this) - ScreenSize.dip2px(this, 40)) / 3;
        OrderDetailsEty.OrderDetailBean order_detail = orderdetails.getOrder_detail();
        OrderDetailsEty.OrderDetailBean.GoodsInfoBean goods_info = order_detail.getGoods_info();
        tv_goodsname.setText(goods_info.getGoods_name());
        MyAuctioPictureAdp myAuctioPictureAdp = new MyAuctioPictureAdp(this, width_size, goods_info.getGoods_img());
        recyclerview.setAdapter(myAuctioPictureAdp);
    }

    private void initRadioButtonSize()
    {
        int button_size = ScreenSize.dip2px(this, 12);
        for (int i = 0; i < radiogroup.getChildCount(); i++)
        {
            RadioButton radiobutton = (RadioButton) radiogroup.getChildAt(i);
            // The radio drawable is sized to 12 dp square and set as each button's left compound
            // drawable; setBounds is needed because setCompoundDrawables uses the bounds as given.
            Drawable drawable = getResources().getDrawable(R.drawable.btn_radio);
            drawable.setBounds(0, 0, button_size, button_size);
            radiobutton.setCompoundDrawables(drawable, null, null, null);
        }
        // radio_one is preselected, so a reason is checked from the start.
        radiogroup.check(R.id.radio_one);
    }


    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.bt_submit})
    private void OnClick(View view)
    {
        Intent intent = new Intent();
        switch (view.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_submit:
                // The request is sent only after IsParams has accepted and stored the description.
                if (IsParams())
                    SellerExitOrder();
                break;
        }
    }

    /**
     * 卖家订单取消请求
     */
    private void SellerExitOrder()
    {
        String order_id = orderdetails.getOrder_detail().getId();
        // The current user's id comes from the application controller, not from the order.
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.BUYEREXITORDER);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("order_id", order_id);
        // The reason is sent as its readable label, chosen by GetRadionButton from the checked
        // button.
        params.addBodyParameter("exit_cause", GetRadionButton());
        params.addBodyParameter("exit_decrition", str_content);
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在操作中");
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e("取消订单", Decode.decode(result));
                cancelBuyOrderEty = new Gson().fromJson(result, CancelBuyOrderEty.class);
                processexitorder();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                progressDialog.DisMiss();
                T.show(ReportAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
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

    private String GetRadionButton()
    {
        // Maps the checked button to the label sent as exit_cause; any id other than the first
        // two, including no selection, falls back to "其他原因".
        if (radiogroup.getCheckedRadioButtonId() == R.id.radio_one)
        {
            return "发布错了";
        } else if (radiogroup.getCheckedRadioButtonId() == R.id.radio_two)
        {
            return "不想卖了";
        } else
        {
            return "其他原因";
        }
    }

    /**
     * 取消订单处理
     */
    private void processexitorder()
    {
        if (cancelBuyOrderEty.getStatus() == 1)
        {
            // RESULT_OK with an empty intent tells an activity that started this one for a result
            // that the cancellation succeeded.
            setResult(RESULT_OK, new Intent());
            finish();
        } else
        {
            T.show(this, cancelBuyOrderEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 检查请求参数
     */
    private boolean IsParams()
    {
        str_content = edt_content.getText().toString().trim();
        // Only emptiness is checked; input made only of spaces is trimmed to empty and rejected.
        if (TextUtils.isEmpty(str_content))
        {
            T.show(this, "请输入评价说明", Toast.LENGTH_SHORT);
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
        // Pops this screen from the application's activity manager, matching the push in onCreate.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
