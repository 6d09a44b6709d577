/*
 * Lists goods for the current user, fetched page by page from the WANTBUYLIST endpoint, in a
 * pull-to-refresh list. The flow matches the bought list: initview makes a first load behind a
 * progress dialog, later pulls load without it, and processdata replaces or appends to the single
 * list in showwantBuyEty that the adapter shares. A row tap opens ProductDetailsAty for that
 * item's id. The add button opens AddKeywordsAty, and when that screen returns data the list
 * reloads from page 1 with the dialog.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.cynolia.bangbangtrading.base.MyCollectionAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.WantBuyEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCollectionAty extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2<ListView> ,AdapterView.OnItemClickListener{

    /**
     * Request code for AddKeywordsAty; it equals REFRESH but is only compared with requestCode.
     */
    private static final int KEYWORD = 0;
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * The adapter holds this object's goods list itself, so appends become visible through
     * notifyDataSetChanged.
     */
    private WantBuyEty showwantBuyEty;
    private MyCollectionAdp myCollectionAdp;
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshListView pullToRefresh;
    /**
     * Next page to request: 1 before the first response, 2 after a refresh, then one higher per
     * load-more.
     */
    private int page = 1;
    private ProgressDialog progressDialog;

    {
        // Created up front so initview can attach an empty goods list before the first request.
        showwantBuyEty = new WantBuyEty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Must run before initview, which uses the injected title and list views.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("我想买的");
        pullToRefresh.setOnRefreshListener(this);
        pullToRefresh.setOnItemClickListener(this);
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        init();
        // processdata clears and appends to this list, so it must be set before the request on the
        // next line.
        showwantBuyEty.setGoods_list(new ArrayList<WantBuyEty.GoodsListBean>());
        GetWantBuylist(REFRESH,true);
    }

    private void init() {
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示

        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示


        // The refreshing labels set here overwrite the ones set just above.
        pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
    }

    /**
     * isfirst decides whether a progress dialog is shown and, through DisMissDialog, which
     * indicator each callback closes; type tells processdata whether to replace or append.
     */
    private void GetWantBuylist(final int type, final boolean isfirst) {
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams
                (InterfaceCom.WANTBUYLIST);
        params.addQueryStringParameter("user_id",user_id);
        params.addQueryStringParameter("page",String.valueOf(page));
        if(isfirst) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在加载中!");
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                DisMissDialog(isfirst);
                Log.e("我想买的列表",Decode.decode(response));
                // The raw response is parsed; the decoded form is only logged.
                WantBuyEty wantBuyEty = new Gson().fromJson(response, WantBuyEty.class);
                processdata(type,wantBuyEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                DisMissDialog(isfirst);
                // A failure leaves page and the list untouched, so retrying asks for the same
                // page.
                T.show(MyCollectionAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                DisMissDialog(isfirst);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only status 1 is treated as success; otherwise the server's msg is shown. Fewer than 10
     * goods in a batch switches off pull-up: for example, 4 goods leave only pull-down.
     */
    private void processdata(int type, WantBuyEty wantBuyEty) {

        if (wantBuyEty.getStatus() == 1) {
            if (wantBuyEty.getGoods_list().size() < 10) {
                pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // A refresh or the first response builds a new adapter over the cleared list and sets
            // page to 2 for the next load-more.
            if (type == REFRESH || myCollectionAdp == null) {
                page = 2;
                showwantBuyEty.getGoods_list().clear();
                showwantBuyEty.getGoods_list().addAll(wantBuyEty.getGoods_list());
        myCollectionAdp = new MyCollectionAdp(this, showwantBuyEty.getGoods_list());
        pullToRefresh.setAdapter(myCollectionAdp);
            } else {
                // Load-more increments page, for example from 3 to 4 after page 3 has arrived.
                page++;
                showwantBuyEty.getGoods_list().addAll(wantBuyEty.getGoods_list());
                myCollectionAdp.notifyDataSetChanged();
            }
        } else {
            T.show(this, wantBuyEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The request goes out for page 1; processdata later advances page to 2.
        page = 1;
        GetWantBuylist(REFRESH,false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        GetWantBuylist(LOADMORE,false);
    }

    /**
     * If isfirst is true, progressDialog must have been created, which GetWantBuylist does before
     * sending the request.
     */
    private void DisMissDialog(boolean isfirst) {
        if(isfirst){
            progressDialog.DisMiss();
        }else {
            pullToRefresh.onRefreshComplete();
        }
    }

    @Event(value = {R.id.img_back, R.id.img_add}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_add:
                intent.setClass(this, AddKeywordsAty.class);
                // Started for a result so that onActivityResult can reload the list when this
                // screen returns.
                startActivityForResult(intent, KEYWORD);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WantBuyEty.GoodsListBean goodsListBean = (WantBuyEty.GoodsListBean) parent.getItemAtPosition(position);

        Intent intent = new Intent();
        // Only the item's id is passed, and no result is expected back.
        intent.putExtra("id", goodsListBean.getId());
        intent.setClass(this, ProductDetailsAty.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case KEYWORD:
                // Any non-null result resets paging and reloads from page 1 with the progress
                // dialog; a null result changes nothing.
                if (data != null) {
                    page = 1;
                    GetWantBuylist(REFRESH,true);
                }
                break;
        }
    }
}
