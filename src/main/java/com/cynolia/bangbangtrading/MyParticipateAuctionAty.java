/*
 * Lists the auctions the user has taken part in, paged from the USERAUCTION endpoint into a
 * pull-to-refresh ListView. onCreate injects the views, and initview wires the refresh and
 * item-click listeners and starts the first load. Pull-down resets page to 1 and pull-up sends the
 * stored page, both through GetParticipate. Each response goes to processdata, which replaces or
 * extends the list held in showparticipateEty and advances page. Tapping a row opens product
 * details unless the auction's status is "0".
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.MyParticipateAuctionAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.ParticipateEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我参拍的页面
 */
public class MyParticipateAuctionAty extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshListView pullToRefresh;
    /**
     * Page sent with every request; pull-down resets it to 1, a refresh result sets it to 2, and
     * each appended page raises it by one.
     */
    private int page = 1;
    private final static int REFRESH = 0;
    private final static int LOADMORE = 1;
    private ProgressDialog progressDialog;
    /**
     * Null until the first successful response; processdata then rebuilds it on refresh and only
     * notifies it on load-more.
     */
    private MyParticipateAuctionAdp auctionAdp;
    /**
     * Backing data for the list; its user_auction list is created in initview and passed to each
     * new adapter.
     */
    private ParticipateEty showparticipateEty = new ParticipateEty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_participate_auction_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Paired with popActivity in onDestroy, so the activity manager drops this page when it is
        // destroyed.
        MyApplicaction.getController().getActivityManager().pushActivity(MyParticipateAuctionAty.this);
        // Must run before initview, which uses the injected pullToRefresh and tv_title.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("我参拍的");
        // The item-click listener is set on the pull-to-refresh view itself, and onItemClick reads
        // the tapped item back through the parent adapter view.
        pullToRefresh.setOnItemClickListener(this);
        pullToRefresh.setOnRefreshListener(this);
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // Created before the first request because processdata clears and fills it with no null
        // check.
        showparticipateEty.setUser_auction(new ArrayList<ParticipateEty.UserAuctionBean>());
        init();
        GetParticipate(REFRESH, true);
    }

    private void init() {
        ILoadingLayout startlabe = pullToRefresh.getLoadingLayoutProxy(true, false);
        startlabe.setPullLabel("下拉刷新...");
        startlabe.setRefreshingLabel("正在载入...");
        startlabe.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        // These calls override the label setup above, so during loading the text 正在加载... is shown
        // at both ends.
        pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");// 刚下拉时，显示的提示
        pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");// 刷新时
    }

    //获取我参拍的数据
    private void GetParticipate(final int type, final boolean isfirst) {
        // The page parameter is read from the field, not from type, so a refresh needs the caller
        // to reset page to 1 first, as onPullDownToRefresh does; the first load uses the starting
        // value of 1.
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.USERAUCTION);
        params.addQueryStringParameter("user_id", user_id);
        params.addQueryStringParameter("page", String.valueOf(page));
        // Only the first load shows the blocking dialog; later loads use the list's own refresh
        // indicator, which DisMissDialog ends.
        if (isfirst) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(MyParticipateAuctionAty.this, "正在加载中");
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The decoded text is only logged; Gson parses the raw string.
                Log.e("我参拍的", Decode.decode(s));
                ParticipateEty participateEty = new Gson().fromJson(s, ParticipateEty.class);
                processdata(type, participateEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                DisMissDialog(isfirst);
                T.show(MyParticipateAuctionAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                DisMissDialog(isfirst);
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so it is what closes the
                // dialog or refresh indicator after a successful load.
                DisMissDialog(isfirst);
            }
        });
    }

    /**
     * isfirst must be the same flag the request started with, because progressDialog exists only
     * when it was true.
     */
    private void DisMissDialog(boolean isfirst) {
        if (isfirst)
            progressDialog.DisMiss();
        else
            pullToRefresh.onRefreshComplete();
    }

    /**
     * Status 1 means success; any other status shows the failure toast without changing the list
     * or page.
     */
    private void processdata(int type, ParticipateEty participateEty) {
        if (participateEty.getStatus() == 1) {
            // Fewer than 10 items is treated as the end of the data and turns off pull-up; for
            // example, 4 items leave only pull-down, while 10 turn both directions back on.
            if (participateEty.getUser_auction().size() < 10) {
                pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // A refresh, or a load-more before any adapter exists, replaces the list and builds a
            // new adapter; page becomes 2 because page 1 has just been shown.
            if (type == REFRESH || auctionAdp == null) {
                page = 2;
                showparticipateEty.getUser_auction().clear();
                showparticipateEty.getUser_auction().addAll(participateEty.getUser_auction());
                auctionAdp = new MyParticipateAuctionAdp(MyParticipateAuctionAty.this, showparticipateEty.getUser_auction());
                pullToRefresh.setAdapter(auctionAdp);
            } else {
                // On load-more after page 2 is shown, page becomes 3 for the next pull-up, and the
                // new items are appended to the adapter's list before it is notified.
                page++;
                showparticipateEty.getUser_auction().addAll(participateEty.getUser_auction());
                auctionAdp.notifyDataSetChanged();
            }
        } else {
            T.show(MyParticipateAuctionAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
        }
    }

    @Event(value = {R.id.img_back}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        Intent i = new Intent();
        switch (view.getId()) {
            // The back button is the only handled view, and it closes the page.
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(MyParticipateAuctionAty.this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the page so the refresh request asks for page 1, since GetParticipate reads the
        // field rather than the type.
        page = 1;
        GetParticipate(REFRESH, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sends the current page, which processdata has already moved past the last page shown.
        GetParticipate(LOADMORE, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long ids) {
        ParticipateEty.UserAuctionBean userAuctionBean = (ParticipateEty.UserAuctionBean) parent.getItemAtPosition(position);
        String status = userAuctionBean.getStatus();
        // Only an auction whose status is not "0" opens ProductDetailsAty, with its id as the "id"
        // extra; TextUtils.equals also treats a null status as not "0".
        if (!TextUtils.equals("0",status)){
            String id = userAuctionBean.getId();
            //状态不为0时跳转到产品详情
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.setClass(MyParticipateAuctionAty.this,ProductDetailsAty.class);
            startActivity(intent);
        }else {
            // Status "0" stays on this page and only shows a toast.
            T.show(MyParticipateAuctionAty.this,"商品已拍卖",Toast.LENGTH_SHORT);
        }

    }
}
