/*
 * Collects free-text feedback and posts it with the current user id to the FEEDBACK endpoint. The
 * submit button validates first, and only non-empty trimmed text is sent while a dialog is shown.
 * The parsed reply's status decides whether the screen closes.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.FeedbackEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈
 */

public class OpinionFeedbackAty extends AppCompatActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;//界面标题
    @ViewInject(R.id.edt_content)
    private EditText edt_content;//反馈内容
    /**
     * Filled by IsParams as a side effect. SubmitFeedbackData sends this value, so IsParams must
     * run first.
     */
    private String str_content;//反馈内容文本
    private ProgressDialog progressDialog;//等待刷新框
    private FeedbackEty feedbackEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_feedback_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Paired with popActivity in onDestroy.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // Must run before initview, which writes to the injected tv_title.
        x.view().inject(this);
        initview();
    }

    @Event(value = {R.id.img_back, R.id.bt_submit}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_submit://提交反馈
                SubmitFeedbackData();
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void SubmitFeedbackData() {
        // When the trimmed text is empty, nothing is sent and no dialog is shown.
        if (IsParams()) {
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在反馈中");
            String user_id = MyApplicaction.getController().getUser_id();
            RequestParams params = new RequestParams(InterfaceCom.FEEDBACK);
            // Sent as POST body parameters, not as query-string values.
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("text", str_content);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("反馈回调", Decode.decode(result));
                    feedbackEty = new Gson().fromJson(result, FeedbackEty.class);
                    processdata();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    T.show(OpinionFeedbackAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
                    progressDialog.DisMiss();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    // xUtils calls onFinished after success, error or cancel, so the dialog is
                    // dismissed here once the reply has been handled.
                    progressDialog.DisMiss();

                }
            });
        }
    }

    /**
     * The server's msg is shown whatever the status. Only status 1 closes the screen; with any
     * other status the typed text stays so the user can retry.
     */
    private void processdata() {
        T.show(this, feedbackEty.getMsg(), Toast.LENGTH_SHORT);
        if (feedbackEty.getStatus() == 1) {
            finish();
        }
    }

    /**
     * Trims the input before checking, so text made only of spaces counts as empty and shows the
     * hint. Returns true only for non-empty text.
     */
    private boolean IsParams() {
        boolean valid = false;
        str_content = edt_content.getText().toString().trim();
        if (TextUtils.isEmpty(str_content)) {
            T.show(this, "请填写反馈的信息", Toast.LENGTH_SHORT);
        } else {
            valid = true;
        }
        return valid;
    }

    private void initview() {
        tv_title.setText("意见反馈");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
