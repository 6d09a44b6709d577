/*
 * Home screen fragment. It shows a banner, a one-line headline ticker, a category grid and two
 * swipeable product pages, all inside a pull-to-refresh scroll view. onViewCreated wires the
 * views, starts location updates and calls GetHomeData, whose JSON reply is parsed into homeEty
 * and spread over the ticker, banner and grid by processhomedata. Pull gestures go to whichever
 * page fragment is current, found by its pager tag, through SetRefresh. Those pages can end the
 * gesture and resize the pager through the public LoadonRefreshComplete and SetViewPargerHight.
 * Location fixes store coordinates in the application controller and fill in a default city.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.recker.flybanner.FlyBanner;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.CateProductAty;
import com.cynolia.bangbangtrading.CateTypeAty;
import com.cynolia.bangbangtrading.CityLocationAty;
import com.cynolia.bangbangtrading.MyApplicaction;
import com.cynolia.bangbangtrading.ProductDetailsAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.SearchProductAty;
import com.cynolia.bangbangtrading.base.HomeCateTypeAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.HomeEty;
import com.cynolia.bangbangtrading.entity.NearProductEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.AutoScrollTextView;
import com.cynolia.bangbangtrading.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own listener for clicks, grid item taps, location fixes and both pull directions, so
 * every callback below runs on this one instance.
 */
