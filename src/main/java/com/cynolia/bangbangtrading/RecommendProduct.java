/*
 * Shows a paged grid of products from the server that the user can narrow by area, category, sort
 * order and price range. The area menu is a three-level cascade read from a local SQLite city
 * table, and the category menu is a two-level list fetched once from the server. Each menu pick is
 * stored in Curarea, Curcate, curselectSoft or the price fields. Each final pick closes its
 * drop-down panel and calls SetInitData, which restarts from page 1 through the pull-to-refresh
 * control. GetProductList turns that state into a POST, and processproduct either replaces or
 * appends to the shared goods list and advances page.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.MenuCateFirstAdp;
import com.cynolia.bangbangtrading.base.MenuCateSecondaryAdp;
import com.cynolia.bangbangtrading.base.MenuCityAdp;
import com.cynolia.bangbangtrading.base.MenuDistrictAdp;
import com.cynolia.bangbangtrading.base.MenuProvinceAdp;
import com.cynolia.bangbangtrading.base.MenuSoftAdp;
import com.cynolia.bangbangtrading.base.ProductListAdp;
import com.cynolia.bangbangtrading.dialog.PriceDialog;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.CityEty;
import com.cynolia.bangbangtrading.entity.GoodListEty;
import com.cynolia.bangbangtrading.entity.ProductListEty;
import com.cynolia.bangbangtrading.utils.DatabaseHelper;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One instance handles item clicks for every menu list and the product grid, the price dialog's
 * result, and both pull directions of the grid, so each callback must tell its source apart by
 * view id.
 */
