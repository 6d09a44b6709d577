/*
 * Shows one buyer's profile page inside a pull-to-zoom scroll view. onCreate inflates the header,
 * zoom and content views, sizes the header, then requests the profile for the user_id passed in
 * the launching Intent. When the JSON arrives it is parsed into acceptHomeEty, and processdata
 * fills the avatar and address and builds a one-row horizontal strip from the user's real_img
 * list. Tapping any image in the strip opens PictureShowAty with the whole URL list.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.MyAuctioPictureAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.AcceptHomeEty;
import com.cynolia.bangbangtrading.utils.ImaOptionsMange;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.SpacesItemDecoration;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收货郎个人主页
 */
public class AcceptHomeAty extends AppCompatActivity implements View.OnClickListener,
        MyAuctioPictureAdp.OnRecyclerViewItemClickListener {

    /**
     * Injected by xUtils in onCreate and hosts the three views inflated in loadViewForCode, so
     * injection must happen before initview.
     */
    @ViewInject(R.id.scroll_view)
    private PullToZoomScrollViewEx scroll_view;//滚动view
    private ImageView img_head, img_bg;
    private ProgressDialog progressDialog;
    /**
     * Last parsed profile response, null until the first success; onItemClick reads it again, and
     * that is only reachable once processdata has installed the adapter.
     */
    private AcceptHomeEty acceptHomeEty;
    private String user_id;
    private RecyclerView recyclerview;
    private TextView tv_address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_home_aty);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 1);
        }
        // Registers with the application's activity manager; onDestroy pops it again, so the two
        // calls stay paired.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        user_id = getIntent().getStringExtra("user_id");
        // Order matters: loadViewForCode assigns img_head, tv_address and recyclerview, which
        // processdata uses when the response arrives, and attaches the header view that
        // SetScroolHeadSize then resizes.
        loadViewForCode();
        SetScroolHeadSize();
        GetAccepData();
    }

    private void GetAccepData() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        RequestParams requestParams = new RequestParams(InterfaceCom.BUYYER);
        requestParams.addQueryStringParameter("user_id", user_id);
        // onFinished runs after success, error or cancel, so the dialog is also closed on the
        // success path.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("收货郎主页", s);
                acceptHomeEty = new Gson().fromJson(s, AcceptHomeEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(AcceptHomeAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });

    }

    private void processdata() {
        // Reads user_info without checking any status field, so the response must carry it.
        AcceptHomeEty.UserInfoBean user_info = acceptHomeEty.getUser_info();
        x.image().bind(img_head, user_info.getHead_img(), ImaOptionsMange.GetImaOptionsHead());
        tv_address.setText(String.format("联系地址:%s", user_info.getAddress()));
        SetRecyclerViewSzie();
    }

    private void SetScroolHeadSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The header is the full screen width by a fixed 220 dp tall, converted to pixels through
        // ScreenSize.dip2px.
        int mScreenHight = ScreenSize.dip2px(this, 220.0f);
        int mScreenWidth = ScreenSize.getwidthsize(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, mScreenHight);
        scroll_view.setHeaderLayoutParams(layoutParams);
    }

    private void loadViewForCode() {
        View head_view = LayoutInflater.from(this).inflate(R.layout.accephome_head_view, null, false);
        View profile_zoom_view = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View profile_content_view = LayoutInflater.from(this).inflate(R.layout.accephome_content_view, null, false);
        tv_address = (TextView) profile_content_view.findViewById(R.id.tv_address);
        head_view.findViewById(R.id.img_back).setOnClickListener(this);
        img_head = (ImageView) head_view.findViewById(R.id.img_head);
        img_bg = (ImageView) head_view.findViewById(R.id.img_bg);
        View view = head_view.findViewById(R.id.view);
        // The extra view is shown only on the same API levels where onCreate makes the status bar
        // translucent, and is hidden otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        x.image().bind(img_bg, "assets://ic_info_headbg.png", ImaOptionsMange.GetImaOptionsHead());
        recyclerview = (RecyclerView) profile_content_view.findViewById(R.id.recyclerview);
        scroll_view.setHeaderView(head_view);
        scroll_view.setZoomView(profile_zoom_view);
        scroll_view.setScrollContentView(profile_content_view);
    }

    private void SetRecyclerViewSzie() {
        // The strip height is a third of the screen width after 40 dp of margins. On a 1080 px
        // screen where 40 dp is 120 px, (1080 - 120) / 3 = 320 px, and the same value is passed to
        // the adapter as the item size.
        int itemheight = (ScreenSize.getwidthsize(this) - ScreenSize.dip2px(this, 40)) / (3);
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(this, 4)));
        // Span count 1 with horizontal orientation lays the images out in a single scrolling row,
        // which is why the RecyclerView height is set to exactly one item height.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        ViewGroup.LayoutParams layoutParams = recyclerview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;// width 宽
        layoutParams.height = itemheight; // height 高
        recyclerview.setLayoutParams(layoutParams);
        MyAuctioPictureAdp warrantadp = new MyAuctioPictureAdp(this, itemheight, acceptHomeEty.getUser_info().getReal_img());
        warrantadp.setOnItemClickListener(this);
        recyclerview.setAdapter(warrantadp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked position is not forwarded, so PictureShowAty receives every URL under
        // "urls". The cast to ArrayList holds because Gson builds List fields as ArrayList.
        List<String> imgs = acceptHomeEty.getUser_info().getReal_img();
        Intent intent = new Intent();
        intent.setClass(this, PictureShowAty.class);
        intent.putStringArrayListExtra("urls", (ArrayList<String>) imgs);
        startActivity(intent);
    }
}