public class Fragment_Home extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AMapLocationListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private MyGridView my_gridview;
    private FlyBanner mBannerLocal;
    private ProgressDialog progressDialog;
    /**
     * Last parsed home response. It is null until the first successful request and is replaced on
     * every refresh.
     */
    private HomeEty homeEty;
    private TextView tv_cityname;
    private AutoScrollTextView autoTextView;
    /**
     * Reused for every ticker update; SetAutoScroll clears it before adding, so repeated refreshes
     * do not grow it.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private LinearLayout tab_group, ll_recommend_tag, ll_nearby_tag;
    private PullToRefreshScrollView pullToRefresh;
    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    private static final int CITY = 0;
    /**
     * REFRESH and LOADMORE are the modes passed to the page fragments' SetRefresh; REFRESH shares
     * the value 0 with CITY, but the two are used in unrelated places.
     */
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    private ViewPager viewpager;
    private NearPagerAdapter nearPagerAdapter;
    private NearProductEty nearProductEty;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Coordinates of the last successful fix; they stay 0.0 until one arrives.
     */
    private double latitude, longitude;


    public Fragment_Home() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View viewFragment = inflater.inflate(R.layout.fragment_home, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar spacer view is shown only on API 19 (KITKAT) and above and is removed
        // from layout below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.findViewById(R.id.v_statebar).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.v_statebar).setVisibility(View.GONE);
        }
        mBannerLocal = (FlyBanner) view.findViewById(R.id.banner_1);
        // Must run after mBannerLocal is assigned, since it rewrites that view's layout params.
        SetBannerSize();
        tv_cityname = (TextView) view.findViewById(R.id.tv_cityname);
        // Shows a previously saved city at once; otherwise the label waits for onActivityResult or
        // the first location fix.
        if (!TextUtils.isEmpty(MyApplicaction.getController().getDefault_city())) {
            tv_cityname.setText(MyApplicaction.getController().getDefault_city());
        }
        my_gridview = (MyGridView) view.findViewById(R.id.mygridview);
        my_gridview.setOnItemClickListener(this);
        autoTextView = (AutoScrollTextView) view.findViewById(R.id.text_switcher);
        tab_group = (LinearLayout) view.findViewById(R.id.tab_group);
        LinearLayout ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
        ll_city.setOnClickListener(this);
        ll_recommend_tag = (LinearLayout) view.findViewById(R.id.ll_recommend_tag);
        ll_nearby_tag = (LinearLayout) view.findViewById(R.id.ll_nearby_tag);
        view.findViewById(R.id.rl_search).setOnClickListener(this);
        view.findViewById(R.id.img_search).setOnClickListener(this);
        view.findViewById(R.id.tab_recommend).setOnClickListener(this);
        view.findViewById(R.id.tab_nearby).setOnClickListener(this);
        pullToRefresh = (PullToRefreshScrollView) view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(this);
        // Mode.BOTH enables both the pull-down (refresh) and pull-up (load more) gestures handled
        // below.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // init reads pullToRefresh, so it has to come after the assignment above.
        init();
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // Tab order fixes the indexes: HomeProduct is page 0 and HomeNearProduct is page 1. The
        // fragment lookups by tag suffix ":0" and ":1", and the casts that follow, depend on this
        // order.
        nearPagerAdapter = new NearPagerAdapter(getActivity());
        nearPagerAdapter.addTab(HomeProduct.class, null);
        nearPagerAdapter.addTab(HomeNearProduct.class, null);
        viewpager.setAdapter(nearPagerAdapter);
        viewpager.setCurrentItem(0);
        // The listener is added after the initial selection, so page 0's tab styling is applied
        // directly by SetProductType(0) below.
        viewpager.addOnPageChangeListener(new ViewPagerChangeListener());
        initlocation();
        // true means feedback goes through the pull-to-refresh indicator, so no progress dialog is
        // shown on first load.
        GetHomeData(true);
        SetProductType(0);

    }

    /**
     * Keeps the banner at a 2:1 ratio. For example, a 1080 px wide screen from ScreenSize gives a
     * height of 1080 / 2 = 540 px.
     */
    private void SetBannerSize() {
        int width = ScreenSize.getwidthsize(getContext());
        ViewGroup.LayoutParams layoutParams = mBannerLocal.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = width / 2;
        mBannerLocal.setLayoutParams(layoutParams);
    }

    /**
     * getLoadingLayoutProxy(true, false) addresses the pull-down header and (false, true) the
     * pull-up footer.
     */
    private void init() {
        // 设置下拉刷新文本
        ILoadingLayout startLabels = pullToRefresh
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        // 设置上拉刷新文本
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        // 加载数据的时候文本
        pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉刷新...");
        // These calls set the same labels again, so the refreshing text set here is the one that
        // ends up shown.
        pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "放开刷新...");
        pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel(
                "下拉刷新...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "放开刷新...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                "正在加载...");

    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull-down reloads the shared home data and also tells the visible page to reload its
        // own list.
        int currentItem = viewpager.getCurrentItem();
        GetHomeData(true);
        if (currentItem == 0) {
            // The page is looked up in the activity's support fragment manager by the tag
            // "android:switcher:<pager id>:<index>"; the cast assumes the index-to-class order set
            // up in onViewCreated.
            HomeProduct mhomeproduct = (HomeProduct) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
            mhomeproduct.SetRefresh(REFRESH);
        } else {
            HomeNearProduct mhomenearproduct = (HomeNearProduct) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
            mhomenearproduct.SetRefresh(REFRESH);
        }
    }

    /**
     * 上拉加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull-up does not touch the home data; it only asks the current page to append more
        // items.
        int currentItem = viewpager.getCurrentItem();
        if (currentItem == 0) {
            HomeProduct mhomeproduct = (HomeProduct) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
            mhomeproduct.SetRefresh(LOADMORE);
        } else {
            HomeNearProduct mhomenearproduct = (HomeNearProduct) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
            mhomenearproduct.SetRefresh(LOADMORE);
        }


    }

    /**
     * 停止刷新
     */
    public void LoadonRefreshComplete() {
        // Public so a page fragment can end the spinner once its own load finishes.
        pullToRefresh.onRefreshComplete();
    }

    /**
     * Locating repeats every 10 s until the client is destroyed in onDestroyView, and each fix
     * calls onLocationChanged again.
     */
    private void initlocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(10000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * isRefresh picks the loading feedback: true relies on the pull indicator, false creates and
     * shows a ProgressDialog. Each end callback closes whichever one was used.
     */
    private void GetHomeData(final boolean isRefresh) {

        if (!isRefresh) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(getContext(), "正在加载中");
        }
        RequestParams requestParams = new RequestParams(InterfaceCom.HOME);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply may arrive after the fragment is detached; returning here avoids
                // touching views or getContext() then.
                if (!isAdded()) return;
                Log.e("首页", Decode.decode(s));
                // Gson parses the raw body s, not the decoded text that was logged above.
                homeEty = new Gson().fromJson(s, HomeEty.class);
                processhomedata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (isRefresh) {
                    // The indicator is closed before the isAdded check, so it is reset even when
                    // the fragment is gone.
                    pullToRefresh.onRefreshComplete();
                } else {
                    progressDialog.DisMiss();
                }
                if (!isAdded()) return;
                T.show(getContext(), getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                if (isRefresh) {
                    pullToRefresh.onRefreshComplete();
                } else {
                    progressDialog.DisMiss();
                }

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so this also closes the
                // indicator after a successful load.
                if (isRefresh) {
                    pullToRefresh.onRefreshComplete();
                } else {
                    progressDialog.DisMiss();
                }
            }
        });
    }

    private void processhomedata() {
        // A status of 0 counts as a failed load. Only a non-zero status fills the ticker, banner
        // and grid, in that order.
        if (homeEty.getStatus() == 0) {
            T.show(getContext(), "数据加载失败，请重试！", Toast.LENGTH_SHORT);
        } else {
            SetAutoScroll();
            SetBannerData();
            SetCateTypeData();
        }
    }

    /**
     * 设置viewpager的高度
     *
     * @param hight
     */
    public void SetViewPargerHight(int hight) {
        // Gives the pager a fixed pixel height. The pages call it to size the pager to their
        // content.
        ViewGroup.LayoutParams layoutParams = viewpager.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = hight;
        viewpager.setLayoutParams(layoutParams);
    }

    private void SetProductList() {


    }

    /**
     * Assumes every child of tab_group is a TextView whose index matches the page position. The
     * selected one turns orange (#E9661F) and the rest grey. Any position other than 0 shows the
     * nearby underline.
     */
    private void SetProductType(int position) {
        int childCount = tab_group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) tab_group.getChildAt(i);
            if (position == i) {
                textView.setTextColor(Color.parseColor("#E9661F"));
            } else {
                textView.setTextColor(Color.parseColor("#7E7E7E"));
            }
        }
        if (position == 0) {
            ll_recommend_tag.setVisibility(View.VISIBLE);
            ll_nearby_tag.setVisibility(View.INVISIBLE);
        } else {
            ll_recommend_tag.setVisibility(View.INVISIBLE);
            ll_nearby_tag.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 头条
     */
    private void SetAutoScroll() {

        // The ticker gets exactly one line, the response's getMassage value.
        titleList.clear();
        titleList.add(homeEty.getMassage());
        autoTextView.setTextList(titleList);
        autoTextView.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });


    }

    /**
     * 设置热门分类图标
     */
    private void SetCateTypeData() {
        List<HomeEty.TypeListBean> type_list = homeEty.getType_list();
        // With five or more categories, the first five are kept and an empty TypeListBean is
        // added as a sixth "more" cell. onItemClick treats position 5 as that cell; for example,
        // 5 or 7 types give cells 0 to 4 plus "more" at 5.
        if (type_list.size() >= 5) {
            // Clearing the subList removes every element from index 5 onward from type_list
            // itself. With exactly five types nothing is removed and only the "more" cell is
            // added.
            type_list.subList(5, type_list.size()).clear();
            HomeEty.TypeListBean moretype = new HomeEty.TypeListBean();
            type_list.add(moretype);
        }

        // The adapter is rebuilt from the home response on every refresh.
        HomeCateTypeAdp catetypeadp = new HomeCateTypeAdp(getContext(), homeEty.getType_list());
        my_gridview.setAdapter(catetypeadp);
    }

    /**
     * 设置轮播图
     */
    private void SetBannerData() {
        // URLs follow the order of banner_list, so banner position n shows the nth banner image.
        List<String> imgesUrl = new ArrayList<>();
        imgesUrl.clear();
        List<HomeEty.BannerListBean> banner_list = homeEty.getBanner_list();
        for (HomeEty.BannerListBean homeBanner : banner_list) {
            imgesUrl.add(homeBanner.getBanner_img());
        }
        mBannerLocal.setImagesUrl(imgesUrl);
        mBannerLocal.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticker scrolls only while the fragment is resumed and is stopped again in onPause.
        autoTextView.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        autoTextView.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the 10 s location updates started in initlocation. Without this, fixes would keep
        // arriving in onLocationChanged, which writes to tv_cityname.
        mlocationClient.onDestroy();
    }

    /**
     * 附近控件数据
     */
    private void processnearproduct() {
    }


    @Override
    public void onClick(View v) {
        // One Intent serves every branch; each branch sets only the target class it needs.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_city:
                intent.setClass(getContext(), CityLocationAty.class);
                // Opened for a result under CITY so the label can be refreshed when the picker
                // returns.
                startActivityForResult(intent, CITY);
                break;
            case R.id.rl_search:
                intent.setClass(getContext(), SearchProductAty.class);
                startActivity(intent);
                break;
            case R.id.img_search:
                intent.setClass(getContext(), SearchProductAty.class);
                startActivity(intent);
                break;
            case R.id.tab_recommend:
                // The tabs only move the pager; colours and underline change in onPageSelected.
                viewpager.setCurrentItem(0);
                break;
            case R.id.tab_nearby:
                viewpager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored. The city is reread from the application controller, so
        // the label shows whatever is stored there when the picker closes.
        switch (requestCode) {
            case CITY:
                String default_city = MyApplicaction.getController().getDefault_city();
                tv_cityname.setText(default_city);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid taps open categories. Any other AdapterView routed here must hold
        // HomeEty.GoodsListBean items, whose id is passed as "id" to ProductDetailsAty.
        if (parent.getId() == R.id.mygridview) {
            Intent intent = new Intent();
            // Position 5 exists only as the added "more" cell from SetCateTypeData; taps on it
            // open the full category list.
            if (position == 5) {
                //点击更多
                intent.setClass(getContext(), CateTypeAty.class);
                startActivity(intent);
            } else {
                HomeEty.TypeListBean typeListBean = (HomeEty.TypeListBean) parent.getItemAtPosition(position);
                intent.setClass(getContext(), CateProductAty.class);
                // The tapped category's id goes to CateProductAty under the key "goods_type".
                intent.putExtra("goods_type", typeListBean.getId());
                startActivity(intent);
            }
        } else {
            HomeEty.GoodsListBean goodsListBean = (HomeEty.GoodsListBean) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            intent.putExtra("id", goodsListBean.getId());
            intent.setClass(getContext(), ProductDetailsAty.class);
            startActivity(intent);
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An AMap error code of 0 means a successful fix. Any other code is only logged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                // Coordinates are stored as strings on every fix, so the controller always holds
                // the latest position.
                MyApplicaction.getController().setCurlocationlat(String.valueOf(latitude));
                MyApplicaction.getController().setCurlocationlng(String.valueOf(longitude));
                String default_city = MyApplicaction.getController().getDefault_city();
                // The located city is used only when no default exists, so a city chosen through
                // the picker is not overwritten by later fixes.
                if (TextUtils.isEmpty(default_city)) {
                    //设置默认城市
                    MyApplicaction.getController().setDefault_city(aMapLocation.getCity());
                    tv_cityname.setText(aMapLocation.getCity());
                }
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }

        }
    }


    /**
     * Keeps the tab styling and the pager height in step with swipes as well as tab taps.
     */
    public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Tab colours and underline are updated first; then the newly shown page is asked to
            // resize the shared pager, since both pages use one pager with a fixed height.
            SetProductType(position);
            if (position == 0) {
                // The same tag lookup and cast as in the pull handlers, so it depends on the same
                // page order.
                HomeProduct mhomeproduct = (HomeProduct) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
                mhomeproduct.SetViewpagerHight();
            } else {
                HomeNearProduct mhomenearproduct = (HomeNearProduct) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
                mhomenearproduct.SetViewpagerHight();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