public class RecommendProduct extends AppCompatActivity implements AdapterView.OnItemClickListener, PriceDialog.PriceDialogListener, PullToRefreshBase.OnRefreshListener2<GridView> {
    @ViewInject(R.id.pullToRefreshfgidview)
    private PullToRefreshGridView pullToRefreshfgidview;
    /**
     * A new dialog is created for each blocking request (the first product load, a price change,
     * the category fetch), and DismissDialog and GetCateType always dismiss the one assigned most
     * recently.
     */
    private ProgressDialog progressDialog;
    @ViewInject(R.id.lv_province)
    private ListView lv_province;
    @ViewInject(R.id.lv_city)
    private ListView lv_city;
    @ViewInject(R.id.lv_district)
    private ListView lv_district;
    @ViewInject(R.id.lv_type)
    private ListView lv_type;
    @ViewInject(R.id.lv_soft)
    private ListView lv_soft;
    @ViewInject(R.id.tab_area)
    private TextView tab_area;
    @ViewInject(R.id.tab_catetype)
    private TextView tab_catetype;
    @ViewInject(R.id.tab_sort)
    private TextView tab_sort;
    @ViewInject(R.id.filter_bg)
    private View filter_bg;
    @ViewInject(R.id.rl_filter)
    private RelativeLayout rl_filter;
    @ViewInject(R.id.lv_catetype)
    private ListView lv_catetype;
    @ViewInject(R.id.ll_area_group)
    private LinearLayout ll_area_group;
    @ViewInject(R.id.ll_cate_group)
    private LinearLayout ll_cate_group;
    @ViewInject(R.id.ll_soft_group)
    private LinearLayout ll_soft_group;
    private List<CityEty> cityEties;
    /**
     * Null until the area menu is first opened, then kept for the activity's life; index 0 is the
     * added whole-country entry, so real provinces start at 1.
     */
    private List<CityEty> provinceEties;
    private List<CityEty> districtEties;
    private MenuProvinceAdp provinceAdp;
    private MenuCityAdp cityAdp;
    private MenuDistrictAdp districaAdp;
    /**
     * Cached category response; its type_list gets a placeholder at index 0, so menu positions and
     * list indices match when onItemClick reads it with Curcate[0].
     */
    private GoodListEty goodListEty;
    private MenuSoftAdp menusoftadp;
    private MenuCateFirstAdp menuCateFirstAdp;
    private MenuCateSecondaryAdp menuCateSecondaryAdp;
    /**
     * Next page number to request. A refresh sends page 1 and its success sets page to 2, and each
     * successful load-more adds one; for example, refresh sends 1 and sets 2, then pull-up sends 2
     * and sets 3.
     */
    private int page=1;
    private int startprice;
    /**
     * An endprice of 0 means no price filter is sent, whatever startprice holds.
     */
    private int endprice;
    private boolean iscustom;
    /**
     * Filled in the order area, category, sort, so list indices 0, 1, 2 match the tab numbers used
     * by SetTabIcon, OpenMenu and closeMenu.
     */
    private List<TextView> tablist=new ArrayList<>();
    //当前选中的区域位置
    //0位置 选择省份的位置，1位置 选择城市的位置，2位置选择区域的位置 默认为0 -1 -1
    public int[] Curarea = {0, -1, -1};
    //当前选中的排序描述
    private String[] CurSoft={"默认排序","最新发布","离我最近","价格由低到高","价格由高到低",};
    //0选择分类的一级位置，1选择的二级位置 有一种状态 如果选中第一条 那么第二个就是-1
    private int[] Curcate = {0, -1};
    /**
     * Only index 2 is read, to restore the sort tab's title when the default sort is picked.
     */
    private String[] menutitle={"区域","分类","排序"};
    private ProductListAdp productadp;
    private List<GoodListEty.SecondLiseBean> second_list;
    private static final int REFRESH=0;
    private static final int LOADMORE=1;
    /**
     * Empty for the default sort; otherwise the menu position minus one as text, so the entry at
     * position 3 sends "2".
     */
    private String curselectSoft;
    /**
     * The adapter is built on this object's list, and refreshes clear and refill that same list,
     * so later appends plus notifyDataSetChanged reach the grid.
     */
    private ProductListEty showproductListEty = new ProductListEty();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_product);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }

        // Registered with the app-wide activity manager here and removed again in onDestroy.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Injection must run before initview, since every @ViewInject field is null until then and
        // initview touches them straight away.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        lv_soft.setOnItemClickListener(this);
        lv_catetype.setOnItemClickListener(this);
        lv_type.setOnItemClickListener(this);
        lv_province.setOnItemClickListener(this);
        lv_city.setOnItemClickListener(this);
        lv_district.setOnItemClickListener(this);
        pullToRefreshfgidview.setOnItemClickListener(this);
        pullToRefreshfgidview.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up load-more; processproduct narrows this to
        // pull-down only when a page comes back short.
        pullToRefreshfgidview.setMode(PullToRefreshBase.Mode.BOTH);
        showproductListEty.setGoods_list(new ArrayList<ProductListEty.GoodsListBean>());
        init();
        showproductListEty.setGoods_list(new ArrayList<ProductListEty.GoodsListBean>());
        tablist.add(tab_area);
        tablist.add(tab_catetype);
        tablist.add(tab_sort);
        // No menu is open at start, so every tab gets the down arrow.
        SetTabIcon(0,false);
        // The first load uses the blocking dialog rather than the refresh header; page is still 1
        // here.
        GetProductList(REFRESH, true);


    }

    /**
     * Sets the texts of the header (start) and footer (end) loading layouts. The later
     * setRefreshingLabel calls on the same proxies replace the earlier ones, so the refreshing
     * text that ends up shown is the last one set.
     */
    private void init() {

        // 设置下拉刷新文本
        ILoadingLayout startLabels = pullToRefreshfgidview
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        // 设置上拉刷新文本
        ILoadingLayout endLabels = pullToRefreshfgidview.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        pullToRefreshfgidview.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉刷新...");// 刚上拉时的提示
        pullToRefreshfgidview.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开刷新...");// 上拉到底部松开时的提示
        pullToRefreshfgidview.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");

        pullToRefreshfgidview.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新...");// 刚下拉时的提示
        pullToRefreshfgidview.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("放开刷新...");// 下拉松开时的提示
        pullToRefreshfgidview.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在加载...");
    }

    /**
     * Shows an up arrow on the tab at positions only when isshowwing is true, and a down arrow on
     * all the others. The 10 dp size is converted to pixels, and setBounds is needed because
     * setCompoundDrawables draws with the drawable's current bounds.
     */
    private void SetTabIcon(int positions,boolean isshowwing) {
        Drawable topDrawable = getResources().getDrawable(R.drawable.ic_screening_top);
        Drawable downDrawable = getResources().getDrawable(R.drawable.ic_screening_down);
        int size = ScreenSize.dip2px(this, 10);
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
            }else{
                textView.setCompoundDrawables(null, null, downDrawable, null);
            }

        }
    }

    /**
     * Reads the shared filter state at call time, so callers update Curarea, Curcate,
     * curselectSoft and the prices first. isfrist picks the feedback style, a blocking dialog or
     * the pull-to-refresh header, and the same flag is handed to DismissDialog.
     */
    private void GetProductList(final int type,final boolean isfrist) {
        if (isfrist) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(RecommendProduct.this, "正在加载中");
        }
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams params = new RequestParams(InterfaceCom.GOODSLIST);
        params.addBodyParameter("page",String.valueOf(page));
        // Area is sent only once a district is chosen; a province or city alone adds nothing. The
        // names come from the current adapters, which onItemClick keeps aligned with Curarea.
        if(Curarea[2]!=-1) {
            String province_name = provinceAdp.getItem(Curarea[0]).getName();
            String city_name = cityAdp.getItem(Curarea[1]).getName();
            String district_name = districaAdp.getItem(Curarea[2]).getName();
            params.addBodyParameter("pro",province_name);
            params.addBodyParameter("city",city_name);
            params.addBodyParameter("country",district_name);
        }
        // Category is sent only for a second-level pick; the first-level placeholder or a parent
        // alone leaves the list unfiltered by type.
        if(Curcate[1]!=-1) {
            GoodListEty.TypeListBean typeListBean = menuCateFirstAdp.getItem(Curcate[0]);
            String goods_type = typeListBean.getSecond_list().get(Curcate[1]).getId();
            params.addBodyParameter("goods_type",goods_type);
        }
        params.addBodyParameter("sort",TextUtils.isEmpty(curselectSoft)?"":curselectSoft);
        params.addBodyParameter("user_id",user_id);
        if(endprice!=0){
            params.addBodyParameter("min_money",String.valueOf(startprice));
            params.addBodyParameter("max_money",String.valueOf(endprice));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The dialog or refresh header is closed before the body is parsed, so it goes
                // away whatever the parse does.
                DismissDialog(isfrist);
                Log.e("商品列表", Decode.decode(s));
                ProductListEty productListEty = new Gson().fromJson(s, ProductListEty.class);
                processproduct(type,productListEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                DismissDialog(isfrist);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                DismissDialog(isfrist);
            }

            // Left empty because each of the three result callbacks already closes the feedback.
            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * A status other than 1 shows the server message and leaves page and the list unchanged.
     */
    private void processproduct(int type,ProductListEty productListEty) {
        if (productListEty.getStatus() == 1) {
            // 不足一页时关闭上拉加载
            if(productListEty.getGoods_list()==null
                    || productListEty.getGoods_list().size()
                    <
                    10){
                pullToRefreshfgidview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                pullToRefreshfgidview.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // A load-more that arrives before any adapter exists is treated as a refresh, because
            // there is nothing to append to yet.
            if(type==REFRESH||productadp==null){
                page=2;
                if(productListEty.getGoods_list()!=null) {
                    showproductListEty.getGoods_list().clear();
                    showproductListEty.getGoods_list().addAll(productListEty.getGoods_list());
                    productadp = new ProductListAdp(this, showproductListEty.getGoods_list());
                    pullToRefreshfgidview.setAdapter(productadp);
                }else{
                    // A refresh with no goods list empties the grid by removing its adapter; the
                    // next refresh with data builds a new adapter.
                    pullToRefreshfgidview.setAdapter(null);
                }
            }else{
                // page moves forward only on a successful load-more, so a failed pull-up asks for
                // the same page again next time.
                page++;
                if(productListEty.getGoods_list()!=null) {
                    showproductListEty.getGoods_list().addAll(productListEty.getGoods_list());
                    productadp.notifyDataSetChanged();
                }
            }
        } else {
            T.show(this,productListEty.getMsg(),Toast.LENGTH_SHORT);

        }
    }

    /**
     * isfirst true means the blocking dialog was shown; otherwise the grid is in its refreshing
     * state and must be completed, or its header keeps spinning.
     */
    private void DismissDialog(boolean isfirst) {
        if (isfirst) {
            progressDialog.DisMiss();
        } else {
            pullToRefreshfgidview.onRefreshComplete();
        }
    }

    /**
     * xUtils binds these view ids to this method during the inject call in onCreate; the filter_bg
     * mask closes every open menu when tapped.
     */
    @Event(value = {R.id.img_back, R.id.tv_screening, R.id.ll_area, R.id.ll_catetype, R.id.ll_sort, R.id.filter_bg}, type = View.OnClickListener.class)

    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_screening:
                ShowScrenning();
                break;
            case R.id.ll_area:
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
        }
    }

    /**
     * Acts as a toggle: a second tap on the open sort tab closes it. The menu adapter is built
     * once from CurSoft and then reused.
     */
    private void SelectSoft() {
        if (ll_soft_group.getVisibility() == View.VISIBLE) {
            closeMenu(2);
            SetTabIcon(2,false);

        } else {
            SetTabIcon(2,true);
            closeAllMenu();
            if (menusoftadp == null) {
                menusoftadp = new MenuSoftAdp(this, CurSoft);
                lv_soft.setAdapter(menusoftadp);
            }

            OpenMenu(2);
        }
    }

    private void SelectCateType() {
        if (ll_cate_group.getVisibility() == View.VISIBLE) {
            closeMenu(1);
            SetTabIcon(1,false);

        } else {
            SetTabIcon(1,true);
            closeAllMenu();
            // Categories are fetched until an answer builds the menu. Afterwards the cached
            // goodListEty is reused and the menu opens without a request.
            if (menuCateFirstAdp == null) {
                GetCateType();
            } else {
                OpenMenu(1);
            }
        }
    }

    /**
     * Shows a blocking dialog and, on success, hands the parsed response to processdata, which
     * opens the menu. onFinished dismisses the dialog as well, so it closes on every outcome.
     */
    private void GetCateType() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RecommendProduct.this, "正在加载中");
        RequestParams params = new RequestParams(InterfaceCom.GOODS_TYPE);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                goodListEty = new Gson().fromJson(s, GoodListEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(RecommendProduct.this,getString(R.string.fail),Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });
    }

    /**
     * The placeholder inserted at index 0 makes position 0 of lv_catetype mean "no category
     * filter", which onItemClick relies on. If the status is not 1, menuCateFirstAdp stays null,
     * so the next tap on the tab fetches again.
     */
    private void processdata() {
        if (goodListEty.getStatus() == 1) {
            GoodListEty.TypeListBean allcate = new GoodListEty.TypeListBean();
            allcate.setType_name("全部分类");
            List<GoodListEty.TypeListBean> type_list = goodListEty.getType_list();
            type_list.add(0, allcate);
            menuCateFirstAdp = new MenuCateFirstAdp(this, type_list);
            lv_catetype.setAdapter(menuCateFirstAdp);
            second_list = goodListEty.getType_list().get(0).getSecond_list();
            OpenMenu(1);
        }
    }

    /**
     * Provinces are read from the local database only on the first open. The whole-country entry
     * is prepended at index 0, matching the position-0 branch in onItemClick.
     */
    private void SelectArea() {
        if (ll_area_group.getVisibility() == View.VISIBLE) {
            closeMenu(0);
            SetTabIcon(0,false);

        } else {
            SetTabIcon(0,true);
            closeAllMenu();
            if (provinceEties == null) {
                provinceEties = GetCitydata(0 /*0表示 没有bid*/, "", 1);
                CityEty all_cn = new CityEty();
                all_cn.setName("全中国");
                provinceEties.add(0, all_cn);
                provinceAdp = new MenuProvinceAdp(this, provinceEties);
                lv_province.setAdapter(provinceAdp);
            }
            OpenMenu(0);
        }
    }

    /**
     * 0 opens the area panel, 1 the category panel and any other value the sort panel; the mask is
     * shown too so a tap outside can close it.
     */
    private void OpenMenu(int i) {
        if (i == 0) {
            ll_area_group.setVisibility(View.VISIBLE);
            ll_area_group.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));

        } else if (i == 1) {
            ll_cate_group.setVisibility(View.VISIBLE);
            ll_cate_group.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));

        } else {
            ll_soft_group.setVisibility(View.VISIBLE);
            ll_soft_group.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));

        }

        filter_bg.setVisibility(View.VISIBLE);
        filter_bg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
    }

    /**
     * Level 1 reads provinces (bid 0), level 2 the rows whose bid is the province's pid, level 3
     * the rows whose bid is the city's pid. For one of the four municipalities at level 2, no
     * query runs. One entry is returned, with the province's own name and its pid as pid, so
     * picking it then loads that municipality's districts.
     */
    private List<CityEty> GetCitydata(int bid, String cityname, int level) {
        List<CityEty> citys = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(this, "city_db", null, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Example: a municipality province with pid p yields a city list of just that name with
        // pid p, and tapping it queries districts with bid = p.
        if(Ismunicipality(cityname)&&(level==2)){
            CityEty city = new CityEty();
            city.setPid(bid);
            city.setName(cityname);
            citys.add(city);
        }else {
            Cursor c;
            if (bid == 0) {
                c = db.rawQuery("select * from city_db where bid = 0 and pid!=0", null);
            } else {
                c = db.rawQuery("select * from city_db " + "where bid = " + bid, null);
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
        // The helper is opened and closed on every call, so no database handle outlives this
        // method.
        databaseHelper.close();
        return citys;
    }

    private boolean Ismunicipality(String cityname) {
        return TextUtils.equals("北京市",cityname)||TextUtils.equals("天津市",cityname)||TextUtils.equals("上海市",cityname)||TextUtils.equals("重庆市",cityname);
    }

    /**
     * Uses the same 0, 1, other mapping as OpenMenu and also hides the mask.
     */
    private void closeMenu(int i) {
        if (i == 0) {
            ll_area_group.setVisibility(View.GONE);
            ll_area_group.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_out));

        } else if (i == 1) {
            ll_cate_group.setVisibility(View.GONE);
            ll_cate_group.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_out));

        } else {
            ll_soft_group.setVisibility(View.GONE);
            ll_soft_group.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_out));

        }
        filter_bg.setVisibility(View.GONE);
        filter_bg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_out));
    }

    /**
     * Child 0 of rl_filter is skipped and child i maps to menu i - 1: child 1 is area, 2 is
     * category, 3 is sort. Every child from index 1 on is cast to LinearLayout, so the layout's
     * child order must match.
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
    /**
     * Passes the current price state so the dialog opens with it; the user's choice comes back
     * through BackPrice.
     */
    private void ShowScrenning() {
        PriceDialog priceDialog = PriceDialog.newInstance(startprice, endprice,iscustom);
        priceDialog.Setistener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        priceDialog.show(ft, "df");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * Dispatches on the id of the list that was tapped; any other list is taken to be the product
     * grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_province:
                Curarea[0] = position;
                // Position 0 is the whole-country entry. It clears the lower levels and their
                // lists, resets the tab title and reloads at once, so the area filter is dropped.
                if(position==0){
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
                }else {
                    // A real province only loads its cities and resets city and district; no
                    // reload happens until a district is picked.
                    CityEty cityEty = (CityEty) parent.getItemAtPosition(position);
                    List<CityEty> temcityEties = GetCitydata(cityEty.getPid(), cityEty.getName(), 2);
                    cityAdp = new MenuCityAdp(this, temcityEties);
                    lv_city.setAdapter(cityAdp);
                    Curarea[1] = -1;
                    Curarea[2] = -1;
                    lv_district.setAdapter(null);
                    provinceAdp.Setposition(position);
                    provinceAdp.notifyDataSetChanged();
                }
                break;
            case R.id.lv_city:
                // Loads the districts of the tapped city and clears any earlier district pick,
                // which removes the area filter until a new district is chosen.
                CityEty listcityEty = (CityEty) parent.getItemAtPosition(position);
                String name = listcityEty.getName();
                int pid = listcityEty.getPid();
                Curarea[1] = position;
                List<CityEty> temlistcityEties = GetCitydata(pid, name, 3);
                Curarea[2] = -1;
                districaAdp = new MenuDistrictAdp(this, temlistcityEties);
                lv_district.setAdapter(districaAdp);
                cityAdp.Setposition(position);
                cityAdp.notifyDataSetChanged();
                break;
            case R.id.lv_district:
                // Picking a district is the only area step that reloads, matching GetProductList's
                // check of Curarea[2].
                Curarea[2] = position;
                CityEty listdistrictEty = (CityEty) parent.getItemAtPosition(position);
                districaAdp.Setposition(position);
                districaAdp.notifyDataSetChanged();
                tab_area.setText(listdistrictEty.getName());
                closeMenu(0);
                SetTabIcon(0,false);

                SetInitData();


                break;
            case R.id.lv_type:
                Curcate[1] = position;
                menuCateSecondaryAdp.Setposition(position);
                menuCateSecondaryAdp.notifyDataSetChanged();
                // Curcate[0] indexes type_list directly because processdata put the placeholder at
                // index 0 there as well.
                GoodListEty.SecondLiseBean secondLiseBean = goodListEty.getType_list().get(Curcate[0]).getSecond_list().get(Curcate[1]);
                tab_catetype.setText(secondLiseBean.getType_name());
                closeMenu(1);
                SetTabIcon(1,false);
                SetInitData();
                break;
            case R.id.lv_catetype:
                Curcate[0] = position;
                // Position 0 is the all-categories placeholder: it clears the second level, resets
                // the tab title and reloads without a type filter.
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
                }else{
                    // A real parent only fills the second-level list, with nothing selected; the
                    // reload waits for a pick in lv_type.
                    GoodListEty.TypeListBean typeListBean = (GoodListEty.TypeListBean) parent.getItemAtPosition(position);
                    List<GoodListEty.SecondLiseBean> temsecond_list = typeListBean.getSecond_list();
                    menuCateSecondaryAdp = new MenuCateSecondaryAdp(this, temsecond_list);
                    lv_type.setAdapter(menuCateSecondaryAdp);
                    Curcate[1] = -1;
                    menuCateSecondaryAdp.Setposition(-1);
                    menuCateSecondaryAdp.notifyDataSetChanged();
                    menuCateFirstAdp.Setposition(position);
                    menuCateFirstAdp.notifyDataSetChanged();
                }
                break;
            case R.id.lv_soft:
                if(position==0){
                    curselectSoft="";
                }else{
                    curselectSoft=String.valueOf(position-1);
                }
                menusoftadp.Setposition(position);
                menusoftadp.notifyDataSetChanged();
                // Reads back the position just stored in the adapter, so the tab shows the plain
                // title for the default sort and the chosen label otherwise.
                if(menusoftadp.selectposition==0){
                    tab_sort.setText(menutitle[2]);
                }else {
                    tab_sort.setText(CurSoft[menusoftadp.selectposition]);
                }
                closeMenu(2);
                SetInitData();
                break;
            default:
                // Opens the detail screen for the tapped product, passing its id under the "id"
                // extra.
                ProductListEty.GoodsListBean goodsListBean = (ProductListEty.GoodsListBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("id",goodsListBean.getId());
                intent.setClass(RecommendProduct.this,ProductDetailsAty.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reloads through the pull-to-refresh control, so the list shows its refreshing header, and asks
     * for the first page, 300 ms after the call (PullToRefresh 2.1.1's setRefreshing calls no listener).
     */
    public void SetInitData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshfgidview.setRefreshing();
                // onPullDownToRefresh resets page to 1 and fetches with isfrist false, so
                // DismissDialog later completes the refreshing state set on the line above.
                onPullDownToRefresh(pullToRefreshfgidview);
            }
        }, 300);
    }
    @Override
    public void BackPrice(int startprice, int endprice,boolean iscustom) {
        this.startprice=startprice;
        this.endprice=endprice;
        this.iscustom=iscustom;
        page=1;
        GetProductList(REFRESH, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        page=1;
        GetProductList(REFRESH, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        GetProductList(LOADMORE, false);
    }
}
