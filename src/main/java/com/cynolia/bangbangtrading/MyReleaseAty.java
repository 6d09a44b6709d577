/*
 * Shows the current user's published goods in a pull-to-refresh list, loaded page by page from the
 * server. GetReleaseProduct sends user_id and page, and processdata merges the parsed reply into
 * showmyReleaseEty's goods list, which backs the adapter. The shared page field tracks which page
 * to ask for next. Pull-down starts again at page 1 and pull-up asks for the next page. Tapping a
 * row opens WaitingAuctionAty, and if that screen returns data the list is reloaded after a short
 * delay.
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
import com.cynolia.bangbangtrading.base.MyReleaseAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.MyReleaseEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyReleaseAty extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshListView pullToRefresh;
    /**
     * Request code for WaitingAuctionAty, matched in onActivityResult.
     */
    private static final int SELECT=0;
    private ProgressDialog progressDialog;
    private MyReleaseAdp myReleaseAdp;
    private static final int REFRESH=0;
    private static final int LOADMORE=1;
    /**
     * Next page to request: starts at 1, becomes 2 after a refresh succeeds and grows by one after
     * each load-more succeeds. A failed request leaves it unchanged, so a retry asks for the same
     * page.
     */
    private int page=1;
    /**
     * Holds the list the adapter shows; initview creates its goods list, and after that the list
     * is only cleared or appended to.
     */
    private MyReleaseEty showmyReleaseEty=new MyReleaseEty();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_release_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,0);
        }
        // Registers with the application's activity manager; onDestroy pops it again.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Injection fills tv_title and pullToRefresh and binds OnClick, so it must run before
        // initview uses those fields.
        x.view().inject(this);
        initview();
    }

    /**
     * type chooses REFRESH (replace the list) or LOADMORE (append). isfrist chooses the feedback:
     * a progress dialog for the first load, or the pull header/footer otherwise. page is read when
     * the request is built, and the reply is handled later in the callback.
     */
    private void GetReleaseProduct(final int type,final boolean isfrist) {
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params=new RequestParams(InterfaceCom.RELEASEPRODUCT);
        params.addQueryStringParameter("user_id",user_id);
        params.addQueryStringParameter("page",String.valueOf(page));
        if (isfrist){
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在加载中");
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DisMissDialog(isfrist);
                // Decode.decode is used only for this log line; Gson parses the raw string.
                Log.e("我发布的商品",Decode.decode(s));
                MyReleaseEty myReleaseEty = new Gson().fromJson(s, MyReleaseEty.class);
                processdata(type,myReleaseEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The list and page stay as they were, so pulling again repeats the same request.
                DisMissDialog(isfrist);
                T.show(MyReleaseAty.this,getString(R.string.fail),Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                DisMissDialog(isfrist);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Undoes whichever indicator GetReleaseProduct used. progressDialog is only created when
     * isfrist is true, so the two branches must match the flag passed to the request.
     */
    private void DisMissDialog(boolean isfrist) {
        if (isfrist){
            progressDialog.DisMiss();
        }else{
            pullToRefresh.onRefreshComplete();
        }
    }

    private void processdata(int type,MyReleaseEty myReleaseEty) {
        if (myReleaseEty.getStatus()==1){
            // A page with fewer than 10 items is taken as the last one. For example, 7 items allow
            // only pull-down, so no further page is asked for, while exactly 10 keep pull-up on.
            if (myReleaseEty.getUser_goods_list().size()<10){
                pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // A load-more that arrives before any adapter exists is treated as a refresh. After a
            // refresh, page becomes 2 because page 1 is now shown; for example, a refresh loads
            // page 1, then a pull-up loads page 2 and leaves page at 3.
            if (type==REFRESH||myReleaseAdp==null){
                page=2;
                showmyReleaseEty.getUser_goods_list().clear();
                showmyReleaseEty.getUser_goods_list().addAll(myReleaseEty.getUser_goods_list());
                // Each refresh builds a new adapter on the same list object.
                myReleaseAdp = new MyReleaseAdp(this, showmyReleaseEty.getUser_goods_list());
                pullToRefresh.setAdapter(myReleaseAdp);
            }else{
                page+=1;
                showmyReleaseEty.getUser_goods_list().addAll(myReleaseEty.getUser_goods_list());
                myReleaseAdp.notifyDataSetChanged();
            }
        }else{
            // A status other than 1 shows the server's message and leaves the list and page
            // unchanged.
            T.show(this,myReleaseEty.getMsg(),Toast.LENGTH_SHORT);
        }

    }

    private void initview() {
        tv_title.setText("我的发布");
        pullToRefresh.setOnItemClickListener(this);
        pullToRefresh.setOnRefreshListener(this);
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        init();
        // Must be set before any reply is processed, because processdata clears and appends to
        // this list directly.
        showmyReleaseEty.setUser_goods_list(new ArrayList<MyReleaseEty.UserGoodsListBean>());
        // First load: REFRESH with the progress dialog.
        GetReleaseProduct(REFRESH,true);

    }
    /**
     * Sets the pull, release and refreshing texts for the start (pull-down) and end (pull-up)
     * layouts. Each label is set twice, and the later proxy calls take effect, so the refreshing
     * text shown is the one given last.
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
     * Bound by x.view().inject; only the back button is handled, and it closes this screen.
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
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through parent, not from the list by index, and its id is handed to the
        // auction screen.
        MyReleaseEty.UserGoodsListBean userGoodsListBean =
                (MyReleaseEty.UserGoodsListBean) parent.getItemAtPosition(position);
        StartWaitingAty(userGoodsListBean.getId());
    }
    public void StartWaitingAty(String productid){
        Intent intent = new Intent();
        intent.putExtra("productid",productid);
        intent.setClass(this,WaitingAuctionAty.class);
                startActivityForResult(intent,SELECT);
    }

    /***
     * 延时
     */
    private void SetInitData() {
        // The Handler is created on the main thread, so the Runnable runs there after 300 ms.
        // onPullDownToRefresh resets page to 1 and reloads with isfrist false, so the header is
        // closed with onRefreshComplete.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.setRefreshing();
                onPullDownToRefresh(pullToRefresh); // the served PullToRefresh calls no listener for setRefreshing
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case SELECT:
                // Any non-null data triggers a reload and resultCode is not checked. Returning
                // without data leaves the list as it is.
                if (data!=null){
                    SetInitData();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the request so the query asks for page 1; processdata then moves page to 2.
        page=1;
        GetReleaseProduct(REFRESH,false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the current page value, which is 2 straight after a refresh.
        GetReleaseProduct(LOADMORE,false);
    }
}
