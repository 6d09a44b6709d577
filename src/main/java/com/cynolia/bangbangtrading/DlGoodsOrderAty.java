/*
 * Lets a seller close one listed item: the item arrives as a WaitingAuctionEty parcel under
 * "PRODUCT", and its name and images are shown in a single horizontal row. The seller picks a
 * reason with a radio button and types a description. On submit, IsParams checks and stores the
 * description, then SellerExitOrder posts goods_id, close_cause and close_decrition to
 * InterfaceCom.DELGOODS. processexitorder reads the parsed reply and either returns RESULT_OK to
 * the caller or shows the server message. The activity is pushed to the application's activity
 * manager in onCreate and popped in onDestroy.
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
import com.cynolia.bangbangtrading.entity.WaitingAuctionEty;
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
 * 取消订单界面
 */
public class DlGoodsOrderAty extends AppCompatActivity{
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
     * Read from the launching Intent in initview; initdata and SellerExitOrder dereference it, so
     * the "PRODUCT" extra must be present.
     */
    private WaitingAuctionEty product;

    private ProgressDialog progressDialog;

    /**
     * Written by IsParams and read by SellerExitOrder, so IsParams must run before each request.
     */
    private String str_content;
    /**
     * Set in onSuccess just before processexitorder reads it.
     */
    private CancelSellOrderEty cancelSellOrderEty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlgoos_cancel_order_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // The annotated view fields stay null until injection, so this must come before initview.
        x.view().inject(this);
        initview();
    }

    private void initview()
    {
        product= getIntent().getParcelableExtra("PRODUCT");
        tv_title.setText("取消订单");
        initRadioButtonSize();
        // Tile edge length is the screen width minus dip2px(40), divided by 3 with integer
        // division; for example 1080 and 120 give 320.
        int size = (ScreenSize.getwidthsize(this) - ScreenSize.dip2px(this, 40)) / 3;
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(this, 4)));
        // One span laid out horizontally gives a single scrolling row, and its height is set to
        // one tile edge.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        ViewGroup.LayoutParams layoutParams = recyclerview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = size;
        recyclerview.setLayoutParams(layoutParams);
        initdata();
    }
    private void initdata()
    {
        // Recomputed with the same formula so the adapter's tiles match the row height set in
        // initview.
        int size = (ScreenSize.getwidthsize(this) - ScreenSize.dip2px(this, 40)) / 3;
        WaitingAuctionEty.GoodsInfoBean goods_info=product.getGoods_info();
        tv_goodsname.setText(goods_info.getGoods_name());
        MyAuctioPictureAdp myAuctioPictureAdp = new MyAuctioPictureAdp(this,size,goods_info.getGoods_img());
        recyclerview.setAdapter(myAuctioPictureAdp);

    }
    /**
     * 设置单选按钮大小
     */
    private void initRadioButtonSize() {
        int size = ScreenSize.dip2px(this, 15);
        for (int i = 0; i < radiogroup.getChildCount(); i++) {
            RadioButton radiobutton = (RadioButton) radiogroup.getChildAt(i);
            // The drawable is fetched inside the loop so each button gets its own instance with
            // its own bounds.
            Drawable drawable = getResources().getDrawable(R.drawable.btn_radio);
            // setCompoundDrawables draws with the bounds already set, so every icon is size by
            // size.
            drawable.setBounds(0, 0, size, size);
            radiobutton.setCompoundDrawables(drawable, null, null, null);
        }
        // Starts with the first reason checked, so GetRadionButton maps to it unless the user
        // changes it.
        radiogroup.check(R.id.radio_one);
    }

    @Event(value = {R.id.img_back,R.id.bt_submit},type = View.OnClickListener.class)
    private void OnClick(View v)
    {
        Intent intent=new Intent();
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_submit:
                // The request is sent only when the trimmed description is non-empty.
                if (IsParams())
                {
                    SellerExitOrder();
                }
                break;
        }
    }
    private void SellerExitOrder(){
        String goods_id= product.getGoods_info().getId();
        RequestParams params=new RequestParams(InterfaceCom.DELGOODS);
        params.addBodyParameter("goods_id",goods_id);
        params.addBodyParameter("close_cause",GetRadionButton());
        params.addBodyParameter("close_decrition",str_content);
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"正在操作中");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only the log uses Decode; Gson parses the raw result.
                Log.e("取消订单",Decode.decode(result));
                cancelSellOrderEty=new Gson().fromJson(result,CancelSellOrderEty.class);
                processexitorder();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // onFinished also runs after each of the other callbacks, which is what closes the
                // dialog after success.
                progressDialog.DisMiss();
                T.show(DlGoodsOrderAty.this,getString(R.string.fail),Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });

    }
    private void processexitorder()
    {
        // Only status 1 counts as success; any other status shows the server's msg and keeps the
        // screen open.
        if (cancelSellOrderEty.getStatus()==1){
            setResult(RESULT_OK,new Intent());
            finish();
        }else {
            T.show(this,cancelSellOrderEty.getMsg(),Toast.LENGTH_SHORT);
        }
    }
    private String GetRadionButton()
    {
        // radio_one maps to "发布错了" and radio_two to "不想卖了"; any other checked id, including -1
        // when nothing is checked, maps to "其他原因".
        return radiogroup.getCheckedRadioButtonId()==R.id.radio_one?"发布错了":(radiogroup.getCheckedRadioButtonId()==R.id.radio_two?"不想卖了":"其他原因");
    }
    private boolean IsParams(){
        boolean b=false;
        // Trimming makes a description of only spaces count as empty.
        str_content=edt_content.getText().toString().trim();
        if (TextUtils.isEmpty(str_content))
        {
            T.show(this,"请输入评价说明",Toast.LENGTH_SHORT);
        }else
        {
            b=true;
        }
        return b;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
