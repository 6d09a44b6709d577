/*
 * Settings screen built on a list whose rows open web pages or feedback, clear the download folder
 * or check for an update, plus a logout button. The update path runs GetServerVersionNumber, then
 * processversion on the parsed VerSionEntity, then IsLatestVersion, which may show a prompt.
 * Confirming that prompt leads to downLoadApk, which opens the installer only after
 * isSignedLikeThisApp accepts the file. The logout and update prompts share one PromptDialog field
 * with this activity as listener, and hintdialog records which prompt is open so RightButtonClick
 * knows which action to run. The activity joins the application's activity stack in onCreate and
 * leaves it in onDestroy.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.base.SettingAdp;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.dialog.PromptDialog;
import com.cynolia.bangbangtrading.entity.VerSionEntity;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.Deletefile;
import com.cynolia.bangbangtrading.utils.SDPath;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.MyListView;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PackageName  com.cynolia.bangbangtrading
 * Debescription : 设置页面
 */
public class SettingAty extends AppCompatActivity implements AdapterView.OnItemClickListener, PromptDialog.MenuDialogListener {
    /**
     * Filled by x.view().inject in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.lv_setting)
    private MyListView lv_setting;
    /**
     * Alias of this, used where listeners and intents need the activity.
     */
    private SettingAty context;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Recreated on each version request, and the HTTP callbacks dismiss whichever instance is
     * current.
     */
    private ProgressDialog progressDialog;
    /**
     * Server reply from the latest version check; downLoadApk reads its download URL, so a
     * download only works after a check has succeeded.
     */
    private VerSionEntity verSionEntity;
    /**
     * Holds whichever prompt was shown last, so LiftButtonClick and RightButtonClick dismiss that
     * one.
     */
    private PromptDialog promptDialog;
    /**
     * Set to 1 when the logout prompt opens and 2 when the update prompt opens; RightButtonClick
     * treats any value other than 1 as the update case.
     */
    private int hintdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //   透明状态栏
            SetState.setTranslucentStatus(this, 0);
        }
        context = this;
        //将当前Activity加入栈
        MyApplicaction.getController().getActivityManager().pushActivity(context);
        // Injection must run before initview, which uses tv_title and lv_setting.
        x.view().inject(context);
        initview();
    }

    private void initview() {
        tv_title.setText("设置");
        // Row taps go to onItemClick, which acts on the row position alone.
        lv_setting.setOnItemClickListener(this);
        SettingAdp settingadp = new SettingAdp(this);
        lv_setting.setAdapter(settingadp);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.btn_exit})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_exit:
                // Set before the prompt is shown so that the confirm button triggers logout rather
                // than a download.
                hintdialog = 1;
                promptDialog = PromptDialog.newInstance("是否退出登录", "取消", "确认");
                promptDialog.Setistener(this);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                promptDialog.show(ft, "df");
                break;
        }
    }

    /**
     * 退出登录
     */
    private void ExitLogin() {
        // Clears the in-memory user id first, then the stored one.
        MyApplicaction.getController().setUser_id(null);
        SharedPreferences preferences = getSharedPreferences("bangbang", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores an empty string rather than removing the key, so StartAty's GetSaveInfo later
        // reads "" instead of its null default.
        editor.putString("user_id", "");
        // commit writes synchronously, so the cleared id is on disk before the activities close.
        editor.commit();
        //关闭所有的Activity
        MyApplicaction.getController().getActivityManager().popAllActivity();
        Intent intent = new Intent();
        intent.setClass(this, LoginAty.class);
        // Tells LoginAty that logout opened it.
        intent.putExtra("isexit", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map by position: 0 opens WebAty with type 1, 4 opens WebAty with type 0, 2 opens
        // feedback, 1 clears the download folder and 3 checks the version; any other position does
        // nothing.
        if (position == 0 || position == 2 || position == 4) {
            Intent intent = new Intent();
            if (position == 0) {
                intent.putExtra("type", 1);
                intent.setClass(context, WebAty.class);
            } else if (position == 2) {
                intent.setClass(context, OpinionFeedbackAty.class);
            } else {
                intent.putExtra("type", 0);
                intent.setClass(context, WebAty.class);
            }
            startActivity(intent);
        } else if (position == 1) {
            //清除缓存
            deletefile();
        } else if (position == 3) {
            //获取服务器版本号
            GetServerVersionNumber();
        }
    }

    /**
     * 获取服务器版本号
     */
    private void GetServerVersionNumber() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在获取当前版本!");
        // The request is a GET, with appid sent as a query parameter.
        RequestParams params = new RequestParams(InterfaceCom.SERVER_VERSION);
        params.addQueryStringParameter("appid", "YOUR_APP_ID");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Decode is used only for the log; Gson parses the raw string s.
                Log.e("版本号", Decode.decode(s));
                //取消dialog
                progressDialog.DisMiss();
                //实例化类
                Gson gson = new Gson();
                // Overwrites any earlier reply, so downLoadApk uses the newest URL.
                verSionEntity = gson.fromJson(s, VerSionEntity.class);
                processversion();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.DisMiss();
            }

            @Override
            public void onCancelled(CancelledException e) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 根据返回结果处理下一步操作
     */
    private void processversion() {
        // A res of 1 marks a usable reply; any other value only shows a failure toast.
        if (verSionEntity.getRes() == 1) {
            //比较版本号，服务器版本更高时提示更新
            IsLatestVersion();
        } else {
            T.show(this, "版本加载失败!", Toast.LENGTH_LONG);
        }
    }

    /**
     * 是否有最新版本
     */
    private void IsLatestVersion() {
        // The installed versionCode, or 0 if the lookup fails, in which case any server version
        // that rounds above 0 offers an update.
        int VersionCode = GetCurrentVersionCode();
        // ver_and is parsed as a decimal and rounded half up; a non-numeric string throws
        // NumberFormatException here.
        double parseDouble = Double.parseDouble(verSionEntity.getVer_and());
        long round = Math.round(parseDouble);
        // Example: with installed code 12, ver_and "12.6" rounds to 13 and shows the prompt, while
        // "12.4" rounds to 12 and counts as current.
        if (round > VersionCode) {
            showUpdataDialog();
        } else {
            T.show(this, "当前版本已经是最新版本", Toast.LENGTH_LONG);
        }
    }

    /**
     * 显示版本更新Dialog
     */
    private void showUpdataDialog() {
        // Marks the open prompt as the update prompt for RightButtonClick.
        hintdialog = 2;
        promptDialog = PromptDialog.newInstance("立即下载最新版本?", "取消", "确认");
        promptDialog.Setistener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        promptDialog.show(ft, "df");
    }

    /**
     * 获取当前版本号
     *
     * @return
     */
    private int GetCurrentVersionCode() {
        int versionCode = 0;
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 删除下载文件夹下的文件
     */
    private void deletefile() {
        // Empties the same folder that downLoadApk saves into, so this also removes downloaded
        // packages.
        Deletefile.delAllFile(SDPath.getSDPath(this));
        T.show(this, "清除完成", Toast.LENGTH_LONG);
    }

    /**
     * Activity生命周期方法
     */
    @Override
    protected void onDestroy() {
        // Removes this activity from the stack it joined in onCreate, after the superclass call.
        super.onDestroy();
        //关闭activity,弹出栈元素
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public void LiftButtonClick() {
        // The cancel button only closes the current prompt and leaves hintdialog unchanged.
        promptDialog.dismiss();
    }

    @Override
    public void RightButtonClick() {
        promptDialog.dismiss();
        // Picks the action by which prompt was shown last: logout for 1, download otherwise.
        if (hintdialog == 1) {
            ExitLogin();
        } else {
            downLoadApk();
        }
    }

    /**
     * 版本更新下载
     */
    private void downLoadApk() {
        // Taken from the last successful version check.
        String durl_and = verSionEntity.getDurl_and();
        RequestParams requestParams = new RequestParams(durl_and);
        //设置下载完成后的存储位置
        requestParams.setSaveFilePath(SDPath.getSDPath(this));
        // 自动为文件命名
        requestParams.setAutoRename(true);
        //发送请求回调方法
        x.http().post(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // Opens the installer only if the file is a package for this app signed with the
                // same certificates.
                if (!isSignedLikeThisApp(result)) {
                    T.show(SettingAty.this, "加载失败!", Toast.LENGTH_LONG);
                    return;
                }
                //安装apk
                //创建意图对象，打开系统安装模块
                Intent intent = new Intent("android.intent.action.VIEW");
                // Hands the file to the system installer through a file URI.
                intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                T.show(SettingAty.this, "加载失败!", Toast.LENGTH_LONG);
            }

            @Override
            public void onCancelled(CancelledException e) {
                T.show(SettingAty.this, "下载停止!", Toast.LENGTH_LONG);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // Shown when the transfer starts; no progress is shown, because onLoading is
                // empty.
                T.show(SettingAty.this, "正在版本更新中!", Toast.LENGTH_LONG);
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }
        });
    }

    /**
     * 校验下载的apk与当前应用包名及签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        // A missing file fails the check.
        if (apk == null) {
            return false;
        }
        PackageManager packageManager = getPackageManager();
        try {
            // Reads the archive's package info and signatures without installing it; null means
            // the file could not be parsed as a package.
            PackageInfo archive = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // A different package name fails before any signatures are compared.
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures one by one in order, so both sets must hold
            // the same certificates in the same order; null or empty arrays fail.
            return archive.signatures != null && installed.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed package info cannot be found, the check also fails.
            return false;
        }
    }


}
