/*
 * Profile screen for the user whose id arrives in the "user_id" intent extra, built on a
 * pull-to-zoom scroll view. onCreate inflates the header, zoom and content layouts in code and
 * hands them to the scroll view. It then sizes the header and issues a GET to the buyer-detail
 * endpoint. When the response has status 1, the header shows the avatar, name, masked phone number
 * and points, and the content list is bound to the user's goods; otherwise only the server message
 * is shown. Tapping a goods row opens ProductDetailsAty for that item, and the back arrow finishes
 * the screen.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.ReleasePeopleAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.BuyerDetailEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;
import com.cynolia.bangbangtrading.views.PullToZoomScrollViewEx;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布人个人信息
 */

public class ReleasePeopleAty extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * This is the only view injected by xUtils; the others are looked up by hand in
     * loadViewForCode because they live in layouts inflated in code.
     */
    @ViewInject(R.id.scroll_view) private PullToZoomScrollViewEx scroll_view;
    private String user_id;
    private ImageView img_head;
    private TextView tv_nickname;
    private TextView tv_mobile;
    private TextView tv_points;
    private MyListView lv_product;
    private ProgressDialog progressDialog;
    /**
     * Parsed response, shared between the request callback, processdata and initdata.
     */
    private BuyerDetailEty buyerDetailEty;
    private ImageView img_bg;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_people_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            SetState.setTranslucentStatus(this, 1);
        }
        // Registers this screen with the application's activity manager; onDestroy pops it again.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview()
    {
        // Read before the request below, which sends it as the user_id query parameter.
        user_id = getIntent().getStringExtra("user_id");
        // Order matters: the views must be inflated and assigned before the request, because
        // initdata writes into them.
        loadViewForCode();
        SetScroolHeadSize();
        GetBuyerDetail();
    }

    /**
     * 请求个人信息
     */
    private void GetBuyerDetail()
    {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        RequestParams params = new RequestParams(InterfaceCom.BUYERDETAIL);
        params.addQueryStringParameter("user_id", user_id);
        // Every non-success path and onFinished close the dialog, so it is closed however the
        // request ends.
        x.http().get(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e("用户信息", Decode.decode(result));
                // The raw body, not the decoded string logged above, is parsed and then checked by
                // processdata.
                buyerDetailEty = new Gson().fromJson(result, BuyerDetailEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                progressDialog.DisMiss();
                T.show(ReleasePeopleAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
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

    private void processdata()
    {
        // Only status 1 fills the views; any other status shows the server's message and leaves
        // the profile empty.
        if (buyerDetailEty.getStatus() == 1)
        {
            initdata();
        } else
        {
            T.show(this, buyerDetailEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 初始化数据
     */
    private void initdata()
    {
        BuyerDetailEty.UserInfoBean user_info = buyerDetailEty.getUser_info();
        x.image().bind(img_head, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        // Masks the middle four digits of an 11-digit run: 13812345678 becomes 138****5678; a
        // string with no run of eleven digits is left unchanged.
        String mobile = user_info.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

        // Users without a nickname are shown by their masked number instead.
        if (TextUtils.isEmpty(user_info.getNick_name()))
        {
            tv_nickname.setText(mobile);
        } else
        {
            tv_nickname.setText(user_info.getNick_name());
        }

        tv_mobile.setText(String.format("卖家电话:%s", mobile));
        tv_points.setText(user_info.getPoints());
        // The adapter's items are the GoodsListBean objects that onItemClick reads back by
        // position.
        ReleasePeopleAdp releasePeopleAdp = new ReleasePeopleAdp(this, buyerDetailEty.getGoods_list());
        lv_product.setAdapter(releasePeopleAdp);
    }


    private void SetScroolHeadSize()
    {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The header is 220 dp tall and as wide as the screen, converted to pixels for the layout
        // params.
        int mScreenHight = ScreenSize.dip2px(this, 220);
        int mScreenWidth = ScreenSize.getwidthsize(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, mScreenHight);
        scroll_view.setHeaderLayoutParams(layoutParams);
    }


    private void loadViewForCode()
    {

        // Inflated without a parent; the scroll view attaches the three views in the set calls at
        // the end of this method.
        View head_myview = LayoutInflater.from(this).inflate(R.layout.release_head_view, null, false);
        View zoom_myview = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View content_myview = LayoutInflater.from(this).inflate(R.layout.release_content_view, null, false);
        head_myview.findViewById(R.id.img_back).setOnClickListener(this);
        img_head = (ImageView) head_myview.findViewById(R.id.img_head);
        img_bg = (ImageView) head_myview.findViewById(R.id.img_bg);
        // The header background comes from the app's assets folder through the xUtils image
        // loader.
        x.image().bind(img_bg, "assets://ic_info_headbg.png", ImaOptionsMange.GetImaOptionsHead());
        tv_nickname = (TextView) head_myview.findViewById(R.id.tv_nickname);
        tv_mobile = (TextView) head_myview.findViewById(R.id.tv_mobile);
        tv_points = (TextView) content_myview.findViewById(R.id.tv_points);
        View view = head_myview.findViewById(R.id.view);
        // The spacer view in the header is shown only on KitKat and later, where onCreate made the
        // status bar translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            view.setVisibility(View.VISIBLE);
        } else
        {
            view.setVisibility(View.GONE);
        }
        lv_product = (MyListView) content_myview.findViewById(R.id.lv_product);
        // This activity handles row taps itself through onItemClick.
        lv_product.setOnItemClickListener(this);
        scroll_view.setHeaderView(head_myview);
        scroll_view.setZoomView(zoom_myview);
        scroll_view.setScrollContentView(content_myview);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // getItemAtPosition returns the adapter's item, cast to the goods bean; its id goes to
        // ProductDetailsAty as the "id" extra.
        BuyerDetailEty.GoodsListBean goodsListBean = (BuyerDetailEty.GoodsListBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("id", goodsListBean.getId());
        intent.setClass(this, ProductDetailsAty.class);
        startActivity(intent);
    }
}
