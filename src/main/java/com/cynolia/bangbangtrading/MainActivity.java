/*
 * Main screen with four tabs: a RadioGroup switches between four fragments that share one
 * container. The home fragment is added at startup; the other three are added on first selection
 * and afterwards only hidden and shown. mFragmentList records every added fragment so that
 * hideAndShowFragment can hide whatever is visible before showing the chosen one. The message tab,
 * the profile tab and the sell button go through IsLogin; when the application controller holds no
 * user id, it opens LoginAty and the tab selection reverts. Location permission is checked at
 * startup and again before SellProductAty opens, and leaving the app takes two back presses within
 * two seconds.
 */
package com.cynolia.bangbangtrading;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cynolia.bangbangtrading.dialog.HintDialogFragment;
import com.cynolia.bangbangtrading.dialog.PromptDialog;
import com.cynolia.bangbangtrading.fragment.Fragment_Home;
import com.cynolia.bangbangtrading.fragment.Fragment_Info;
import com.cynolia.bangbangtrading.fragment.Fragment_Msg;
import com.cynolia.bangbangtrading.fragment.Fragment_Puy;
import com.cynolia.bangbangtrading.utils.DatabaseUtil;
import com.cynolia.bangbangtrading.utils.ScreenSize;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, PromptDialog.MenuDialogListener {
    /**
     * Request code passed both to requestPermissions and to the explanation dialog.
     */
    private static final int LOCATION_PERMISSION_CODE = 100;
    @ViewInject(R.id.radiogroup)
    private RadioGroup radiogroup;
    private Fragment_Home mfragmenthome;
    private Fragment_Puy mfragmentpuy;
    private Fragment_Msg mfragmentmsg;
    private Fragment_Info mfragmentinfo;
    /**
     * Fragments already added to the container; hideAndShowFragment walks this list to hide
     * visible ones.
     */
    private ArrayList<Fragment> mFragmentList;
    /**
     * Double-back window in milliseconds. touchTime starts at 0, so the first press always gets
     * the prompt.
     */
    long waitTime = 2000;
    long touchTime = 0;
    /**
     * Last tab that was accepted, used to restore the selection when a login check fails.
     */
    private int curtab = R.id.radio_home; // 默认首页位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 1);
        }
        // Pushed here and popped in onDestroy.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        x.view().inject(this);
        // initview needs the injected radiogroup, so it runs after inject.
        initview();
        DatabaseUtil.packDataBase(this);
    }

    private void initview() {
        // false: only ask for the permission here; the sell page is not opened at startup.
        checkLocationPermission(false);
        // This checks radio_home before the listener is attached on the next line, so no switch
        // fires; the home fragment is shown by its own add transaction.
        initButtonSzie();
        radiogroup.setOnCheckedChangeListener(this);
        mFragmentList = new ArrayList<Fragment>();
        // 初始话首页的fragment
        mfragmenthome = (Fragment_Home) getSupportFragmentManager().findFragmentByTag("home");
        if (mfragmenthome == null) {
            mfragmenthome = new Fragment_Home();
            getSupportFragmentManager().beginTransaction().add(R.id.ll_main_container, mfragmenthome, "home").commit();
        }
        mFragmentList.add(mfragmenthome);
        // 重建时已恢复的其他页
        mfragmentpuy = (Fragment_Puy) getSupportFragmentManager().findFragmentByTag("puy");
        mfragmentmsg = (Fragment_Msg) getSupportFragmentManager().findFragmentByTag("msg");
        mfragmentinfo = (Fragment_Info) getSupportFragmentManager().findFragmentByTag("info");
        for (Fragment restored : new Fragment[]{mfragmentpuy, mfragmentmsg, mfragmentinfo}) {
            if (restored != null) {
                mFragmentList.add(restored);
            }
        }


    }

    /**
     * 检查定位权限
     *
     * @param issell 已有权限时是否进入发布页
     */
    private void checkLocationPermission(boolean issell) {

        // Without the permission, a request is made and the sell page is not opened on this call;
        // with it, the page opens only when issell is true.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            //申请权限
            requestPermission(LOCATION_PERMISSION_CODE);
        } else {
            if (issell) {
                Intent intent = new Intent();
                intent.setClass(this, SellProductAty.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 申请权限
     *
     * @param permissioncode 申请的permission的常量
     */
    private void requestPermission(int permissioncode) {
        String permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
        if (!IsEmptyOrNullString(permission)) {
            // If the user has denied before, an explanation dialog carrying the request code is
            // shown; otherwise a toast appears and the system request is made directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                DialogFragment requestFragment = HintDialogFragment.newInstance(R.string.location_description_title,
                        R.string.location_description_why_we_need_the_permission, permissioncode);
                requestFragment.show(getFragmentManager(), HintDialogFragment.class.getSimpleName());

            } else {
                T.show(this, "需要定位权限，请在应用管理中开启权限!", Toast.LENGTH_LONG);
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        permissioncode);
            }
        }
    }

    /**
     * 判断字符是否为空
     *
     * @param str 要判断的字符
     * @return
     */
    public static boolean IsEmptyOrNullString(String str) {
        // null gives true, and "  " trims to length 0, so it gives true as well.
        return (str == null) || (str.trim().length() == 0);
    }

    /**
     * 设置首页导航栏按钮的大小
     */
    private void initButtonSzie() {
        // Every child of radiogroup must be a RadioButton with a top drawable (index 1); each top
        // icon is sized to a 24dp square.
        int dimens = ScreenSize.dip2px(this, 24);
        for (int i = 0; i < radiogroup.getChildCount(); i++) {
            RadioButton radiobutton = (RadioButton) radiogroup.getChildAt(i);
            Drawable[] drawables = radiobutton.getCompoundDrawables();
            drawables[1].setBounds(0, 0, dimens, dimens);
            // setCompoundDrawables keeps the bounds just set, unlike the intrinsic-bounds variant.
            radiobutton.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        radiogroup.check(R.id.radio_home);
    }

    /**
     * 关闭首页刷新动画
     */
    public void LoadonRefreshComplete() {
        // Delegates to the home fragment, which initview always creates or restores.
        mfragmenthome.LoadonRefreshComplete();
    }

    /**
     * 切换fragmentUI
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One transaction per change, committed inside hideAndShowFragment. If a login check
        // fails, it is never committed and group.check(curtab) fires this listener again, for
        // example re-selecting home after tapping messages while logged out.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.radio_home: // 首页
                hideAndShowFragment(fragmentTransaction, mfragmenthome);
                curtab = R.id.radio_home;
                break;
            case R.id.radio_puy: // 求购
                curtab = R.id.radio_puy;
                // The fragment is created once; the tag "puy" matches the lookup in initview.
                if (mfragmentpuy == null) {
                    mfragmentpuy = new Fragment_Puy();
                    fragmentTransaction.add(R.id.ll_main_container, mfragmentpuy, "puy");
                    mFragmentList.add(mfragmentpuy);
                }
                hideAndShowFragment(fragmentTransaction, mfragmentpuy);
                break;
            case R.id.radio_msg: // 消息
                if (IsLogin()) {
                    curtab = R.id.radio_msg;
                    if (mfragmentmsg == null) {
                        mfragmentmsg = new Fragment_Msg();
                        fragmentTransaction.add(R.id.ll_main_container, mfragmentmsg, "msg");
                        mFragmentList.add(mfragmentmsg);
                    }
                    hideAndShowFragment(fragmentTransaction, mfragmentmsg);
                } else {
                    group.check(curtab);
                }
                break;
            case R.id.radio_info: // 个人中心
                if (IsLogin()) {
                    curtab = R.id.radio_info;
                    if (mfragmentinfo == null) {
                        mfragmentinfo = new Fragment_Info();
                        fragmentTransaction.add(R.id.ll_main_container, mfragmentinfo, "info");
                        mFragmentList.add(mfragmentinfo);
                    } else {
                        // An existing profile fragment reloads its data on each revisit.
                        mfragmentinfo.GetInfoData();
                    }
                    hideAndShowFragment(fragmentTransaction, mfragmentinfo);
                } else {
                    group.check(curtab);
                }
                break;
        }
    }

    public void SetViewPargerHight(int width) {
        mfragmenthome.SetViewPargerHight(width);
    }

    private void hideAndShowFragment(FragmentTransaction fragmentTransaction, Fragment showfragment) {

        // The fragment about to be shown may be hidden here too; the show added next in the same
        // transaction wins.
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (mFragmentList.get(i).isVisible()) {
                fragmentTransaction.hide(mFragmentList.get(i));
            }
        }
        // commitAllowingStateLoss lets a switch happen after onSaveInstanceState without throwing.
        fragmentTransaction.show(showfragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Once the buy tab exists, this method only moves toward exiting when its menu is not
        // showing.
        if (mfragmentpuy != null) {
            boolean menuShow = mfragmentpuy.isMenuShow();
            if (!menuShow){
                ExitApp();
            }
        } else {
            ExitApp();
        }
    }

    private void ExitApp() {
        long currentTime = System.currentTimeMillis();
        // A first press at time t sets touchTime to t. A second press at t+1500 is under 2000, so
        // the app exits; at t+2500 the prompt shows again.
        if ((currentTime - touchTime) >= waitTime) {
            T.show(this, "再按一次退出", (int) waitTime);
            touchTime = currentTime;
        } else {
            finish();
            // finish closes this activity, then System.exit ends the whole process.
            System.exit(0);
        }
    }

    @Event(value = R.id.img_sell, type = View.OnClickListener.class)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_sell:
                if (IsLogin()) {
                    // true: open SellProductAty straight away if the permission is already
                    // granted.
                    checkLocationPermission(true);
                }
                break;
        }
    }

    @Override
    public void LiftButtonClick() {

    }

    @Override
    public void RightButtonClick() {

    }

    /**
     * 判断是否登录
     */
    private boolean IsLogin() {
        // Login state is the user_id held by the application controller, which LoginAty sets on
        // success.
        String user_id = MyApplicaction.getController().getUser_id();
        if (TextUtils.isEmpty(user_id)) {
            Intent intent = new Intent();
            intent.setClass(this, LoginAty.class);
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the pushActivity call in onCreate.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
