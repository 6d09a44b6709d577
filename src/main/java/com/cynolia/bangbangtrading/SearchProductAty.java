/*
 * Searches goods as the user types and keeps a local history of the results the user opened. Each
 * text change reaches afterTextChanged, which either clears the results and shows the history
 * panel or fires a GET for the current text. Replies for text that is no longer in the box are
 * dropped. SetVisibility switches between the results list and the history panel so that only one
 * shows at a time. Tapping a result saves it through SearchDbUtils, appends it to the history list
 * and opens ProductDetailsAty; tapping a history row opens the same screen from the stored product
 * id.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.SearchAdp;
import com.cynolia.bangbangtrading.base.SearchDbAdp;
import com.cynolia.bangbangtrading.db.SearchDbUtils;
import com.cynolia.bangbangtrading.entity.SearchDbEty;
import com.cynolia.bangbangtrading.entity.SearchEty;
import com.cynolia.bangbangtrading.utils.SetState;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchProductAty extends AppCompatActivity implements TextWatcher, AdapterView.OnItemClickListener {
    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.lv_search)
    private ListView lv_search;

    @ViewInject(R.id.lv_history)
    private ListView lv_history;
    @ViewInject(R.id.ll_history)
    private LinearLayout ll_history;
    private SearchEty searchEty;
    /**
     * Created in initview before GetHistory reads from it.
     */
    private SearchDbUtils dbUtils;
    private SearchDbAdp searchDbAdp;

    /**
     * The backing list is shared with searchDbAdp, so appending to it and calling
     * notifyDataSetChanged updates the history view in place.
     */
    private List<SearchDbEty> searchDbEties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product_aty);
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,0);
        }
        x.view().inject(this);
        initview();
    }

    private void initview() {
        dbUtils = new SearchDbUtils(this);
        edt_search.addTextChangedListener(this);
        lv_search.setOnItemClickListener(this);
        lv_history.setOnItemClickListener(this);
        GetHistory();
    }

    /**
     * 是否显示搜索结果列表
     */
    private void SetVisibility(boolean isshow) {
        // Passing true shows the results and hides the history; passing false does the reverse.
        if (isshow) {
            ll_history.setVisibility(View.GONE);
            lv_search.setVisibility(View.VISIBLE);

        } else {
            lv_search.setVisibility(View.GONE);
            ll_history.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取搜索记录
     */
    private void GetHistory() {
        // A null result leaves the history list with no adapter; in either branch the history
        // panel is shown.
        searchDbEties = dbUtils.GetRecord();
        if (searchDbEties != null) {
            SetVisibility(false);
            searchDbAdp = new SearchDbAdp(this, searchDbEties);
            lv_history.setAdapter(searchDbAdp);
        } else {
            lv_history.setAdapter(null);
            SetVisibility(false);
        }

    }


    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.cancel})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.cancel:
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied box clears the old results at once instead of sending a request.
        if (TextUtils.isEmpty(s.toString())) {
            lv_search.setAdapter(null);
            SetVisibility(false);
        } else {
            // A request is sent for each change, and the checks in the callback decide which reply
            // is used.
            GetProductList(s.toString());
        }
    }

    /**
     * 获取搜索结果
     */
    private void GetProductList(final String content) {
        RequestParams params = new RequestParams(InterfaceCom.SEARCH);
        params.addQueryStringParameter("search_goods", content);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The captured content is compared with the box's current text, so the reply to an
                // older keystroke that arrives after newer typing cannot overwrite newer results.
                // Example: typing "ab" sends "a" and then "ab"; if the reply for "a" comes last,
                // it is ignored.
                if (!TextUtils.equals(content, edt_search.getText())) {
                    return;
                }
                Log.e("搜索", s);
                searchEty = new Gson().fromJson(s, SearchEty.class);
                processsearch();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The same staleness check applies, so an old failure does not clear the current
                // results.
                if (!TextUtils.equals(content, edt_search.getText())) {
                    return;
                }
                lv_search.setAdapter(null);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 处理搜索结果
     */
    private void processsearch() {
        // Status 1 shows goods_list in the results list; any other status falls back to the
        // history panel.
        if (searchEty.getStatus() == 1) {
            SetVisibility(true);
            SearchAdp searchAdp = new SearchAdp(this, searchEty.getGoods_list());
            lv_search.setAdapter(searchAdp);
        } else {
            SetVisibility(false);
            lv_search.setAdapter(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // One listener serves both lists, which are told apart by the parent view id. Result rows
        // hold GoodsListBean and history rows hold SearchDbEty.
        if (parent.getId() == R.id.lv_search) {
            SearchEty.GoodsListBean goodsListBean = (SearchEty.GoodsListBean) parent.getItemAtPosition(position);
            // Only results opened from the search list are written to history.
            SaveData(goodsListBean);
            intent.setClass(this, ProductDetailsAty.class);
            intent.putExtra("id", goodsListBean.getId());
            startActivity(intent);
        } else {
            SearchDbEty searchDbEty = (SearchDbEty) parent.getItemAtPosition(position);
            intent.setClass(this, ProductDetailsAty.class);
            intent.putExtra("id", searchDbEty.getProductid());
            startActivity(intent);
        }

    }

    /**
     * 保存搜索记录
     */
    private void SaveData(SearchEty.GoodsListBean _ety) {
        SearchDbEty searchDbEty = new SearchDbEty();
        searchDbEty.setGood_name(_ety.getGoods_name());
        searchDbEty.setProductid(_ety.getId());
        // Stores the save time in milliseconds.
        long timestamp = System.currentTimeMillis();
        searchDbEty.setTimestamp(timestamp);
        try {
            // The in-memory list changes only when AddRecord returns true; a DbException is
            // printed and the list is left as it was.
            boolean flag = dbUtils.AddRecord(searchDbEty);
            if (flag) {
                if (searchDbEties != null) {
                    // A non-null list means GetHistory already built searchDbAdp, so notifying the
                    // adapter is enough; the new record goes to the end of the in-memory list.
                    searchDbEties.add(searchDbEty);
                    searchDbAdp.notifyDataSetChanged();
                } else {
                    // With no list yet, the history is reloaded from the database and a fresh
                    // adapter is attached.
                    searchDbEties = dbUtils.GetRecord();
                    searchDbAdp = new SearchDbAdp(this, searchDbEties);
                    lv_history.setAdapter(searchDbAdp);
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
