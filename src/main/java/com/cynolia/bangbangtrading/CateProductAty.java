/*
 * Shows a paged grid of goods for the goods_type passed by the launching intent, with pull-down to
 * reload from the first page and pull-up to append the next page. Each request posts goods_type
 * and the current page. processproduct then either replaces or extends the list held by
 * showproductListEty, which also backs the adapter, and advances page so the next pull-up asks for
 * the following page. Replies with fewer than 10 goods switch off pull-up. The first load shows a
 * progress dialog, while later loads end the pull gesture instead, and tapping a cell opens
 * ProductDetailsAty with that goods id.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.ProductListAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.ProductListEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CateProductAty extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {
    /**
     * Passed as type to GetProductList: REFRESH replaces the list and LOADMORE appends to it.
     */
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.pullToRefreshfgidview)
    private PullToRefreshGridView pullToRefreshfgidview;
    private ProductListAdp productadp;
    private ProgressDialog progressDialog;

    /**
     * Next page to request. Trace: the first load asks for page 1 and sets page to 2; a pull-up
     * asks for page 2 and bumps it to 3; a pull-down resets it to 1, and the reply sets it back to
     * 2. A failed request leaves it unchanged, so a retry asks for the same page.
     */
    private int page = 1;
    private String goods_type;
    /**
     * Long-lived holder whose goods list is handed to the adapter; on refresh it is cleared and
     * refilled rather than replaced.
     */
    private ProductListEty showproductListEty = new ProductListEty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_product_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("商品列表");
        goods_type = getIntent().getStringExtra("goods_type");
        pullToRefreshfgidview.setOnItemClickListener(this);
        pullToRefreshfgidview.setOnRefreshListener(this);
        pullToRefreshfgidview.setMode(PullToRefreshBase.Mode.BOTH);
        // The list must exist before the first reply because processproduct clears or appends to
        // it without a null check.
        showproductListEty.setGoods_list(new ArrayList<ProductListEty.GoodsListBean>());

        init();
        GetProductList(REFRESH, true);
    }

    private void init() {
        ILoadingLayout startLabels = pullToRefreshfgidview.getLoadingLayoutProxy(true, false);// 获取到刷新头部的实例
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefreshfgidview.getLoadingLayoutProxy(
                false, true); // 获取到刷新尾部的实例
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        // These calls set labels again on the same header and footer proxies, and whichever setter
        // runs last decides the text shown, so the refreshing labels end up as the ones set here.
        pullToRefreshfgidview.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        pullToRefreshfgidview.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        pullToRefreshfgidview.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");

        pullToRefreshfgidview.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        pullToRefreshfgidview.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        pullToRefreshfgidview.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在加载...");
    }

    private void GetProductList(final int type, final boolean isfrist) {
        // Only the first load uses the dialog. isfrist is captured by the callbacks, so
        // DismissDialog ends the matching indicator.
        if (isfrist) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(CateProductAty.this, "正在加载中!");
        }

        RequestParams params = new RequestParams(InterfaceCom.GOODSLIST);
        params.addBodyParameter("goods_type", goods_type);
        params.addBodyParameter("page", String.valueOf(page));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("商品列表",Decode.decode(result));
                ProductListEty productListEty = new Gson().fromJson(result, ProductListEty.class);
                processproduct(type, productListEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                DismissDialog(isfrist);
                T.show(CateProductAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                DismissDialog(isfrist);
            }

            @Override
            public void onFinished() {
                // onFinished follows every outcome, so the dialog or the pull animation is ended
                // even after success.
                DismissDialog(isfrist);
            }
        });

    }

    private void processproduct(int type, ProductListEty productListEty) {
        if (productListEty.getStatus() == 1) {
            // A page shorter than 10 items, or no list at all, is taken as the last page and
            // pull-up is disabled; a page of 10 or more re-enables it.
            if (productListEty.getGoods_list() == null || productListEty.getGoods_list().size() < 10) {
                pullToRefreshfgidview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshfgidview.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // A null adapter forces the replace path even for LOADMORE, so a pull-up before any
            // successful load starts the list fresh.
            if (type == REFRESH || productadp == null) {
                page = 2;
                if (productListEty.getGoods_list() != null) {
                    showproductListEty.getGoods_list().clear();
                    showproductListEty.getGoods_list().addAll(productListEty.getGoods_list());
                    // A new adapter is built on every refresh, over the same backing list.
                    productadp = new ProductListAdp(this, showproductListEty.getGoods_list());
                    pullToRefreshfgidview.setAdapter(productadp);
                } else {
                    // A refresh with no list detaches the adapter from the grid, while productadp
                    // and the backing list keep their previous contents.
                    pullToRefreshfgidview.setAdapter(null);
                }
            } else {
                // page is advanced even when the reply has no list.
                page++;
                if (productListEty.getGoods_list() != null) {
                    showproductListEty.getGoods_list().addAll(productListEty.getGoods_list());
                    productadp.notifyDataSetChanged();
                }
            }
        } else {
            // A status other than 1 shows the server message and leaves both the list and page
            // untouched.
            T.show(this, productListEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    private void DismissDialog(boolean isfirst) {
        if (isfirst) {
            progressDialog.DisMiss();
        } else {
            pullToRefreshfgidview.onRefreshComplete();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back})
    private void OnClick(View v) {
        Intent intent = new Intent();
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
        // Relies on ProductListAdp returning a GoodsListBean from getItem; the bean's id is sent
        // as the "id" extra.
        ProductListEty.GoodsListBean goodsListBean = (ProductListEty.GoodsListBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("id", goodsListBean.getId());
        intent.setClass(CateProductAty.this, ProductDetailsAty.class);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Resets paging so the reload starts from the first page.
        page = 1;
        GetProductList(REFRESH, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Uses page as left by the last successful reply.
        GetProductList(LOADMORE, false);
    }
}
