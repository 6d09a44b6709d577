/*
 * Launch screen that starts the push SDK, copies the saved user id into the application controller
 * and runs a circular countdown. MainActivity opens when the countdown reports onFinish or when
 * the user taps the countdown view, and the launch screen then finishes.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.cynolia.bangbangtrading.service.BangBangIntentService;
import com.cynolia.bangbangtrading.service.BangBangPushService;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.views.CostomCircleCountDown;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PackageName  com.cynolia.bangbangtrading
 * Debescription : 启动页
 */
public class StartAty extends AppCompatActivity implements CostomCircleCountDown.OnFinishAnimListener, View.OnClickListener {
    @ViewInject(R.id.costomCirc)
    private CostomCircleCountDown costomCirc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_aty);
        // Injection must run before costomCirc is used below.
        x.view().inject(this);
        // 个推push初始化
        PushManager.getInstance().initialize(this.getApplicationContext(), BangBangPushService.class);
        // 注册接收推送数据的 IntentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), BangBangIntentService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            /**
             *    透明状态栏
             */
            SetState.setTranslucentStatus(this, 1);
        }
        // Restores the login state before MainActivity can open.
        GetSaveInfo();
        costomCirc.startAnim();
        costomCirc.setOnClickListener(this);
        // onFinish is how the countdown hands over to MainActivity once it runs out.
        costomCirc.setOnFinishAnimListener(this);
    }

    /**
     * 获取缓存信息
     */
    private void GetSaveInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("bangbang", MODE_PRIVATE);
        // Null if no id was ever saved, or an empty string after logout in SettingAty, which
        // stores "" rather than removing the key.
        String user_id = sharedPreferences.getString("user_id", null);
        MyApplicaction.getController().setUser_id(user_id);
    }

    @Override
    public void onFinish() {
        //倒计结束跳转
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Finished so that Back from MainActivity does not return to the launch screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The tap path stops the countdown animation, then starts MainActivity in the same way as
        // onFinish.
        costomCirc.stopAnim();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
