/*
 * Login screen with two ways in: a phone-number and password login, and a WeChat login through
 * ShareSDK. Each way ends in a POST to the app's server, and the parsed JSON reply decides where
 * the user goes next. Password login runs from OnClick through RequestLogin and the IsParams check
 * to processlogin and SaveUserData. WeChat login starts with showUser, and the listener methods
 * hand results to mHandle, which runs WxLogin, then IsParamsWx, then processwx. The userId,
 * mob_userName and userIcon fields carry the WeChat profile between those steps and into
 * BindingAccountAty. Both ways need a non-empty "clientid" in the "bangbang" preferences.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.LoginEty;
import com.cynolia.bangbangtrading.entity.WxLoginEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.MobileUtil;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginAty extends AppCompatActivity implements PlatformActionListener {
    /**
     * Request code for BindingAccountAty; onActivityResult matches on it to retry the WeChat
     * login.
     */
    private static final int WXLOGIN = 0;
    @ViewInject(R.id.tv_registered)
    private TextView tv_registered;
    @ViewInject(R.id.tv_retrieve)
    private TextView tv_retrieve;
    @ViewInject(R.id.edt_username)
    private EditText edt_username;
    @ViewInject(R.id.edt_password)
    private EditText edt_password;
    @ViewInject(R.id.v_head)
    private View v_head;
    /**
     * Reply parsed from the latest password-login request, read afterwards by processlogin and
     * SaveUserData.
     */
    private LoginEty loginEty;
    private String str_username;
    private String str_password;
    /**
     * Re-read from preferences on every validation, sent as client_id and copied into the
     * application controller.
     */
    private String clientid;
    /**
     * True means a successful login starts MainActivity; false means it returns RESULT_OK to the
     * calling activity.
     */
    private boolean isexit;
    private ProgressDialog progressDialog;
    private WxLoginEty wxLoginEty;
    /**
     * WeChat user id set in onComplete; it is sent as openid and is reused when the binding screen
     * returns.
     */
    private String userId;
    private String mob_userName;
    private String userIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialised here, before OnClick can look up the WeChat platform.
        ShareSDK.initSDK(getApplicationContext());
        setContentView(R.layout.activity_login_aty);
        // Injection must follow setContentView so that the @ViewInject fields resolve and the
        // @Event handler is bound; v_head is used just below.
        x.view().inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 1);
            v_head.setVisibility(View.VISIBLE);
        } else {
            v_head.setVisibility(View.GONE);
        }
        initview();
    }

    private void initview() {
        initloginuser();
        // Defaults to false when the extra is absent, so a plain launch returns its result to the
        // caller.
        isexit = getIntent().getBooleanExtra("isexit", false);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on afterwards, as the next lines do.
        tv_registered.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_retrieve.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_registered.getPaint().setAntiAlias(true);
        tv_retrieve.getPaint().setAntiAlias(true);
    }

    private void initloginuser() {
        // Missing keys give empty strings. SaveUserData removes "password" on success, so after a
        // login only the username is prefilled.
        SharedPreferences sharedPreferences = getSharedPreferences("bangbang", MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        String password = sharedPreferences.getString("password", "");
        edt_username.setText(username);
        edt_password.setText(password);
    }

    /**
     * 处理页面按钮点击事件
     *
     * @param view
     */
    @Event(value = {R.id.img_back, R.id.bt_login, R.id.tv_registered, R.id.tv_retrieve, R.id.img_wxlogin}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        // One intent serves both navigation cases; the other cases leave it unused.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_login:
                RequestLogin();
                break;
            case R.id.tv_registered:
                intent.setClass(this, RegisteredAty.class);
                startActivity(intent);
                break;
            case R.id.tv_retrieve:
                intent.setClass(this, RetrievePwdAty.class);
                startActivity(intent);
                break;
            case R.id.img_wxlogin:
                // getPlatform can return null, and authorize returns early in that case.
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(plat);
                break;
        }
    }

    /**
     * 获取微信权限
     *
     * @param plat
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        // The listener is registered before showUser so that onComplete, onError or onCancel reach
        // this activity.
        plat.setPlatformActionListener(this);
        plat.showUser(null);
    }

    /**
     * 请求接口
     */
    private void RequestLogin() {
        // Besides validating, IsParams fills str_username, str_password and clientid, which the
        // request below uses.
        if (IsParams()) {
            RequestParams entity = new RequestParams(InterfaceCom.LOGIN);
            entity.addParameter("user_name", str_username);
            entity.addBodyParameter("password", str_password);
            entity.addBodyParameter("client_type", "android");
            entity.addBodyParameter("client_id", clientid);
            // A new dialog is made for each request, so the callbacks dismiss the one shown for
            // this request.
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "登录中");
            x.http().post(entity, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The decoded text is only logged; Gson parses the raw result string.
                    Log.e("登录请求", Decode.decode(result));
                    loginEty = new Gson().fromJson(result, LoginEty.class);
                    processlogin();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.DisMiss();
                    T.show(LoginAty.this, getString(R.string.fail), Toast.LENGTH_LONG);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    // xUtils calls onFinished after success, error or cancel, so this is where the
                    // dialog closes on the success path.
                    progressDialog.DisMiss();
                }
            });
        }
    }

    /**
     * 处理登录请求状态
     */
    private void processlogin() {
        // A status of 1 counts as success; any other value shows the server's msg as a toast.
        if (loginEty.getStatus() == 1) {
            SaveUserData();
            Intent intent = new Intent();
            // Launched from an exit flow, the screen opens MainActivity; otherwise it reports
            // RESULT_OK with an empty intent and closes.
            if (isexit) {
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            T.show(this, loginEty.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 保存用户信息
     */
    private void SaveUserData() {
        // The controller's user_id is what MainActivity.IsLogin checks, so it must be set before
        // this screen finishes.
        MyApplicaction.getController().setUser_id(loginEty.getUser_id());
        SharedPreferences sharedPreferences = getSharedPreferences("bangbang", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", str_username);
        // The username is kept and the password removed, so the next visit prefills only the
        // account field.
        editor.remove("password");
        editor.putString("user_id", loginEty.getUser_id());
        // commit writes synchronously, so the preferences are stored before finish runs.
        editor.commit();
    }

    /**
     * 校验参数
     */
    private boolean IsParams() {
        // The trimmed values are stored in fields and sent in the request. Input of "  " trims to
        // "" and hits the first check.
        str_username = edt_username.getText().toString().trim();
        str_password = edt_password.getText().toString().trim();
        SharedPreferences sharedPreferences = getSharedPreferences("bangbang", MODE_PRIVATE);
        clientid = sharedPreferences.getString("clientid", "");
        // Checks run in order, and the first failure shows its toast and returns false. A valid
        // phone number with an empty clientid is blocked at the fourth check.
        if (TextUtils.isEmpty(str_username)) {
            T.show(this, "请输入登录账号", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(str_password)) {
            T.show(this, "请输入登录密码", Toast.LENGTH_LONG);
        } else if (!MobileUtil.isMobileNO(str_username)) {
            T.show(this, "请输入正确的账号格式", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(clientid)) {
            T.show(this, "正在初始化信息!", Toast.LENGTH_LONG);
        } else {
            // The clientid reaches the controller only when every check has passed.
            MyApplicaction.getController().setClientid(clientid);
            return true;
        }
        return false;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.e("微信登录三方完成+", "回调完成");
        // Message codes are 1 for cancel, 2 for complete and 3 for error, matching the cases in
        // mHandle.
        Message msg = new Message();
        msg.what = 2;
        // The profile fields are set before sendMessage so that processwx can later pass
        // mob_userName and userIcon to the binding screen.
        userId = platform.getDb().getUserId();
        msg.obj = userId;
        mob_userName = platform.getDb().getUserName();
        userIcon = platform.getDb().getUserIcon();
        mHandle.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.e("微信登录三方错误", platform.getDb().toString());
        Message msg = new Message();
        msg.what = 3;
        mHandle.sendMessage(msg);
        // The account is removed only after the message is queued; the handler does not read the
        // platform.
        platform.removeAccount();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.e("微信登录三方取消", "三方登录取消");
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getDb().getUserId();
        mHandle.sendMessage(msg);
        platform.removeAccount();
    }

    /**
     * Created on the main thread when the activity is built, so handleMessage runs there, where
     * toasts, dialogs and activity starts are allowed.
     */
    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    T.show(LoginAty.this, "取消授权", Toast.LENGTH_SHORT);
                    break;
                case 2:
                    // This local shadows the field but holds the same value, which onComplete set
                    // just before sending.
                    String userId = (String) msg.obj;
                    WxLogin(userId);
                    break;
                case 3:
                    T.show(LoginAty.this, "授权失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * The parameter is sent as openid while IsParamsWx checks the userId field; both call sites
     * pass that same field.
     */
    private void WxLogin(String userId) {
        if (IsParamsWx()) {
            Log.e("微信登录", userId + "---" + clientid);
            RequestParams entity = new RequestParams(InterfaceCom.WXLOGIN);
            entity.addBodyParameter("openid", userId);
            entity.addBodyParameter("client_type", "android");
            entity.addBodyParameter("client_id", clientid);
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在登录中!");
            x.http().post(entity, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("微信登录", Decode.decode(result));
                    wxLoginEty = new Gson().fromJson(result, WxLoginEty.class);
                    processwx();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.DisMiss();
                    T.show(LoginAty.this, getString(R.string.fail), Toast.LENGTH_LONG);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    progressDialog.DisMiss();
                }
            });
        }
    }

    /**
     * Like IsParams, but it checks the WeChat userId instead of the phone number and password.
     */
    private boolean IsParamsWx() {
        SharedPreferences sharedPreferences = getSharedPreferences("bangbang", MODE_PRIVATE);
        clientid = sharedPreferences.getString("clientid", "");
        if (TextUtils.isEmpty(userId)) {
            T.show(this, "为检查到微信登录信息!", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(clientid)) {
            T.show(this, "正在初始化信息!", Toast.LENGTH_LONG);
        } else {
            MyApplicaction.getController().setClientid(clientid);
            return true;
        }
        return false;
    }

    /**
     * 处理微信登录 返回的状态
     */
    private void processwx() {
        // Status 1 means the server matched the openid to an account. Any other status opens
        // BindingAccountAty with the WeChat profile instead.
        if (wxLoginEty.getStatus() == 1) {
            MyApplicaction.getController().setUser_id(wxLoginEty.getUser_id());
            SharedPreferences sharedPreferences = getSharedPreferences("bangbang", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only user_id is stored here; the username saved by a password login is left
            // untouched.
            editor.putString("user_id", wxLoginEty.getUser_id());
            editor.commit();
            Intent intent = new Intent();
            if (isexit) {
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, BindingAccountAty.class);
            intent.putExtra("mob_userName", mob_userName);
            intent.putExtra("userIcon", userIcon);
            intent.putExtra("userId", userId);
            // The result arrives in onActivityResult under WXLOGIN.
            startActivityForResult(intent, WXLOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whenever data is non-null, whatever the resultCode, the login is retried with the stored
        // userId so the newly bound account can be found.
        switch (requestCode) {
            case WXLOGIN:
                if (data != null) {
                    WxLogin(userId);
                }
                break;
        }
    }
}
