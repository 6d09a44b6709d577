/*
 * Shows the account balance and a paged list of wallet transactions fetched from the WALLET
 * endpoint. onCreate injects the views, then initRefreshLayout makes the first request with a
 * blocking dialog. Pulling down reloads page 1 and pulling up asks for the next page; processdata
 * merges each reply into showwalletEty, whose list the adapter reads. Returning from the recharge
 * screen with a result Intent triggers a fresh reload. The activity is pushed onto the app's
 * activity manager in onCreate and popped in onDestroy.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import com.cynolia.bangbangtrading.base.WalletAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.WalletEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的钱包
 */

public class MyWalletAty extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    @ViewInject(R.id.lv_detail)
    private MyListView lv_detail;//listview
    @ViewInject(R.id.tv_money)
    private TextView tv_money;//账户余额
    @ViewInject(R.id.tv_title)
    private TextView tv_title;//界面标题
    /**
     * Holds this activity, set in onCreate; it is the Context used for view injection and for the
     * recharge and withdrawal Intents.
     */
    private MyWalletAty context;//上下文
    private PullToRefreshScrollView pullToRefresh;//拉取布局
    private ProgressDialog progressDialog;//等待刷新框
    /**
     * Page number sent on load-more requests only. A refresh resets it to 2 and each successful
     * load-more adds one, so the first load-more asks for page 2 and the next for page 3.
     */
    private int page = 1;
    /**
     * Accumulates every loaded row. Its money_list is the same list handed to the adapter, so it
     * is cleared and appended in place rather than replaced.
     */
    private WalletEty showwalletEty = new WalletEty();
    private WalletAdp welleadp;
    private static final int REFRESH = 0;//刷新
    private static final int LOADMORE = 1;//加载更多
    private static final int TOPUP = 3;//充值请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Paired with popActivity in onDestroy, so the two calls must stay together.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        context = this;
        // Injection must run before initview, because initview and every later step read the
        // @ViewInject fields and rely on the @Event click binding.
        x.view().inject(context);
        initview();
    }

    /**
     * 初始化视图
     */
    private void initview() {
        tv_title.setText("我的钱包");
        initRefreshLayout();
    }

    /**
     * 自定义拉去刷新布局滚动控件
     */
    private void initRefreshLayout() {
        pullToRefresh = (PullToRefreshScrollView) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(this);
        // BOTH allows pulling down and pulling up until the first reply decides whether more pages
        // exist.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        init();
        // The list must exist before the first fetch, because processdata clears it and appends to
        // it without a null check.
        showwalletEty.setMoney_list(new ArrayList<WalletEty.MoneyListBean>());
        // The first load passes true, so the blocking dialog is shown instead of the
        // pull-to-refresh header.
        GetWalletData(REFRESH, true);
    }

    /**
     * 布局刷新的具体设置
     */
    private void init() {
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);  //加载刷新部分的设置
        startLabels.setPullLabel("下拉刷新...");  //标签：下拉刷新
        startLabels.setRefreshingLabel("正在载入...");  //  正在刷新
        startLabels.setReleaseLabel("放开刷新...");  //放开刷新
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);  //上拉加载部分的设置

        endLabels.setPullLabel("上拉刷新...");  //标签：上拉刷新
        endLabels.setRefreshingLabel("正在载入...");  //  正在刷新
        endLabels.setReleaseLabel("放开刷新...");  //放开刷新
        // These later calls overwrite the refreshing labels set above, so 正在加载... is the text
        // shown while loading at either end.
        pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");  //标签：上拉刷新
        pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");  //放开刷新
        pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");  // 正加载
        pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");  //标签：下拉刷新
        pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");  //放开刷新
        pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");  // 正加载
    }

    /**
     * 获取钱包明细接口,type  0 刷新 1 加载更多, isfrist 为true时显示加载等待框
     */
    private void GetWalletData(final int type, final boolean isfrist) {
        if (isfrist) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(MyWalletAty.this, "正在加载中");
        }
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.WALLET);
        params.addQueryStringParameter("user_id", user_id);
        // A refresh always asks for page 1, whatever the page field holds.
        params.addQueryStringParameter("page", String.valueOf(type == REFRESH ? 1 : page));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The decoded text is only logged; Gson parses the raw result.
                Log.e("我的钱包", Decode.decode(result));
                WalletEty walletEty = new Gson().fromJson(result, WalletEty.class);
                processdata(type, walletEty);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DisMissDialog(isfrist);
                T.show(MyWalletAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
                Log.e("onError", "" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DisMissDialog(isfrist);
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after onSuccess, onError or onCancelled, so this is
                // where the dialog or header is released after a successful load.
                DisMissDialog(isfrist);
            }
        });
    }

    /**
     * Releases whichever indicator the request started: the dialog when isFirst is true, otherwise
     * the pull-to-refresh header. A pull-triggered request never touches progressDialog, which may
     * still be null.
     */
    private void DisMissDialog(boolean isFirst) {
        if (isFirst) {
            progressDialog.DisMiss();
        } else {
            pullToRefresh.onRefreshComplete();
        }
    }

    /**
     * 解析数据,做好逻辑判断
     *
     * @param walletEty
     */
    private void processdata(int type, WalletEty walletEty) {
        // Any status other than 1 only shows the failure toast; the list, balance and page stay
        // unchanged.
        if (walletEty.getStatus() == 1) {
            // Fewer than 10 rows is read as the last page, so pull-up is turned off. For example,
            // 7 rows leave only PULL_FROM_START, while 10 rows restore BOTH.
            if (walletEty.getMoney_list().size() < 10) {
                pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            }
            String money = walletEty.getMoney();
            // A null or empty balance is displayed as 0.00.
            tv_money.setText(String.format("账户余额:￥%s", TextUtils.isEmpty(money) ? "0.00" : money));
            // A null adapter means nothing has been shown yet, so even a load-more reply is
            // treated like a refresh.
            if (type == REFRESH || welleadp == null) {
                // Page 1 has just been shown, so the next load-more should fetch page 2.
                page = 2;
                showwalletEty.getMoney_list().clear();
                showwalletEty.getMoney_list().addAll(walletEty.getMoney_list());
                welleadp = new WalletAdp(this, showwalletEty.getMoney_list());
                lv_detail.setAdapter(welleadp);
            } else {
                // For example, after page 2 is appended the counter becomes 3.
                page++;
                showwalletEty.getMoney_list().addAll(walletEty.getMoney_list());
                welleadp.notifyDataSetChanged();
            }
        } else {
            T.show(this, getString(R.string.fail), Toast.LENGTH_SHORT);
        }
    }


    @Event(value = {R.id.img_back, R.id.btn_wallet, R.id.btn_recharge}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.btn_recharge://充值
                intent.setClass(context, RechargeAty.class);
                // Started with TOPUP so that onActivityResult can reload the balance after
                // recharging.
                startActivityForResult(intent, TOPUP);
                break;
            case R.id.btn_wallet://提现
                intent.setClass(context, WithdrawalAty.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TOPUP://充值
                // Reloads only when the recharge screen returned an Intent; resultCode is not
                // checked.
                if (data != null) {
                    GetWalletData(REFRESH, true);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pulling down reloads page 1 without the dialog; the header spins instead.
        GetWalletData(REFRESH, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        GetWalletData(LOADMORE, false);
    }
}
