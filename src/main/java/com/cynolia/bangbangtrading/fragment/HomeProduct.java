/*
 * Shows the home page's goods in a two-column grid fed by a paged GET request, and resizes the
 * host's view pager to fit them. onViewCreated binds an adapter to the shared goods list held in
 * showhomeEty and starts a first-page load with a progress dialog. The host then calls SetRefresh
 * either to reload page 1 or to fetch the next page. Each response goes through processhomedata,
 * which replaces or appends to that same list, advances page and recomputes the pager height. The
 * host must be MainActivity, because both the end of later loads and the height update cast
 * getActivity() to it.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.MainActivity;
import com.cynolia.bangbangtrading.ProductDetailsAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.base.ProductAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.HomeEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description：首页商品Fg
 */
public class HomeProduct extends Fragment implements AdapterView.OnItemClickListener {
    private MyGridView gv_product;
    /**
     * Next page to request: SetRefresh resets it to 1, a successful refresh sets it to 2, and a
     * load-more raises it by one only when goods come back.
     */
    private int page = 1;
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    /**
     * Holds the list every adapter displays; processhomedata changes it in place so the bound
     * adapter sees the new items.
     */
    private HomeEty showhomeEty = new HomeEty();
    private ProductAdp productadp;
    /**
     * Created only for loads started with isfrist true, and DisMissDialog touches it only in that
     * case.
     */
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_homeproduct, container, false);
        return viewFragment;
    }

    //动态设置viewpager高度
    public void SetViewpagerHight() {
        if (showhomeEty != null) {
            List<HomeEty.GoodsListBean> goods_list = showhomeEty.getGoods_list();
            if (showhomeEty.getGoods_list().size() > 0) {
                // Rows in a two-column grid are the item count rounded up, e.g. 5 goods give 3
                // rows and 4 goods give 2.
                int count;
                if (goods_list.size() % 2 == 0) {
                    count = goods_list.size() / 2;
                } else {
                    count = (goods_list.size() + 1) / 2;
                }
                int widthsize = ScreenSize.getwidthsize(getActivity());
                // Each cell image is square at half the screen width less 12dp, and adding 70dp
                // and 4dp gives one row's height. With a 1080px screen where 12dp, 70dp and 4dp
                // are 36, 210 and 12px: (1080-36)/2 = 522, a row is 744, and 3 rows ask for
                // 2232px.
                int imghight = (widthsize - ScreenSize.dip2px(getActivity(), 12)) / 2;
                int totalHeight = imghight + ScreenSize.dip2px(getContext(),70) + ScreenSize.dip2px(getActivity(), 4);
                MainActivity activity = (MainActivity) getActivity();
                activity.SetViewPargerHight(totalHeight * count);

            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gv_product = (MyGridView) view.findViewById(R.id.gv_product);
        gv_product.setOnItemClickListener(this);
        //获取首页数据；
        showhomeEty.setGoods_list(new ArrayList<HomeEty.GoodsListBean>());
        productadp = new ProductAdp(getContext(), showhomeEty.getGoods_list());
        gv_product.setAdapter(productadp);
        GetHomeData(REFRESH, true);
    }

    //设置刷新或加载更多
    public void SetRefresh(int type) {
        // A refresh rewinds page to 1 and shows the dialog; any other type fetches the current
        // page and ends through MainActivity's refresh-complete call instead.
        if (type == HomeProduct.REFRESH) {
            page = 1;
            GetHomeData(REFRESH, true);
        } else {
            GetHomeData(LOADMORE, false);
        }
    }

    /*关闭对话框*/
    private void DisMissDialog(boolean isfirst) {
        // isfirst must match the flag the load was started with, since only then was
        // progressDialog created.
        if (isfirst) {
            progressDialog.DisMiss();
        } else {
            MainActivity activity = (MainActivity) getActivity();
            activity.LoadonRefreshComplete();
        }
    }

    //首页数据
    private void GetHomeData(final int type, final boolean isfrist) {
        if (isfrist) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(getContext(), "正在加载中");
        }
        // page is read when the request is built, so a later change by SetRefresh does not affect
        // a request already sent.
        RequestParams params = new RequestParams(InterfaceCom.HOME);
        params.addQueryStringParameter("page", String.valueOf(page));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Callbacks can arrive after the fragment is detached; without this guard
                // getContext() and getString() would have no host to use.
                if (!isAdded()) return;
                Log.e("首页", Decode.decode(s));
                HomeEty homeEty = new Gson().fromJson(s, HomeEty.class);
                processhomedata(type, homeEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (!isAdded()) return;
                DisMissDialog(isfrist);
                T.show(getContext(), getString(R.string.fail),Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                if (!isAdded()) return;
                DisMissDialog(isfrist);
            }

            @Override
            public void onFinished() {
                if (!isAdded()) return;
                DisMissDialog(isfrist);
            }
        });
    }

    private void processhomedata(int type, HomeEty homeEty) {
        // Status 1 marks a usable response; any other status shows the server's msg and leaves the
        // list and page unchanged. The pager height is recalculated on both paths.
        if (homeEty.getStatus() == 1) {
            if (type == REFRESH) {
                page = 2;
                showhomeEty.getGoods_list().clear();
                showhomeEty.getGoods_list().addAll(homeEty.getGoods_list());
                // Load-more calls `notifyDataSetChanged` on this adapter, or on the one set in
                // onViewCreated if no refresh has succeeded.
                productadp = new ProductAdp(getContext(), showhomeEty.getGoods_list());
                gv_product.setAdapter(productadp);
            } else {
                // An empty or missing page appends nothing and keeps page as it is, so the next
                // load-more asks for the same page again.
                if (homeEty.getGoods_list() != null && homeEty.getGoods_list().size() > 0) {
                    page++;
                    showhomeEty.getGoods_list().addAll(homeEty.getGoods_list());
                    productadp.notifyDataSetChanged();
                }
            }
        } else {
            T.show(getContext(), homeEty.getMsg(),Toast.LENGTH_SHORT);
        }
        //设置动态高度
        SetViewpagerHight();
    }

    /**
     * 开拍商品
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item's id is passed as the "id" extra to ProductDetailsAty.
        HomeEty.GoodsListBean goodsListBean = (HomeEty.GoodsListBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("id", goodsListBean.getId());
        intent.setClass(getContext(), ProductDetailsAty.class);
        startActivity(intent);
    }
}
