/*
 * Shows product categories in a grid. On creation it registers with the app's activity manager,
 * injects views and fetches the category list over HTTP while a progress dialog is shown. The JSON
 * reply is parsed with Gson into AllCatetypeEty, and its type list becomes the grid's adapter.
 * Tapping a cell opens CateProductAty with that entry's id under the goods_type extra. The
 * activity is popped from the manager in onDestroy, matching the push in onCreate.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.CateTypeAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.AllCatetypeEty;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CateTypeAty extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.gv)
    private GridView gv;
    private ProgressDialog progressDialog;
    /**
     * Holds the last parsed reply. It is set in the success callback and read by processdata, so
     * processdata may only run after a successful fetch.
     */
    private AllCatetypeEty allCatetypeEty;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_type_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Injection must come before initview, which uses the injected tv_title and gv and would
        // fail on null views otherwise.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("分类");
        gv.setOnItemClickListener(this);
        GetAllCateType();
    }

    private void GetAllCateType(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this,"正在加载中");
        RequestParams params = new RequestParams(InterfaceCom.ALLTYPES);
        // In xUtils, onFinished runs after success, error or cancel, so the dialog is dismissed on
        // every path. The error and cancel branches also dismiss it themselves.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // A malformed body makes Gson throw here, and processdata is then skipped.
                allCatetypeEty = gson.fromJson(s, AllCatetypeEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(CateTypeAty.this,getString(R.string.fail),Toast.LENGTH_SHORT);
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

    @Event(type = View.OnClickListener.class, value = {R.id.img_back,})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void processdata(){
        CateTypeAdp cateTypeAdp = new CateTypeAdp(CateTypeAty.this, allCatetypeEty.getType_list());
        gv.setAdapter(cateTypeAdp);
    }

    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This cast holds only if the adapter's items are TypeListBean instances, which are the
        // elements of the list handed to CateTypeAdp in processdata.
        AllCatetypeEty.TypeListBean cateTypeEty = (AllCatetypeEty.TypeListBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        // The category id is forwarded under the goods_type key, so the next screen knows which
        // category was tapped.
        intent.putExtra("goods_type",cateTypeEty.getId());
        intent.setClass(this,CateProductAty.class);
        startActivity(intent);
    }
}
