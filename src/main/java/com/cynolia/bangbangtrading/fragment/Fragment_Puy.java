/*
 * Runs the buying home screen: a pull-to-refresh grid of goods loaded page by page from the
 * server, a featured item with a horizontal picture strip, three drop-down filter menus (area,
 * category, sort) and a price dialog. Each filter choice is kept in a field or small array and
 * then starts a reload. GetProductList turns that state into POST parameters, and processproduct
 * merges the reply into showproductListEty, which backs the grid adapter. Area lists come from a
 * local SQLite table through GetCitydata, and categories come from one network request cached in
 * goodListEty. The page counter is shared between refresh and load-more and moves only after a
 * reply with status 1.
 */
package com.cynolia.bangbangtrading.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.MyApplicaction;
import com.cynolia.bangbangtrading.ProductDetailsAty;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.RecommendProduct;
import com.cynolia.bangbangtrading.SearchProductAty;
import com.cynolia.bangbangtrading.base.MenuCateFirstAdp;
import com.cynolia.bangbangtrading.base.MenuCateSecondaryAdp;
import com.cynolia.bangbangtrading.base.MenuCityAdp;
import com.cynolia.bangbangtrading.base.MenuDistrictAdp;
import com.cynolia.bangbangtrading.base.MenuProvinceAdp;
import com.cynolia.bangbangtrading.base.MenuSoftAdp;
import com.cynolia.bangbangtrading.base.MyAuctioPictureAdp;
import com.cynolia.bangbangtrading.base.ProductListAdp;
import com.cynolia.bangbangtrading.dialog.PriceDialog;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.CityEty;
import com.cynolia.bangbangtrading.entity.GoodListEty;
import com.cynolia.bangbangtrading.entity.ProductListEty;
import com.cynolia.bangbangtrading.utils.DatabaseHelper;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SpacesItemDecoration;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//买 主页
public class Fragment_Puy extends Fragment implements View.OnClickListener, PriceDialog.PriceDialogListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Passed as the type of GetProductList; processproduct only tests for REFRESH, so any other
     * value appends to the list instead of replacing it.
     */
    private static final int REFRESH = 0;//刷新
    private static final int LOADMORE = 1;//更多
    //排序
    private ListView lv_soft;
    //分类
    private ListView lv_catetype;
    /**
     * Second-level category list, filled only after a first-level entry other than "all" is
     * picked.
     */
    private ListView lv_type;
    //城市
    private ListView lv_province;
    /**
     * City column, rebuilt on every province pick and cleared when "全中国" is chosen.
     */
    private ListView lv_city;
    /**
     * District column; choosing here is the only step that turns on the area filter.
     */
    private ListView lv_district;
    //查询到的数据
    private List<CityEty> provinceEties;
    private List<CityEty> cityEties;
    private List<CityEty> districtEties;
    //分类选项的内容布局
    private LinearLayout ll_cate_group;
    //区域的内容布局
    private LinearLayout ll_area_group;
    //排序选项的内容的布局
    private LinearLayout ll_soft_group;
    //遮罩层
    private View filter_bg;
    //下拉筛选整体的布局
    private RelativeLayout rl_filter;
    //滑动表格
    private RecyclerView recyclerview;

    /**
     * Outer scroll container that owns the pull gestures and the loading labels set in init.
     */
    private PullToRefreshScrollView pullToRefreshscrooll;
    private MyGridView mygridview;
    private GoodListEty goodListEty;//筛选列表的集体实体
    private List<GoodListEty.SecondLiseBean> second_list;//筛选分类的子实体类
    private ProductListAdp productadp;//商品列表适配器
    /**
     * Next page to request; pull-down and BackPrice reset it to 1, a successful refresh sets it to
     * 2, and each successful load-more adds 1.
     */
    private int page = 1;//分页的page

    //顶部
    private TextView tab_area;//区域
    private TextView tab_catetype;//分类
    private TextView tab_sort;//排序

    /**
     * Filled in area, category, sort order so list index i matches menu index i in SetTabIcon,
     * OpenMenu and closeMenu.
     */
    private List<TextView> tablist = new ArrayList<>();

    /**
     * Price bounds returned by PriceDialog; they are sent only while endprice is not 0, so an
     * upper bound of 0 means no price filter.
     */
    private int startprice = 0;//开始价格,,默认0
    private int endprice = 0;//结束价格
    private boolean iscustom = false;// 判断是否为自定义的

    /**
     * Indices of the chosen province, city and district in their adapters, with -1 for "not
     * chosen"; province 0 is the added "全中国" entry.
     */
    public int[] Curarea = {0, -1, -1};//当前选择区域的
    private String[] CurSoft = {"默认排序", "最新发布", "离我最近", "价格由低到高", "价格由高到低"};//排序的
    /**
     * Sort positions are sent as a string; for example "价格由低到高" at position 3 is sent as "2".
     */
    private String curselectSoft;//当前选择的排序,,""代表第0个,,其余发送位置-1
    private MenuCityAdp cityAdp;
    private MenuDistrictAdp districaAdp;
    /**
     * First-level and second-level category indices; first-level 0 is the inserted "全部分类" entry
     * and a second-level -1 means no category filter.
     */
    private int[] Curcate = {0, -1};
    //菜单名字
    private String[] menutitle = {"区域", "分类", "排序"};
    private MenuProvinceAdp provinceAdp;
    private MenuCateSecondaryAdp menuCateSecondaryAdp;
    private MenuCateFirstAdp menuCateFirstAdp;
    private ProgressDialog progressDialog;
    private MenuSoftAdp menusoftadp;//排序的
    /**
     * Backing list for the grid and holder of the current featured item; its goods list is
     * replaced on refresh and extended on load-more.
     */
    private ProductListEty showproductListEty = new ProductListEty();
    private LinearLayout ll_recommend;
    private TextView tv_price;
    private TextView tv_goodsname;
    private ImageView img_rcomd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_puy, container, false);
        return viewFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status-bar spacer view is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.findViewById(R.id.v_statebar).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.v_statebar).setVisibility(View.GONE);
        }
        lv_soft = (ListView) view.findViewById(R.id.lv_soft);
        lv_soft.setOnItemClickListener(this);
        lv_catetype = (ListView) view.findViewById(R.id.lv_catetype);
        lv_catetype.setOnItemClickListener(this);
        lv_type = (ListView) view.findViewById(R.id.lv_type);
        lv_type.setOnItemClickListener(this);
        lv_province = (ListView) view.findViewById(R.id.lv_province);
        lv_province.setOnItemClickListener(this);
        lv_city = (ListView) view.findViewById(R.id.lv_city);
        lv_city.setOnItemClickListener(this);
        lv_district = (ListView) view.findViewById(R.id.lv_district);
        lv_district.setOnItemClickListener(this);
        ll_cate_group = (LinearLayout) view.findViewById(R.id.ll_cate_group);
        ll_area_group = (LinearLayout) view.findViewById(R.id.ll_area_group);
        ll_soft_group = (LinearLayout) view.findViewById(R.id.ll_soft_group);
        filter_bg = view.findViewById(R.id.filter_bg);
        rl_filter = (RelativeLayout) view.findViewById(R.id.rl_filter);
        //滑动表格
        int size = (ScreenSize.getwidthsize(getContext()) - ScreenSize.dip2px(getContext(), 40)) / 3;
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScreenSize.dip2px(getContext(), 4)));
        // A horizontal grid with one span gives a single row that scrolls sideways.
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        ViewGroup.LayoutParams layoutParams = recyclerview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = size;
        recyclerview.setLayoutParams(layoutParams);
        //jianting
        view.findViewById(R.id.tv_screening).setOnClickListener(this);
        view.findViewById(R.id.ll_area).setOnClickListener(this);
        view.findViewById(R.id.ll_catetype).setOnClickListener(this);
        view.findViewById(R.id.ll_sort).setOnClickListener(this);
        view.findViewById(R.id.rl_search).setOnClickListener(this);
        view.findViewById(R.id.ll_recommend_product).setOnClickListener(this);
        view.findViewById(R.id.tv_allrecommend).setOnClickListener(this);
        mygridview = (MyGridView) view.findViewById(R.id.mygridview);
        filter_bg.setOnClickListener(this);
        pullToRefreshscrooll = (PullToRefreshScrollView) view.findViewById(R.id.pullToRefresh);
        mygridview.setOnItemClickListener(this);
        pullToRefreshscrooll.setOnRefreshListener(this);
        // Starts allowing both gestures; processproduct switches to pull-down only when a page
        // comes back short.
        pullToRefreshscrooll.setMode(PullToRefreshBase.Mode.BOTH);
        // The goods list must exist before the first reply, because processproduct clears and
        // appends to it rather than replacing it.
        showproductListEty.setGoods_list(new ArrayList<ProductListEty.GoodsListBean>());
        init();//设置上下拉的属性
        //顶部代码
        tab_area = (TextView) view.findViewById(R.id.tab_area);
        tab_catetype = (TextView) view.findViewById(R.id.tab_catetype);
        tab_sort = (TextView) view.findViewById(R.id.tab_sort);
        ll_recommend = (LinearLayout) view.findViewById(R.id.ll_recommend);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_goodsname = (TextView) view.findViewById(R.id.tv_goodsname);
        img_rcomd = (ImageView) view.findViewById(R.id.img_rcomd);
        tablist.add(tab_area);
        tablist.add(tab_catetype);
        tablist.add(tab_sort);
        // Passing false draws a down arrow on every tab.
        SetTabIcon(0, false);
        // The first load uses the progress dialog instead of the pull indicator.
        GetProductList(REFRESH, true);
    }

    //设置上下拉刷新,,
    private void init() {
        // Sets the header labels (pull-down) and then the footer labels (pull-up).
        ILoadingLayout startLabels = pullToRefreshscrooll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefreshscrooll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        // 设置上下拉刷新文本
        pullToRefreshscrooll.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        pullToRefreshscrooll.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        pullToRefreshscrooll.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pullToRefreshscrooll.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        pullToRefreshscrooll.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        pullToRefreshscrooll.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
    }

    //列表加载
    private void GetProductList(final int type, final boolean isfrist) {
        // isfrist picks the feedback: a progress dialog here, or the pull indicator, which
        // DismissDialog later ends with onRefreshComplete.
        if (isfrist) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(getContext(), "正在加载中");
        }
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.GOODSLIST);
        params.addBodyParameter("page", String.valueOf(page));
        // The area is sent only when a district index is set; picking just a province or a city
        // adds no area parameters. The names come from the current adapters, so the indices must
        // belong to the lists those adapters hold.
        if (Curarea[2] != -1) {
            String province_name = provinceAdp.getItem(Curarea[0]).getName();
            String city_name = cityAdp.getItem(Curarea[1]).getName();
            String district_name = districaAdp.getItem(Curarea[2]).getName();
            params.addBodyParameter("pro", province_name);
            params.addBodyParameter("city", city_name);
            params.addBodyParameter("country", district_name);
            Log.e("区域", province_name + "__" + city_name + "___" + district_name);
        }
        // menuCateFirstAdp holds the server list with "全部分类" inserted at 0, so Curcate[0] indexes
        // it with the same offset as the tapped row.
        if (Curcate[1] != -1) {
            GoodListEty.TypeListBean typeListBean = menuCateFirstAdp.getItem(Curcate[0]);
            String goods_type = typeListBean.getSecond_list().get(Curcate[1]).getId();
            params.addBodyParameter("goods_type", goods_type);
        }
        // The sort key is always sent, as an empty string for the default order.
        params.addBodyParameter("sort", TextUtils.isEmpty(curselectSoft) ? "" : curselectSoft);
        params.addBodyParameter("user_id", user_id);
        // Both bounds are sent together only when endprice is not 0; a startprice with endprice 0
        // is ignored.
        if (endprice != 0) {
            params.addBodyParameter("min_money", String.valueOf(startprice));
            params.addBodyParameter("max_money", String.valueOf(endprice));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the fragment is detached, when getContext would
                // return null, so the reply is dropped then.
                if (!isAdded()) return;
                // Decode.decode is used only for this log line; Gson parses the raw result.
                Log.e("商品列表", Decode.decode(result));
                Gson gson = new Gson();
                ProductListEty productListEty = gson.fromJson(result, ProductListEty.class);
                processproduct(type,productListEty);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissDialog(isfrist);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DismissDialog(isfrist);
            }

            @Override
            public void onFinished() {
                // onFinished ends the dialog or the pull indicator after a success as well.
                DismissDialog(isfrist);
            }
        });
    }




    //处理数据
    private void processproduct(int type,ProductListEty productListEty) {
        // Status 1 means success; any other status shows the server message and leaves the page
        // counter, list and mode unchanged.
        if (productListEty.getStatus() == 1) {
            // A page with fewer than 10 goods is taken as the last page, so pull-up is turned off;
            // for example, 7 items give PULL_FROM_START and 10 items give BOTH.
            if (productListEty.getGoods_list() == null || productListEty.getGoods_list().size() < 10) {
                pullToRefreshscrooll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshscrooll.setMode(PullToRefreshBase.Mode.BOTH);
            }
            ProductListEty.NewGoods new_goods = productListEty.getNew_goods();
            // The featured block and its picture strip are rebuilt from every successful reply,
            // and hidden when the reply has no new_goods.
            if (new_goods != null) {
                showproductListEty.setNew_goods(new_goods);
                ll_recommend.setVisibility(View.VISIBLE);
                int size = (ScreenSize.getwidthsize(getContext()) - ScreenSize.dip2px(getContext(), 40)) / 3;
                MyAuctioPictureAdp myAuctioPictureAdp = new MyAuctioPictureAdp(getContext(), size, new_goods.getGoods_img());
                myAuctioPictureAdp.setOnItemClickListener(new MyAuctioPictureAdp.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent rintent = new Intent();
                        // The id is read when the item is clicked, so it follows whichever
                        // featured item the latest reply stored.
                        String id = showproductListEty.getNew_goods().getId();
                        rintent.putExtra("id", id);
                        rintent.setClass(getContext(), ProductDetailsAty.class);
                        startActivity(rintent);
                    }
                });
                recyclerview.setAdapter(myAuctioPictureAdp);
                // Formats the price with a yuan sign, so a value of 25 shows as "￥25".
                tv_price.setText(String.format("￥%s", new_goods.getGoods_price()));
                tv_goodsname.setText(new_goods.getGoods_name());
                x.image().bind(img_rcomd, new_goods.getImg());
            } else {
                ll_recommend.setVisibility(View.GONE);
            }
            if (type == REFRESH) { //0
                // 刷新,滚动到顶部
                final ScrollView refreshableView = pullToRefreshscrooll.getRefreshableView();
                // The scroll is posted so that it runs after the new content has been laid out.
                refreshableView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshableView.smoothScrollTo(0, 0);
                    }
                });

                // Page 1 has just been loaded, so the next pull-up asks for page 2.
                page = 2;
                if (productListEty.getGoods_list() != null) {
                    showproductListEty.getGoods_list().clear();
                    showproductListEty.getGoods_list().addAll(productListEty.getGoods_list());
                    // A new adapter is built over the same list object that load-more later
                    // appends to.
                    productadp = new ProductListAdp(getContext(), showproductListEty.getGoods_list());
                    mygridview.setAdapter(productadp);
                } else {
                    // A refresh with no goods list empties the grid.
                    mygridview.setAdapter(null);
                }
            } else {
                // The counter moves only on a successful load-more, so a failed one asks for the
                // same page again next time.
                page += 1;
                if (productListEty.getGoods_list() != null) {
                    showproductListEty.getGoods_list().addAll(productListEty.getGoods_list());
                    // Expects productadp to have been created by an earlier refresh.
                    productadp.notifyDataSetChanged();
                }
            }
        } else {
            T.show(getContext(), productListEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }
    /**
     * Undoes whichever feedback GetProductList started: the progress dialog for a first load, the
     * pull indicator otherwise.
     */
    private void DismissDialog(boolean isfirst) {
        if (isfirst) {
            progressDialog.DisMiss();
        } else {
            pullToRefreshscrooll.onRefreshComplete();
        }
    }
    /**
     * Draws an up arrow on the tab at positions while its menu is shown, and down arrows on every
     * other tab. Bounds are set because setCompoundDrawables draws a drawable at the bounds it
     * already has.
     */
    private void SetTabIcon(int positions, boolean isshowwing) {
        Drawable topDrawable = getResources().getDrawable(R.drawable.ic_screening_top);
        Drawable downDrawable = getResources().getDrawable(R.drawable.ic_screening_down);
        int size = ScreenSize.dip2px(getContext(), 10);
        topDrawable.setBounds(0, 0, size, size);
        downDrawable.setBounds(0, 0, size, size);
        for (int i = 0; i < tablist.size(); i++) {
            TextView textView = tablist.get(i);
            if (isshowwing) {
                if (positions == i) {
                    textView.setCompoundDrawables(null, null, topDrawable, null);
                } else {
                    textView.setCompoundDrawables(null, null, downDrawable, null);
                }
            } else {
                textView.setCompoundDrawables(null, null, downDrawable, null);
            }
        }
    }
    /**
     * One handler serves every clickable view set up in onViewCreated; tapping the mask closes
     * whichever menu is open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_screening://筛选
                ShowScrenning();
                break;
            case R.id.ll_area://区域
                SelectArea();
                break;
            case R.id.ll_catetype:
                SelectCateType();
                break;
            case R.id.ll_sort:
                SelectSoft();
                break;
            case R.id.filter_bg:
                closeAllMenu();
                break;
            case R.id.rl_search:
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchProductAty.class);
                startActivity(intent);
                break;
            case R.id.ll_recommend_product:
                Intent rintent = new Intent();
                // Reads the featured item that processproduct last stored in showproductListEty.
                String id = showproductListEty.getNew_goods().getId();
                rintent.putExtra("id", id);
                rintent.setClass(getContext(), ProductDetailsAty.class);
                startActivity(rintent);
                break;
            case R.id.tv_allrecommend:
                Intent intent1 = new Intent();
                intent1.setClass(getContext(), RecommendProduct.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Toggles the sort menu. Opening first closes any other open menu, and the adapter is built
     * only on the first open.
     */
    private void SelectSoft() {
        if (ll_soft_group.getVisibility() == View.VISIBLE) {
            closeMenu(2);
            SetTabIcon(2, false);
        } else {
            SetTabIcon(2, true);
            closeAllMenu();
            if (menusoftadp == null) {
                menusoftadp = new MenuSoftAdp(getContext(), CurSoft);
                lv_soft.setAdapter(menusoftadp);
            }
            OpenMenu(2);
        }
    }

    /**
     * Toggles the category menu; the first open fetches the categories, and processdata opens the
     * menu once they arrive.
     */
    private void SelectCateType() {
        if (ll_cate_group.getVisibility() == View.VISIBLE) {
            closeMenu(1);
            SetTabIcon(1, false);
        } else {
            SetTabIcon(1, true);
            closeAllMenu();
            // Categories are fetched once; if the request fails goodListEty stays null and the
            // next tap tries again.
            if (goodListEty == null) {
                GetCateType();
            } else {
                OpenMenu(1);
            }
        }
    }

    /**
     * Loads the category tree with a GET behind a progress dialog and caches it in goodListEty.
     */
    private void GetCateType() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getContext(), "正在加载中");
        RequestParams params = new RequestParams(InterfaceCom.GOODS_TYPE);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) return;
                Log.e("分类", Decode.decode(result));
                Gson gson = new Gson();
                goodListEty = gson.fromJson(result, GoodListEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.DisMiss();
                if (!isAdded()) return;
                T.show(getContext(), getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });
    }

    /**
     * Only a reply with status 1 builds the menu. The "全部分类" entry is inserted into goodListEty's
     * own list, so the lookup in the lv_type branch of onItemClick sees the same indices as the
     * adapter.
     */
    private void processdata() {
        if (goodListEty.getStatus() == 1) {
            GoodListEty.TypeListBean allcate = new GoodListEty.TypeListBean();
            allcate.setType_name("全部分类");
            List<GoodListEty.TypeListBean> type_list = goodListEty.getType_list();
            type_list.add(0, allcate);
            menuCateFirstAdp = new MenuCateFirstAdp(getContext(), type_list);
            lv_catetype.setAdapter(menuCateFirstAdp);
            second_list = goodListEty.getType_list().get(0).getSecond_list();
            OpenMenu(1);
        }
    }

    /**
     * After 300 ms, loads page 1 through onPullDownToRefresh, so the request takes the
     * pull-indicator path, and shows the refreshing header.
     */
    public void SetInitData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPullDownToRefresh(pullToRefreshscrooll);
                pullToRefreshscrooll.setRefreshing();
            }
        }, 300);

    }

    /**
     * Toggles the area menu. On first open it reads the provinces from the local database (bid 0,
     * level 1) and puts a "全中国" entry at index 0.
     */
    private void SelectArea() {
        if (ll_area_group.getVisibility() == View.VISIBLE) {
            closeMenu(0);
            SetTabIcon(0, false);
        } else {
            SetTabIcon(0, true);
            closeAllMenu();
            if (provinceEties == null) {
                provinceEties = GetCitydata(0, "", 1);
                CityEty all_cn = new CityEty();
                all_cn.setName("全中国");
                provinceEties.add(0, all_cn);
                provinceAdp = new MenuProvinceAdp(getContext(), provinceEties);
                lv_province.setAdapter(provinceAdp);
            }
            OpenMenu(0);
        }
    }

    /**
     * Child 0 of rl_filter is skipped, and child i is closed as menu i - 1, so the area, category
     * and sort panels must follow it in that order. Each child is cast to LinearLayout.
     */
    private void closeAllMenu() {
        int childCount = rl_filter.getChildCount();
        for (int i = 1; i < childCount; i++) {
            LinearLayout childAt = (LinearLayout) rl_filter.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                closeMenu(i - 1);
            }
        }
    }

    // 打开主菜单和遮罩
    private void OpenMenu(int i) {
        // 0 opens area, 1 opens category, and any other value opens sort; the mask is shown with
        // every menu.
        if (i == 0) {
            ll_area_group.setVisibility(View.VISIBLE);
            ll_area_group.setAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.dd_menu_in));
        } else if (i == 1) {
            ll_cate_group.setVisibility(View.VISIBLE);
            ll_cate_group.setAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.dd_menu_in));
        } else {
            ll_soft_group.setVisibility(View.VISIBLE);
            ll_soft_group.setAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.dd_menu_in));
        }
        filter_bg.setVisibility(View.VISIBLE);
        filter_bg.setAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.dd_mask_in));
    }

    // 关闭菜单和遮罩
    private void closeMenu(int i) {
        // Same index mapping as OpenMenu; the mask is hidden each time, even if another panel were
        // still visible.
        if (i == 0) {
            ll_area_group.setVisibility(View.GONE);
            ll_area_group.setAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.dd_menu_out));
        } else if (i == 1) {
            ll_cate_group.setVisibility(View.GONE);
            ll_cate_group.setAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.dd_menu_out));
        } else {
            ll_soft_group.setVisibility(View.GONE);
            ll_soft_group.setAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.dd_menu_out));

        }
        filter_bg.setVisibility(View.GONE);
        filter_bg.setAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.dd_mask_out));
    }

    /**
     * Returns the children of row bid from the local city_db table, opening and closing the
     * database on each call. At level 2 a municipality name is returned as its own single city,
     * with pid set to bid; for example, picking 上海市 gives a city list holding just 上海市, and
     * tapping it queries the districts whose bid is the province's pid.
     */
    private List<CityEty> GetCitydata(int bid, String cityname, int level) {
        List<CityEty> citys = new ArrayList<>();
        Cursor c;
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext(), "city_db", null, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        if (Ismunicipality(cityname) && level == 2) {
            CityEty city = new CityEty();
            city.setPid(bid);
            city.setName(cityname);
            citys.add(city);
        } else {
            // A bid of 0 selects the province rows and leaves out the row whose pid is 0.
            if (bid == 0) {//只查询省级的
                c = db.rawQuery("select * from city_db where bid = " + 0 + " and " + "pid!=0", null);
            } else {
                c = db.rawQuery("select * from city_db where bid = " + bid, null);
            }
            while (c.moveToNext()) {
                CityEty city = new CityEty();
                int pid = c.getInt(c.getColumnIndex("pid"));
                String name = c.getString(c.getColumnIndex("name"));
                city.setPid(pid);
                city.setName(name);
                citys.add(city);
            }
            c.close();
        }
        db.close();

        return citys;
    }

    /**
     * True only for the four names listed; used by GetCitydata to skip the city level.
     */
    private boolean Ismunicipality(String cityname) {
        return TextUtils.equals("北京市", cityname) || TextUtils.equals("天津市", cityname) || TextUtils.equals("上海市", cityname) || TextUtils.equals("重庆市", cityname);
    }

    /**
     * Opens the price dialog with the current bounds and custom flag; the result comes back
     * through BackPrice.
     */
    private void ShowScrenning() {
        PriceDialog priceDialog = PriceDialog.newInstance(startprice, endprice, iscustom);
        priceDialog.Setistener(this);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        priceDialog.show(ft, "df");
    }

    /**
     * Stores the chosen range and reloads from page 1 behind the progress dialog.
     */
    @Override
    public void BackPrice(int startprice, int endprice, boolean iscustom) {
        this.startprice = startprice;
        this.endprice = endprice;
        this.iscustom = iscustom;
        page = 1;
        GetProductList(REFRESH, true);
    }

    /**
     * Shared by all six filter lists and the goods grid, told apart by the parent view id;
     * anything unmatched is treated as a grid tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_city:
                CityEty listcityEty = (CityEty) parent.getItemAtPosition(position);
                String name = listcityEty.getName();
                int pid = listcityEty.getPid();
                // Picking a city clears the district choice and rebuilds the district list; the
                // area filter stays off until a district is picked.
                Curarea[1] = position;
                List<CityEty> temlistcityEties = GetCitydata(pid, name, 3);
                Curarea[2] = -1;
                districaAdp = new MenuDistrictAdp(getContext(), temlistcityEties);
                lv_district.setAdapter(districaAdp);
                cityAdp.Setposition(position);
                cityAdp.notifyDataSetChanged();
                break;
            case R.id.lv_province:
                Curarea[0] = position;
                // "全中国" clears the city and district choices and their lists, closes the menu and
                // reloads with no area filter.
                if (position == 0) {// 全中国
                    Curarea[1] = -1;
                    Curarea[2] = -1;
                    lv_city.setAdapter(null);
                    lv_district.setAdapter(null);
                    provinceAdp.notifyDataSetChanged();
                    closeMenu(0);
                    SetTabIcon(0, false);
                    SetInitData();
                    tab_area.setText("区域");
                    provinceAdp.Setposition(position);
                    provinceAdp.notifyDataSetChanged();
                    return;
                }
                CityEty cityEty = (CityEty) parent.getItemAtPosition(position);
                // Level 2 lets a municipality stand as its own single city.
                List<CityEty> temcityEties = GetCitydata(cityEty.getPid(), cityEty.getName(), 2);
                cityAdp = new MenuCityAdp(getContext(), temcityEties);
                lv_city.setAdapter(cityAdp);
                Curarea[1] = -1;
                Curarea[2] = -1;
                lv_district.setAdapter(null);
                provinceAdp.Setposition(position);
                provinceAdp.notifyDataSetChanged();
                break;
            case R.id.lv_district:
                Curarea[2] = position;
                CityEty listdistrictEty = (CityEty) parent.getItemAtPosition(position);
                districaAdp.Setposition(position);
                districaAdp.notifyDataSetChanged();
                tab_area.setText(listdistrictEty.getName());
                closeMenu(0);
                SetTabIcon(0, false);
                SetInitData();
                break;
            case R.id.lv_catetype:
                Curcate[0] = position;
                // "全部分类" clears the second-level choice, closes the menu and reloads with no
                // category filter.
                if (position == 0) {
                    Curcate[1] = -1;
                    closeMenu(1);
                    SetTabIcon(1, false);
                    SetInitData();
                    tab_catetype.setText("分类");
                    if (menuCateSecondaryAdp != null) {
                        lv_type.setAdapter(null);
                    }
                    menuCateFirstAdp.Setposition(position);
                    menuCateFirstAdp.notifyDataSetChanged();
                    return;
                }
                GoodListEty.TypeListBean typeListBean = (GoodListEty.TypeListBean) parent.getItemAtPosition(position);
                List<GoodListEty.SecondLiseBean> temsecond_list = typeListBean.getSecond_list();
                menuCateSecondaryAdp = new MenuCateSecondaryAdp(getContext(), temsecond_list);
                lv_type.setAdapter(menuCateSecondaryAdp);
                Curcate[1] = -1;
                // -1 leaves no second-level row marked until the user picks one.
                menuCateSecondaryAdp.Setposition(-1);
                menuCateSecondaryAdp.notifyDataSetChanged();
                menuCateFirstAdp.Setposition(position);
                menuCateFirstAdp.notifyDataSetChanged();
                break;
            case R.id.lv_type:
                Curcate[1] = position;
                menuCateSecondaryAdp.Setposition(position);
                menuCateSecondaryAdp.notifyDataSetChanged();
                // Reads from goodListEty, whose list holds the same inserted entry as the adapter,
                // so Curcate[0] lines up.
                GoodListEty.SecondLiseBean secondLiseBean = goodListEty.getType_list().get(Curcate[0]).getSecond_list().get(Curcate[1]);
                tab_catetype.setText(secondLiseBean.getType_name());
                closeMenu(1);
                SetTabIcon(1, false);
                SetInitData();
                break;
            case R.id.lv_soft:
                // Position 0 sends the empty default key; every other position sends position - 1.
                if (position == 0) {
                    curselectSoft = "";
                } else {
                    curselectSoft = String.valueOf(position - 1);
                }
                menusoftadp.Setposition(position);
                menusoftadp.notifyDataSetChanged();
                // The default sort shows the menu title "排序" on the tab; any other choice shows
                // its label.
                if (menusoftadp.selectposition == 0) {
                    tab_sort.setText(menutitle[2]);
                } else {
                    tab_sort.setText(CurSoft[menusoftadp.selectposition]);

                }
                closeMenu(2);
                SetTabIcon(2, false);
                SetInitData();
                break;
            default:
                // Grid taps open the product details screen with the tapped item's id.
                ProductListEty.GoodsListBean goodsListBean = (ProductListEty.GoodsListBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("id", goodsListBean.getId());
                intent.setClass(getContext(), ProductDetailsAty.class);
                startActivity(intent);
                break;
        }
    }

    //关闭筛选菜单
    public boolean isMenuShow() {
        // Returns whether any filter menu was open and closes all of them in that case; a false
        // result means nothing changed.
        boolean isShow = false;
        int childCount = rl_filter.getChildCount();
        for (int i = 1; i < childCount; i++) {
            LinearLayout childAt = (LinearLayout) rl_filter.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                isShow = true;
            }
        }
        if (isShow) {
            closeAllMenu();
        }
        return isShow;
    }

    /**
     * Pull-down starts again from page 1 and replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        GetProductList(REFRESH, false);
    }

    /**
     * Pull-up asks for the current page and appends the result; the page counter moves only on
     * success.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        GetProductList(LOADMORE, false);
    }
}
