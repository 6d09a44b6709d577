/*
 * Shows the current user's bought orders in a pull-to-refresh list, fetched page by page from the
 * BUYPRODUCT endpoint with user_id and page query parameters. onCreate injects the views and calls
 * initview, which sets up the list and makes the first request behind a progress dialog; later
 * pulls reuse GetBuyProductList without the dialog. Every response goes through processdata, which
 * replaces or appends to the single list held in showbuyProductListEty, the same list the adapter
 * shows. Tapping a row opens BuyOrderDetailsAty for a result, and onActivityResult either patches
 * that row in place or reloads the list.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.cynolia.bangbangtrading.base.MyBuyAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.BuyProductListEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyBuyAty extends AppCompatActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshListView pullToRefresh;
    /**
     * Request code for the details screen; it equals REFRESH but is only ever compared with
     * requestCode.
     */
    private static final int ITEMPOSITION = 0;
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    /**
     * The adapter is given this object's list itself, so appending to it and calling
     * notifyDataSetChanged updates the rows.
     */
    private BuyProductListEty showbuyProductListEty;
    private MyBuyAdp myBuyAdp;
    /**
     * Next page to ask for: 1 before the first response, 2 after any refresh, then one higher
     * after each load-more.
     */
    private int page = 1;
    /**
     * Created only for a first load and closed through DismissDialog(true).
     */
    private ProgressDialog progressDialog;

    {
        // Built at construction so initview can attach an empty list before any response arrives.
        showbuyProductListEty = new BuyProductListEty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buy_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Injection must come before initview, because tv_title and pullToRefresh stay null until
        // it runs.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("我买到的");
        pullToRefresh.setOnItemClickListener(this);
        pullToRefresh.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up load-more; processdata narrows this once it
        // sees a response.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        init();
        // The list must exist before the first response, because processdata clears it and appends
        // to it.
        showbuyProductListEty.setUser_buy_list(new ArrayList<BuyProductListEty.UserBuyListBean>());
        pullToRefresh.getRefreshableView().setSelector(R.drawable.sl_listview_item);
        GetBuyProductList(REFRESH, true);
    }

    private void init() {
        // The start proxy labels the pull-down header and the end proxy labels the pull-up footer.
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示

        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示


        // These calls set the same labels again, so the refreshing text ends up as the one given
        // here rather than the one set above.
        pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
    }

    /**
     * type is handed on to processdata, and isfrist picks the loading indicator: the progress
     * dialog on a first load, the list's own refresh header otherwise. Every callback except
     * onFinished passes the same flag to DismissDialog, so the indicator that was shown is the one
     * that closes.
     */
    private void GetBuyProductList(final int type, final boolean isfrist) {
        final String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams
                (InterfaceCom.BUYPRODUCT);
        params.addQueryStringParameter("user_id",user_id);
        params.addQueryStringParameter("page",String.valueOf(page));
        if(isfrist) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在加载中");
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                DismissDialog(isfrist);
                Log.e("买到的商品",Decode.decode(response));
                // Gson parses the raw response, not the decoded text that is logged above.
                BuyProductListEty buyProductListEty = new Gson().fromJson(response, BuyProductListEty.class);
                processdata(type,buyProductListEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                DismissDialog(isfrist);
                // On a failure the list and page stay as they were, so the next pull asks for the
                // same page.
                T.show(MyBuyAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                DismissDialog(isfrist);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * A status of 1 counts as success; any other status shows the server's msg. A batch under 10
     * is taken as the last page: 7 items leave only pull-down enabled, while 10 or more keep
     * pull-up too.
     */
    private void processdata(int type, BuyProductListEty buyProductListEty) {

        if (buyProductListEty.getStatus() == 1) {
            if (buyProductListEty.getUser_buy_list().size() < 10) {
                pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // A refresh, or any response that arrives before the adapter exists, replaces the
            // contents. page becomes 2 because page 1 has just been loaded.
            if (type == REFRESH || myBuyAdp == null) {
                page = 2;
                showbuyProductListEty.getUser_buy_list().clear();
                showbuyProductListEty.getUser_buy_list().addAll(buyProductListEty.getUser_buy_list());
                myBuyAdp = new MyBuyAdp(this, showbuyProductListEty.getUser_buy_list());
                pullToRefresh.setAdapter(myBuyAdp);
            } else {
                // For load-more: after page 2 has loaded, page goes from 2 to 3.
                page++;
                showbuyProductListEty.getUser_buy_list().addAll(buyProductListEty.getUser_buy_list());
                myBuyAdp.notifyDataSetChanged();
            }

        } else {
            T.show(this, buyProductListEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting here makes the request ask for page 1, and processdata then moves page to 2.
        page = 1;
        GetBuyProductList(REFRESH,false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        GetBuyProductList(LOADMORE,false);
    }

    /**
     * When isfrist is true this relies on progressDialog being set, which GetBuyProductList does
     * before it sends the request.
     */
    private void DismissDialog(boolean isfrist) {
        if(isfrist){
            progressDialog.DisMiss();
        }else {
            pullToRefresh.onRefreshComplete();
        }
    }

    /**
     * After a 300 ms delay, shows the refresh header and reloads page 1 without the progress
     * dialog.
     */
    public void SetInitData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.setRefreshing();
                onPullDownToRefresh(pullToRefresh); // the served PullToRefresh calls no listener for setRefreshing
            }
        }, 300);
    }

    @Event(value = {R.id.img_back}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BuyProductListEty.UserBuyListBean userBuyListBean = (BuyProductListEty.UserBuyListBean) parent.getItemAtPosition(position);
        String orderid = userBuyListBean.getId();
        // The clicked position minus one is sent as "position"; onActivityResult uses the returned
        // curposition directly as an index into the shown list.
        StartDetails(position-1, orderid);
    }

    public void StartDetails(int position, String orderid) {
        Intent intent = new Intent();
        intent.putExtra("orderid", orderid);
        intent.putExtra("position", position);
        intent.setClass(this, BuyOrderDetailsAty.class);
        // The ITEMPOSITION request code sends the result to the matching case in onActivityResult.
        startActivityForResult(intent, ITEMPOSITION);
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
            case ITEMPOSITION:
                if (data != null) {
                    int curposition = data.getIntExtra("curposition", -1);
                    // A valid index updates that row's status, and its pay_type only when
                    // non-empty, with no network call; -1 makes SetInitData reload the whole list.
                    if (curposition != -1) {
                        String status = data.getStringExtra("status");
                        String pay_type = data.getStringExtra("pay_type");
                        if(!TextUtils.isEmpty(pay_type)){
                            showbuyProductListEty.getUser_buy_list().get(curposition).setPay_type(pay_type);
                        }
                        showbuyProductListEty.getUser_buy_list().get(curposition).setStatus(status);
                        myBuyAdp.notifyDataSetChanged();
                    } else {
                        SetInitData();
                    }
                }
                break;
        }
    }
}
