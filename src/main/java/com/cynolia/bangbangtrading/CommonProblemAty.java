/*
 * Loads the common-questions page: one GET to InterfaceCom.COMMONPROBLEM is parsed with Gson into
 * CommonProblemEty, and a status of 1 fills the list through CommonProblemAdp. Any other status,
 * or a failed request, shows a failure toast. The progress dialog opened before the request is
 * closed from the xUtils callbacks.
 */
package com.cynolia.bangbangtrading;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.CommonProblemAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.CommonProblemEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 常见问题的类
 */
public class CommonProblemAty extends AppCompatActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_problem)
    private ListView lv_problem;

    private CommonProblemEty commonProblemEty;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Views must be injected before initview sets the title and before the request can reach
        // lv_problem.
        x.view().inject(this);
        initview();
        GetCommonProblem();
    }

    //获取常见问题的数据
    private void GetCommonProblem() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        RequestParams params = new RequestParams(InterfaceCom.COMMONPROBLEM);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs a decoded copy of the response; Gson below parses the raw result string.
                Log.e("常见问题", Decode.decode(result));
                commonProblemEty = new Gson().fromJson(result, CommonProblemEty.class);
                processdata();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.DisMiss();
                T.show(CommonProblemAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so this also closes the
                // dialog on the success path.
                progressDialog.DisMiss();
            }
        });
    }

    /**
     * Runs on the callback that delivers onSuccess; only status 1 sets the adapter, so on failure
     * the list stays empty.
     */
    private void processdata() {
        if (commonProblemEty.getStatus() == 1) {
            CommonProblemAdp commonProblemAdp = new CommonProblemAdp(this, commonProblemEty.getAsk_answer_list());
            lv_problem.setAdapter(commonProblemAdp);
        } else {
            T.show(this, getString(R.string.fail), Toast.LENGTH_SHORT);
        }
    }

    private void initview() {
        tv_title.setText("常见问题");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back})
    private void OnClick(View v) {
        switch (v.getId()) {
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
}
