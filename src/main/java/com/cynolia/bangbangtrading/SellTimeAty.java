/*
 * Lists the auction durations and returns the tapped one to the screen that opened it. A tap marks
 * that row in the adapter, reads the row's string, returns it as the "time" extra with RESULT_OK,
 * and closes. The back button closes without setting a result, so the caller gets no data.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.base.SellTimeAdp;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.views.MyListView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*  选择拍卖时间
*
* */
public class SellTimeAty extends AppCompatActivity implements AdapterView.OnItemClickListener  {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_time)
    private MyListView lv_time;

    private SellTimeAdp selltimeadp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_time_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,0);
        }
        // Registered with the app's activity manager here and removed in onDestroy.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        lv_time.setOnItemClickListener(this);
        tv_title.setText("拍卖时间");
        selltimeadp = new SellTimeAdp(this);
        lv_time.setAdapter(selltimeadp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selltimeadp.SetCurPosition(position);
        selltimeadp.notifyDataSetChanged();
        // This label is passed back unchanged; SellProductAty shows it and turns it into a
        // duration code.
        String time = (String) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("time",time);
        setResult(RESULT_OK,intent);
        finish();
    }
    @Event(type = View.OnClickListener.class,
            value = {R.id.img_back})
    private void OnClick(View view){
        Intent intent = new Intent();
        switch (view.getId()) {
            // No result is set, so the caller receives null data and keeps its earlier choice.
            case R.id.img_back://返回
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
