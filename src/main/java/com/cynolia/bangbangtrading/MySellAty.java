/*
 * Shows the orders the current user has sold in a pull-to-refresh list, loaded page by page from
 * the server. GetSellProductList sends user_id and page, and processdata merges the parsed reply
 * into showsellProductListEty's order list, which backs the adapter. The page field tracks which
 * page to ask for next. A tap opens SellOrderDetailsAty with the row's order id and index. On
 * return, that screen either supplies an index and status, which update one row in place, or
 * triggers a full reload.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.cynolia.bangbangtrading.base.MySellAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.SellProductListEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MySellAty extends AppCompatActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshListView pullToRefresh;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private ProgressDialog progressDialog;
    /**
     * Decides in processdata whether a reply replaces the list (REFRESH) or is appended to it
     * (LOADMORE).
     */
    private static final int REFRESH=0;
    private static final int LOADMORE=1;
    /**
     * Starts at 1, becomes 2 after a refresh succeeds and grows by one after each load-more
     * succeeds. It is unchanged on failure.
     */
    private int page=1;//分页
    /**
     * Holds the order list the adapter shows; onActivityResult also edits entries of this list by
     * index.
     */
    private SellProductListEty showsellProductListEty=new SellProductListEty();
    private MySellAdp sellAdp;
    /**
     * Request code for SellOrderDetailsAty, matched in onActivityResult.
     */
    private static final int ITEMPOSITION=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sell_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Must run before initview, because it fills pullToRefresh and tv_title and binds OnClick.
        x.view().inject(this);
        initview();

    }

    private void initview() {
        pullToRefresh.setOnItemClickListener(this);
        pullToRefresh.setOnRefreshListener(this);
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        init();
        // Must exist before any reply is processed, because processdata and onActivityResult use
        // this list directly.
        showsellProductListEty.setOrder_list(new ArrayList<SellProductListEty.OrderListBean>());
        // Sets the row selector drawable on the inner ListView.
        pullToRefresh.getRefreshableView().setSelector(R.drawable.sl_listview_item);
        tv_title.setText("我卖出的");
        GetSellProductList(REFRESH,true);

    }
    /**
     * Sets the pull texts for both ends. The later proxy calls set the same labels again, so their
     * refreshing text is the one that shows.
     */
    private void init() {
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");

        pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel(
                "下拉刷新...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "放开刷新...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                "正在加载...");
    }

    /**
     * Same flow as the other list screens: isfrist picks a progress dialog over the pull
     * indicator, and type picks replace or append in processdata.
     */
    private void GetSellProductList(final int type, final boolean isfrist) {
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params=new RequestParams(InterfaceCom.GOODSOVER);
        params.addQueryStringParameter("user_id",user_id);
        params.addQueryStringParameter("page",String.valueOf(page));
        if (isfrist){
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在加载中");
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DismissDialog(isfrist);
                // Decode.decode is used only for logging; Gson parses the raw reply.
                Log.e("卖出的商品",Decode.decode(s));
                SellProductListEty sellProductListEty = new Gson().fromJson(s, SellProductListEty.class);
                processdata(type, sellProductListEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Page and list stay unchanged, so the next pull repeats the request.
                DismissDialog(isfrist);
                T.show(MySellAty.this,getString(R.string.fail),Toast.LENGTH_SHORT);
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

    private void processdata(int type, SellProductListEty sellProductListEty) {
        if (sellProductListEty.getStatus()==1){
            // Fewer than 10 orders mark the last page. For example, 4 orders switch to pull-down
            // only, while 10 leave pull-up enabled for the next page.
            if (sellProductListEty.getOrder_list().size()<10){
                pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // A load-more with no adapter yet is treated as a refresh. After a refresh page is 2;
            // for example, refresh loads page 1, a pull-up then fetches page 2 and sets page to 3.
            if (type==REFRESH||sellAdp==null){
                page=2;
                showsellProductListEty.getOrder_list().clear();
                showsellProductListEty.getOrder_list().addAll(sellProductListEty.getOrder_list());
                sellAdp = new MySellAdp(this, showsellProductListEty.getOrder_list());
                pullToRefresh.setAdapter(sellAdp);
            }else{
                page+=1;
                showsellProductListEty.getOrder_list().addAll(sellProductListEty.getOrder_list());
                sellAdp.notifyDataSetChanged();
            }
        }else{
            // A status other than 1 shows the server's message and keeps the current list.
            T.show(this,sellProductListEty.getMsg(),Toast.LENGTH_SHORT);
        }

    }

    /***
     * 延时
     */
    public void SetInitData() {
        // Posts on the main-thread Handler after 300 ms. onPullDownToRefresh then resets page to 1
        // and reloads, and the pull header is closed because isfrist is false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.setRefreshing();
                onPullDownToRefresh(pullToRefresh); // the served PullToRefresh calls no listener for setRefreshing
            }
        }, 300);
    }

    /**
     * Closes the indicator GetSellProductList opened; progressDialog exists only for requests made
     * with isfrist true.
     */
    private void DismissDialog(boolean isfrist) {
        if (isfrist){
            progressDialog.DisMiss();
        }else{
            pullToRefresh.onRefreshComplete();
        }
    }

    /**
     * Bound by x.view().inject; the back button closes this screen.
     */
    @Event(type=View.OnClickListener.class,value = {R.id.img_back})
    private void OnClick(View v){
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SellProductListEty.OrderListBean orderListBean =
                (SellProductListEty.OrderListBean) parent.getItemAtPosition(position);
        String orderid = orderListBean.getId();
        // position-1 is sent as the row index. onActivityResult later uses the returned
        // curposition directly as an index into the order list, so both must use the same
        // numbering.
        StartDetails(position-1,orderid);
    }

    public void StartDetails(int position,String orderid) {
        Intent intent=new Intent();
        intent.putExtra("orderid",orderid);
        intent.putExtra("position",position);
        intent.setClass(this,SellOrderDetailsAty.class);
        // ITEMPOSITION lets onActivityResult recognise the detail screen's result.
        startActivityForResult(intent,ITEMPOSITION);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ITEMPOSITION:
                if (data!=null){
                    // -1 is the default when no curposition extra is present. With an index, only
                    // that order's status changes and the adapter is notified, with no request;
                    // for example, curposition 3 updates the fourth order. Without an index the
                    // whole list reloads through SetInitData.
                    int curposition = data.getIntExtra("curposition", -1);
                    if (curposition!=-1){
                        String status = data.getStringExtra("status");
                        showsellProductListEty.getOrder_list().get(curposition).setStatus(status);
                        sellAdp.notifyDataSetChanged();
                    }else{
                        SetInitData();
                    }


                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset first so the refresh queries page 1; processdata moves it to 2 on success.
        page=1;
        GetSellProductList(REFRESH,false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page stored by the last successful load, for example 2 right after a
        // refresh.
        GetSellProductList(LOADMORE,false);
    }
}
