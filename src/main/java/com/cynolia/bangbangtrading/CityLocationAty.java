/*
 * Shows a city picker: a worker thread reads provinces and cities from the local "city_db" SQLite
 * table, tags each city with an upper-case first letter, sorts them by that letter and puts six
 * fixed hot cities in front. The finished list is posted through mHandler to the main thread,
 * which builds the CityAdp adapter and closes the progress dialog. SideBar letter touches ask the
 * adapter where a letter's section starts and scroll the outer MyScrollView there. Picking a row,
 * or tapping the located-city text, stores the choice in the application controller, returns
 * RESULT_OK and finishes.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.bangbangtrading.base.CityAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.CityEty;
import com.cynolia.bangbangtrading.utils.ConverterToFirstSpellUtil;
import com.cynolia.bangbangtrading.utils.DatabaseHelper;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;
import com.cynolia.bangbangtrading.views.MyScrollView;
import com.cynolia.bangbangtrading.views.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 城市定位的界面
 */
public class CityLocationAty extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_location_city)
    private TextView tv_location_city;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.sidebar)
    private SideBar sidebar;
    @ViewInject(R.id.lv_city)
    private MyListView lv_city;
    @ViewInject(R.id.myscrollview)
    private MyScrollView myscrollview;

    /**
     * Stays null until mHandler has received the loaded list.
     */
    private CityAdp cityAdp;
    private ProgressDialog progressdialog;

    /**
     * Paired by index with hotpid: hotcity[i] gets id hotpid[i], so hotpid must be at least as
     * long as hotcity.
     */
    private String[] hotcity = {"北京市", "上海市", "广州市", "深圳市", "杭州市", "成都市"};
    private int[] hotpid = {110000, 310000, 440100, 440300, 330100, 510100};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_location_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Registered with the app's activity manager here and removed again in onDestroy.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // xUtils fills the @ViewInject fields and binds the @Event click method; initview must run
        // after this or its views are still null.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        lv_city.setOnItemClickListener(this);
        tv_title.setText("城市定位");
        sidebar.setOnTouchingLetterChangedListener(sidrbarlistener);
        GetListData();
    }

    /**
     * The dialog opened here is closed only in mHandler, once the list has been built.
     */
    private void GetListData() {
        progressdialog = new ProgressDialog();
        progressdialog.ShowDialog(this, "初始化城市");

        // The database reads and sorting run off the main thread; the result is handed back as
        // Message.obj, not by touching views from this thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<CityEty> cityEties = GetCitySortList();
                List<CityEty> hotcityEties = AddHotCity();
                // The hot cities go in after sorting, so they always lead the list: six hot
                // entries, then the letter-sorted cities.
                cityEties.addAll(0, hotcityEties);
                Message message = new Message();
                message.obj = cityEties;
                mHandler.sendMessage(message);
            }
        });
        thread.start();

    }

    //添加要显示的热门城市链
    private List<CityEty> AddHotCity() {
        List<CityEty> citys = new ArrayList<>();
        for (int i = 0; i < hotcity.length; i++) {
            CityEty city = new CityEty();
            city.setName(hotcity[i]);
            city.setPid(hotpid[i]);
            // Hot entries carry this label in the first-letter field instead of a letter, which
            // keeps them apart from the A–Z sections.
            city.setFirstletter("热门城市");
            citys.add(city);
        }
        return citys;
    }

    //获取城市列表按照字母的顺辅排序
    private List<CityEty> GetCitySortList() {
        // Municipalities are kept as single entries; any other province is swapped for its child
        // rows, found by matching their bid to the province's pid.
        List<CityEty> citys = GetProvince();
        List<CityEty> allcity = new ArrayList<>();
        for (int i = 0; i < citys.size(); i++) {
            CityEty cityEty = citys.get(i);
            String cityname = cityEty.getName();
            boolean iscity = Iscity(cityname);
            if (iscity) {
                allcity.add(cityEty);
            } else {
                List<CityEty> citylist = GetCity(String.valueOf(cityEty.getPid()));
                allcity.addAll(citylist);
            }
        }
        for (int i = 0; i < allcity.size(); i++) {
            CityEty cityEty = allcity.get(i);
            String cityEtyname = cityEty.getName();
            String firstletter = ConverterToFirstSpellUtil.converterToFirstSpell(String.valueOf(cityEtyname.charAt(0)));
            // These four names are always put under "C", whatever the converter returns for their
            // first character.
            if (TextUtils.equals("长沙市", cityEtyname) || TextUtils.equals("重庆市", cityEtyname) || TextUtils.equals("长治市", cityEtyname) || TextUtils.equals("长春市", cityEtyname)) {
                cityEty.setFirstletter("C");
            } else {
                // Any other city gets the converter's output for its first character, upper-cased.
                cityEty.setFirstletter(firstletter.toUpperCase());
            }
        }
        //将城市按照字母顺序排序
        Collections.sort(allcity, new Comparator<CityEty>() {
            @Override
            public int compare(CityEty lhs, CityEty rhs) {
                char char1 = lhs.getFirstletter().charAt(0);
                char char2 = rhs.getFirstletter().charAt(0);
                int result = 0;
                if (char1 > char2) {
                    result = 1;
                } else if (char1 == char2) {
                    result = 0;
                } else {
                    result = -1;
                }
                return result;
            }
        });
        return allcity;
    }

    /**
     * Top-level rows are those with bid 0 and a non-zero pid. Each call opens and closes its own
     * DatabaseHelper.
     */
    private List<CityEty> GetProvince() {
        List<CityEty> citys = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(this, "city_db", null, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from city_db where bid = 0 and pid!=0", null);
        while (c.moveToNext()) {
            CityEty city = new CityEty();
            int pid = c.getInt(c.getColumnIndex("pid"));
            String name = c.getString(c.getColumnIndex("name"));
            city.setPid(pid);
            city.setName(name);
            citys.add(city);
        }
        c.close();
        databaseHelper.close();
        return citys;
    }

    /**
     * Returns the rows whose bid equals the given parent id, passed as a bound query argument; no
     * match gives an empty list.
     */
    private List<CityEty> GetCity(String bid) {
        List<CityEty> citys = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(this, "city_db", null, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from city_db where bid = ?", new String[]{bid});
        while (c.moveToNext()) {
            CityEty city = new CityEty();
            int pid = c.getInt(c.getColumnIndex("pid"));
            String name = c.getString(c.getColumnIndex("name"));
            city.setPid(pid);
            city.setName(name);
            citys.add(city);
        }
        c.close();
        databaseHelper.close();
        return citys;
    }

    /**
     * Only these four exact names count; every other top-level row is expanded into its cities.
     */
    private boolean Iscity(String cityname) {
        return TextUtils.equals("北京市", cityname) || TextUtils.equals("天津市", cityname) || TextUtils.equals("上海市", cityname) || TextUtils.equals("重庆市", cityname);
    }

    /**
     * A Handler built without a Looper uses the thread that creates it; this field is set up with
     * the activity, so handleMessage runs on the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<CityEty> cityEties = (List<CityEty>) msg.obj;
            cityAdp = new CityAdp(CityLocationAty.this, cityEties);
            lv_city.setAdapter(cityAdp);
            progressdialog.DisMiss();
        }
    };

    /**
     * The located-city text saves only the name, leaving the stored default city id as it was.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.tv_location_city})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_location_city:
                String city = tv_location_city.getText().toString().trim();
                MyApplicaction.getController().setDefault_city(city);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 滚动城市的相关
     */
    private SideBar.OnTouchingLetterChangedListener sidrbarlistener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            // The adapter maps the touched letter to the list position where its section starts;
            // the letter is also shown in a toast.
            int positionForSection = cityAdp.getPositionForSection(s.charAt(0));
            T.show(CityLocationAty.this, s, Toast.LENGTH_LONG);
            calculatelocation(positionForSection, s);
        }
    };


    //根据字母在列表中的位置计算滚动距离
    private void calculatelocation(int positionForSection, String s) {
        // The list sits inside the scroll view, so targets are measured from the list's own top.
        int top = lv_city.getTop();
        if (positionForSection == 0) {
            // Position 0 is the list's first row, so scrolling to the list's top is enough.
            myscrollview.smoothScrollTo(0, top);
        } else if (positionForSection > 0) {
            // The section's first row: MyListView lays out every row, so the row's top is its
            // offset in the list. A letter without cities (-1) leaves the list where it is.
            myscrollview.smoothScrollTo(0, top + lv_city.getChildAt(positionForSection).getTop());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the CityEty built by GetListData; its name and pid (as text) become the
        // app's default city.
        CityEty city = (CityEty) parent.getItemAtPosition(position);
        MyApplicaction.getController().setDefault_city(city.getName());
        MyApplicaction.getController().setDefault_city_id(String.valueOf(city.getPid()));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
