/*
 * Lets the user pick a goods category in two levels and returns the choice to the caller. On
 * create it fetches the category tree from InterfaceCom.GOODS_TYPE with a progress dialog and
 * parses it with Gson into GoodListEty. It then fills the first-level list and shows the second
 * level of the first entry. Clicking a first-level row swaps in that row's second-level list.
 * Clicking a second-level row ends the activity with RESULT_OK and the entry's "id" and "typename"
 * extras. Both lists share this activity's onItemClick, which tells them apart by the parent view
 * id.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.GoodTypeAdp;
import com.cynolia.bangbangtrading.base.GoodTypeSecondAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.GoodListEty;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  商品分类界面
 */
public class ProductClassofyAty extends AppCompatActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv_cate_first)
    private ListView lv_cate_first;
    @ViewInject(R.id.lv_cate_second)
    private ListView lv_cate_second;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Holds the parsed response; it is set in onSuccess and read by processdata.
     */
    private GoodListEty goodListEty;
    /**
     * Kept so that onItemClick can tell it which first-level row is selected.
     */
    private GoodTypeAdp goodTypeAdp;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_classofy_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("选择分类");
        lv_cate_first.setOnItemClickListener(this);
        lv_cate_second.setOnItemClickListener(this);
        GetCateTypeData();
    }

    /**
     *   获取商品分类数据
     */
    private void GetCateTypeData() {
        // A new dialog is created on each load and kept in the field so that the callbacks can
        // dismiss it.
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"正在加载中");
        RequestParams params=new RequestParams(InterfaceCom.GOODS_TYPE);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                goodListEty=new Gson().fromJson(result,GoodListEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.DisMiss();
                T.show(ProductClassofyAty.this,getString(R.string.fail),Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) { progressDialog.DisMiss(); }

            // onSuccess does not dismiss the dialog, so this callback is what closes it after a
            // successful load.
            @Override
            public void onFinished() { progressDialog.DisMiss(); }
        });
    }

    /**
     *   处理分类数据
     */
    private void processdata() {
        goodTypeAdp=new GoodTypeAdp(this,goodListEty.getType_list());
        lv_cate_first.setAdapter(goodTypeAdp);
        // With an empty type list the first list stays empty and no second list is set.
        if (goodListEty.getType_list().size()>0){
            SetSecondList(goodListEty.getType_list().get(0).getSecond_list());
        }
    }

    /**
     *   设置二级分类数据
     * @param secondlist
     */
    private void SetSecondList(List<GoodListEty.SecondLiseBean> secondlist) {
        // An empty second list clears the right-hand list, so the previous category's entries do
        // not stay visible.
        if (secondlist.size()>0){
            GoodTypeSecondAdp goodTypeSecondAdp=new GoodTypeSecondAdp(this,secondlist);
            lv_cate_second.setAdapter(goodTypeSecondAdp);
        }else {
            lv_cate_second.setAdapter(null);
        }
    }

    @Event(type = View.OnClickListener.class,value = {R.id.img_back})
    private void OnClick(View v){
        Intent intent=new Intent();
        switch (v.getId()){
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
        switch (parent.getId()){
            case R.id.lv_cate_first:
                // For example, clicking row 2 shows that type's second list and passes 2 to the
                // adapter before it redraws.
                GoodListEty.TypeListBean typeListBean = (GoodListEty.TypeListBean) parent.getItemAtPosition(position);
                SetSecondList(typeListBean.getSecond_list());
                goodTypeAdp.SetPosition(position);
                goodTypeAdp.notifyDataSetChanged();
                break;
            case R.id.lv_cate_second://二级分类列表点击
                GoodListEty.SecondLiseBean secondlist = (GoodListEty.SecondLiseBean) parent.getItemAtPosition(position);
                Intent intent=new Intent();
                intent.putExtra("id",secondlist.getId());
                intent.putExtra("typename",secondlist.getType_name());
                // The caller receives the second-level id and name; only second-level entries can
                // be returned.
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
}
