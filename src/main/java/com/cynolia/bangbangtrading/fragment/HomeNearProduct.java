/*
 * Shows a paginated two-column grid of products near the stored location and reports its height to
 * MainActivity. The first fetch happens when the tab becomes visible with an empty list. Later
 * fetches come from MainActivity through SetRefresh. Each response goes to processnearproduct,
 * which replaces the list for REFRESH or appends to it for LOADMORE, and then calls
 * SetViewpagerHight. The host activity must be MainActivity, because it is cast to that type for
 * height updates and for ending a refresh.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.MainActivity;
import com.cynolia.bangbangtrading.MyApplicaction;
import com.cynolia.bangbangtrading.ProductDetailsAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.base.NearProductAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.NearProductEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeNearProduct extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * REFRESH and LOADMORE are the type values passed through GetNearProduct to processnearproduct
     * and SetRefresh. page is the next page number to request.
     */
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    private int page = 1;
    /**
     * The adapter is built over this object's goods list. Both refresh and load-more change that
     * same list in place, so the adapter sees the new items.
     */
    private NearProductEty shownearProductEty = new NearProductEty();// 我显示的数据
    private NearProductAdp productadp;
    private MyGridView gv_product;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_homeproduct, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gv_product = (MyGridView) view.findViewById(R.id.gv_product);
        gv_product.setOnItemClickListener(this);
        shownearProductEty.setStatus(0);
        // An empty list is set here so that the size checks and the adapter work before the first
        // response arrives.
        shownearProductEty.setGoods_list(new ArrayList<NearProductEty.GoodsListBean>());
        productadp = new NearProductAdp(getContext(),shownearProductEty.getGoods_list());
        gv_product.setAdapter(productadp);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A fetch starts only when the tab becomes visible while the list is empty, so switching
        // back to a loaded tab does not fetch again.
        if (isVisibleToUser) {
            if (shownearProductEty.getGoods_list().size() <= 0) {
                GetNearProduct(REFRESH, true);
            }
        }
    }

    private ProgressDialog progressDialog;

    /**
     * When isfrist is true, a progress dialog is shown and later dismissed. When it is false,
     * completion is reported to MainActivity's refresh control instead.
     */
    private void GetNearProduct(final int type, final boolean isfrist) {
        if (isfrist) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(getContext(), "正在加载中");
        }

        RequestParams params = new RequestParams(InterfaceCom.NEARPRODUCT);
        String curlocationlat = MyApplicaction.getController().getCurlocationlat();
        String curlocationlng = MyApplicaction.getController().getCurlocationlng();

        // A null coordinate is turned into an empty string, so the query always carries lat and
        // lng.
        curlocationlat = TextUtils.isEmpty(curlocationlat) ? "" : curlocationlat;
        params.addQueryStringParameter("lat", curlocationlat);

        curlocationlng = TextUtils.isEmpty(curlocationlng) ? "" : curlocationlng;
        params.addQueryStringParameter("lng", curlocationlng);
        params.addQueryStringParameter("page", String.valueOf(page));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Each callback returns early if the fragment is detached, because the handlers
                // below need getContext or getActivity.
                if (!isAdded()) return;
                Log.e("附近的商品", Decode.decode(s));
                NearProductEty nearProductEty = new Gson().fromJson(s,NearProductEty.class);
                processnearproduct(type,nearProductEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (!isAdded()) return;
                DisMissDialog(isfrist);
                T.show(getContext(), getString(R.string.fail), Toast.LENGTH_SHORT);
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



    private void DisMissDialog(boolean isfirst) {
        if (isfirst){
            progressDialog.DisMiss();
        }else {
            // This cast requires the host activity to be MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            activity.LoadonRefreshComplete();
        }
    }

    private void processnearproduct(int type,NearProductEty nearProductEty) {
            if (nearProductEty.getStatus() == 1) {
                if (type == REFRESH){
                    // A refresh has just loaded page 1, so the next load-more asks for page 2.
                    page = 2;
                    shownearProductEty.getGoods_list().clear();
                    shownearProductEty.getGoods_list().addAll(nearProductEty.getGoods_list());
                    // A new adapter is built over the same list and set again on the grid.
                    productadp = new NearProductAdp(getContext(),shownearProductEty.getGoods_list());
                    gv_product.setAdapter(productadp);
                }else {
                    // A null or empty page leaves both page and the list unchanged, so the next
                    // load-more requests the same page again.
                    if (nearProductEty.getGoods_list() != null && nearProductEty.getGoods_list().size() > 0) {
                        page++;
                        shownearProductEty.getGoods_list().addAll(nearProductEty.getGoods_list());
                        productadp.notifyDataSetChanged();
                    }
                }
            } else {
                T.show(getContext(), nearProductEty.getMsg(), Toast.LENGTH_SHORT);
            }
            // The height is recomputed even when the status is not 1, so it always matches the
            // current list.
            SetViewpagerHight();
    }

    /**
     * 设置activity 里面viewpager的高度
     */
    public void SetViewpagerHight() {
        // If the list is empty, the height is left unchanged.
        if (null != shownearProductEty) {
            List<NearProductEty.GoodsListBean> goods_list = shownearProductEty.getGoods_list();
            if (goods_list.size() > 0) {
                int count = 0;
                // The row count is the item count divided by two, rounded up: 5 items give 3 rows
                // and 4 items give 2 rows.
                if (goods_list.size() % 2 == 0) {
                    count = goods_list.size() / 2;
                } else {
                    count = (goods_list.size() + 1) / 2;
                }

                int widthsize = ScreenSize.getwidthsize(getActivity());
                // Each image is half of the screen width minus a 12 gap. If the width is 1080 and
                // dip2px gives 36, 210 and 12 for 12, 70 and 4, a row is 522 + 210 + 12 = 744, and
                // 3 rows give 2232.
                int imghight = (widthsize - ScreenSize.dip2px(getActivity(), 12)) / 2;
                int totalHeight = imghight + ScreenSize.dip2px(getContext(), 70) + ScreenSize.dip2px(getActivity(), 4);
                MainActivity activity = (MainActivity) getActivity();
                activity.SetViewPargerHight(totalHeight * count);
            }
        }
    }

    /**
     * REFRESH resets page to 1 and fetches with the dialog shown. Any other value fetches the next
     * page without a dialog.
     */
    public void SetRefresh(int type) {
        if (type == REFRESH){
            page = 1;
            GetNearProduct(REFRESH,true);
        }else {
            GetNearProduct(LOADMORE,false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is taken from the adapter, and its id is passed to ProductDetailsAty as
        // the "id" extra.
        NearProductEty.GoodsListBean goodsListBean = (NearProductEty.GoodsListBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("id",goodsListBean.getId());
        intent.setClass(getContext(),ProductDetailsAty.class);
        startActivity(intent);
    }
}
