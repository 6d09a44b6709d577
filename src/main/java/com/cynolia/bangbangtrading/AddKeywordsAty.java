/*
 * Lets the signed-in user view and add keywords. On open it fetches the current keyword list for
 * the controller's user_id into a GridView. The add button posts a trimmed keyword and, on
 * success, appends it to the grid locally without reloading. showkeywordsEty's goods_list is the
 * list handed to KeywordsAdp, and every later change mutates it in place before calling
 * notifyDataSetChanged. After at least one successful add, leaving by the back button or by system
 * back returns RESULT_OK; otherwise no result is set.
 */
package com.cynolia.bangbangtrading;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.KeywordsAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.AddkeywordsEty;
import com.cynolia.bangbangtrading.entity.KeywordsEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddKeywordsAty extends AppCompatActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.edt_keywords)
    private EditText edt_keywords;
    @ViewInject(R.id.gv_keywords)
    private GridView gv_keywords;
    private ProgressDialog progressDialog;
    /**
     * Holds the displayed list. After initview it is never replaced, only cleared, refilled or
     * appended to.
     */
    private KeywordsEty showkeywordsEty = new KeywordsEty();
    private KeywordsAdp mykeywordsadp;
    /**
     * Keeps the text that was sent, so processaddkeyword appends exactly the posted value even if
     * the input field has changed since.
     */
    private String str_keywords;
    private AddkeywordsEty addkeywordsEty;

    /**
     * Becomes true after the first successful add and never resets, so a later failed add still
     * returns RESULT_OK.
     */
    private boolean curiseditor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_keywords_aty);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("添加关键词");
        // The list must exist before the adapter is built, because the adapter is given this
        // instance.
        showkeywordsEty.setGoods_list(new ArrayList<String>());
        mykeywordsadp = new KeywordsAdp(this, showkeywordsEty.getGoods_list());
        gv_keywords.setAdapter(mykeywordsadp);
        GetKeywords();
    }

    private void GetKeywords() {
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams requestParams = new RequestParams(InterfaceCom.KEYWORDS);
        requestParams.addQueryStringParameter("user_id", user_id);
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中!");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("查询关键字", Decode.decode(s));
                KeywordsEty keywordsEty = new Gson().fromJson(s, KeywordsEty.class);
                processkeyword(keywordsEty);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(AddKeywordsAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });
    }

    private void processkeyword(KeywordsEty keywordsEty) {
        // Status 1 replaces the grid contents with the server list. Any other status empties the
        // grid rather than keeping stale entries.
        if (keywordsEty.getStatus() == 1) {
            showkeywordsEty.getGoods_list().clear();
            showkeywordsEty.getGoods_list().addAll(keywordsEty.getGoods_list());
            mykeywordsadp.notifyDataSetChanged();
        } else {
            showkeywordsEty.getGoods_list().clear();
            mykeywordsadp.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * xUtils binds this private method to both ids during injection in onCreate.
     */
    @Event(value = {R.id.img_back, R.id.tv_add}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_add:
                AddKeyWords();
                break;
            case R.id.img_back:
                if (curiseditor) {
                    // Without setResult the caller receives the default RESULT_CANCELED. The
                    // intent carries no extras, only the result code.
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    private void AddKeyWords() {
        str_keywords = edt_keywords.getText().toString().trim();
        // Empty or whitespace-only input stops here with a prompt and sends no request.
        if (TextUtils.isEmpty(str_keywords)) {
            T.show(this, "请输入关键字!", Toast.LENGTH_SHORT);
            return;
        }
        String user_id = MyApplicaction.getController().getUser_id();
        RequestParams requestParams = new RequestParams(InterfaceCom.ADDKEYWORDS);
        requestParams.addBodyParameter("user_id", user_id);
        requestParams.addBodyParameter("goods_name", str_keywords);
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在操作中!");
        // Unlike the list query, this call sends user_id and the keyword as POST body parameters,
        // with the keyword named goods_name.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("添加关键字", Decode.decode(s));
                addkeywordsEty = new Gson().fromJson(s, AddkeywordsEty.class);
                processaddkeyword();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
                T.show(AddKeywordsAty.this, getString(R.string.fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException e) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });
    }

    private void processaddkeyword() {
        // Only status 0 counts as failure and shows the server's msg. Any other value, not just 1,
        // is treated as success.
        if (addkeywordsEty.getStatus() == 0) {
            T.show(this, addkeywordsEty.getMsg(), Toast.LENGTH_SHORT);
        } else {
            SetCurEditor();
            showkeywordsEty.getGoods_list().add(str_keywords);
            mykeywordsadp.notifyDataSetChanged();
        }
    }

    public void SetCurEditor() {
        this.curiseditor = true;
    }

    /**
     * Mirrors the back-button branch so the system back key reports the same result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (curiseditor) {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
