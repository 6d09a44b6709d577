/*
 * Shows the user's credit points as a circular wave gauge above a paged list of point records
 * loaded from the POINTS endpoint. onCreate injects the views, and initview sets up the
 * pull-to-refresh scroll view and starts the first load. Both pull gestures call GetCreditData,
 * with REFRESH or LOADMORE. Every response goes through processdata, which updates the gauge,
 * replaces or extends the list held in showcreditIntegralEty and moves the page counter. The page
 * field and the adapter are state shared between requests, so a load-more asks for the page after
 * the last one kept.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.MyCreditIntegralAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.CreditIntegralEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;

import java.util.ArrayList;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的信用分
 */
public class MyCreditIntegralAty extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Set to this in onCreate before injection and used as the target for x.view().inject.
     */
    private MyCreditIntegralAty context;
    private ProgressDialog progressDialog;
    /**
     * REFRESH reloads from page 1 and rebuilds the adapter, while LOADMORE appends the next page.
     */
    private final static int REFRESH = 0;
    private final static int LOADMORE = 1;
    /**
     * Next page to request on load-more; processdata sets it to 2 after a refresh and adds one
     * after each appended page, so it stays one ahead of the pages shown.
     */
    private int page = 1;
    /**
     * Holds the points and records shown on screen; its list is created in initview and handed to
     * the adapter, so it must exist before the first response arrives.
     */
    private CreditIntegralEty showcreditIntegralEty = new CreditIntegralEty();
    /**
     * Null until the first successful response; processdata treats a null adapter like a refresh,
     * even for LOADMORE.
     */
    private MyCreditIntegralAdp myCreditIntegralAdp;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_integral)
    private MyListView lv_integral;
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshScrollView pullToRefresh;
    @ViewInject(R.id.waveLoadingView)
    private WaveLoadingView waveLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit_integral_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Registered with the app's activity manager here and removed again in onDestroy, so the
        // two calls must stay paired.
        MyApplicaction.getController().getActivityManager().pushActivity(MyCreditIntegralAty.this);
        context = this;
        // Fills the @ViewInject fields and binds the @Event handler; it has to run before
        // initview, which uses those fields.
        x.view().inject(context);
        initview();
    }

    private void initview() {
        tv_title.setText("我的信用分");
        pullToRefresh.setOnRefreshListener(this);
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // The list must be set before the first load, because processdata clears it and appends to
        // it without a null check.
        showcreditIntegralEty.setPoints_lists(new ArrayList<CreditIntegralEty.PointsListsBean>());
        init();
        GetCreditData(REFRESH, true);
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
        // These six calls repeat the ones above, and as the later calls they decide the labels, so
        // the refreshing text shown is 正在加载... rather than 正在载入....
        pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");// 刚下拉时，显示的提示
        pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");// 刷新时
    }

    /**
     * Posts user_id and page to POINTS. isfrist picks the feedback: a blocking progress dialog for
     * the first load, otherwise the pull-to-refresh indicator. type is passed through to
     * processdata.
     */
    private void GetCreditData(final int type, final boolean isfrist) {
        if (isfrist) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(MyCreditIntegralAty.this, "正在加载中");
        }
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.POINTS);
        params.addBodyParameter("user_id", user_id);
        // REFRESH always asks for page 1 without touching the field; LOADMORE sends the stored
        // page, for example 2 right after a refresh.
        params.addBodyParameter("page", String.valueOf(type == REFRESH ? 1 : page));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Only the log line uses the decoded text; Gson parses the raw response.
                Log.e("积分明细",Decode.decode(s));
                CreditIntegralEty creditIntegralEty = new Gson().fromJson(s, CreditIntegralEty.class);
                processdata(type, creditIntegralEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                DisMissDialog(isfrist);
                T.show(MyCreditIntegralAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                DisMissDialog(isfrist);
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so this is where the
                // success path closes the dialog or ends the refresh animation.
                DisMissDialog(isfrist);
            }
        });
    }
    /**
     * isFirst must match the value the request started with, since the dialog is only created when
     * it is true.
     */
    private void DisMissDialog(boolean isFirst) {
        if (isFirst)
            progressDialog.DisMiss();
        else
            pullToRefresh.onRefreshComplete();
    }

    /**
     * A status of 1 is the only one treated as success; any other status only shows the failure
     * toast and leaves the list and page untouched.
     */
    private void processdata(int type, CreditIntegralEty creditIntegralEty) {
            if (creditIntegralEty.getStatus()==1){
                // A batch of fewer than 10 records is taken as the last page and turns off pulling
                // up; for example, 7 records leave only pull-down, while 10 or more turn both
                // directions back on.
                if (creditIntegralEty.getPoints_lists().size() < 10) {
                    pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The points are updated on every successful response, refresh or load-more,
                // before the gauge is redrawn.
                showcreditIntegralEty.setPoints(creditIntegralEty.getPoints());
                SetWaveLoadingView();
                // A new adapter is built on refresh or when none exists yet; page becomes 2
                // because page 1 is the one just shown.
                if (type == REFRESH || myCreditIntegralAdp == null) {
                    page = 2;
                    showcreditIntegralEty.getPoints_lists().clear();
                    showcreditIntegralEty.getPoints_lists().addAll(creditIntegralEty.getPoints_lists());
                    myCreditIntegralAdp = new MyCreditIntegralAdp(MyCreditIntegralAty.this,showcreditIntegralEty.getPoints_lists());
                    lv_integral.setAdapter(myCreditIntegralAdp);
                }else {
                    // On load-more, page goes from 2 to 3, for example, and the new records are
                    // appended to the list passed to the adapter before it is notified.
                    page++;
                    showcreditIntegralEty.getPoints_lists().addAll(creditIntegralEty.getPoints_lists());
                    myCreditIntegralAdp.notifyDataSetChanged();
                }
            }else {
                T.show(MyCreditIntegralAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

    }
    /**
     * 信用分水波纹
     */
    private void SetWaveLoadingView() {
        waveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
        waveLoadingView.setCenterTitleColor(Color.WHITE);
        // Only the title reflects the points; the fill level set below is the fixed value 70
        // whatever the points are.
        waveLoadingView.setCenterTitle(String.format("%s分",showcreditIntegralEty.getPoints()));
        waveLoadingView.setCenterTitleSize(18);
        waveLoadingView.setProgressValue(70);
        // The border width is 1dp converted to pixels for the current screen.
        waveLoadingView.setBorderWidth(ScreenSize.dip2px(MyCreditIntegralAty.this, 1));
        int color = Color.parseColor("#68E5C5");
        waveLoadingView.setBorderColor(color);
        waveLoadingView.setWaveColor(color);
    }

    @Event(value = {R.id.img_back}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        Intent i = new Intent();
        switch (view.getId()) {
            // The back button is the only handled id, and it closes this page.
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(MyCreditIntegralAty.this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down passes false for isfrist, so the result ends the refresh animation instead of
        // touching the progress dialog.
        GetCreditData(REFRESH, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        GetCreditData(LOADMORE, false);
    }
}
