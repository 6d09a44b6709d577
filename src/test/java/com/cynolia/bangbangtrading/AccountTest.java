/*
 * Robolectric tests of the account flows: registering, logging in, WeChat sign-in with mobile
 * binding, password retrieval and logging out. Each test drives the real activities against the
 * in-process API server set up by AppTest. Fresh numbers from `newMobile` keep users from clashing
 * across tests. `server.smsCode` and `server.userId` read back what the server recorded. Started
 * activities are not launched automatically: `opened` checks and pops the next started intent, and
 * the test starts that screen itself. Logins call `pushClientId` first, because until a client id
 * is saved LoginAty only answers 正在初始化信息!.
 */
package com.cynolia.bangbangtrading;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void registerThenLogIn() {
        LoginAty login = start(LoginAty.class, null);
        tap(login.findViewById(R.id.tv_registered));
        // The intent LoginAty fired is reused, so RegisteredAty sees exactly the extras it was
        // given.
        RegisteredAty reg = start(RegisteredAty.class, opened(login, RegisteredAty.class));
        String mobile = newMobile();
        type(reg, R.id.edt_username, mobile);
        tap(reg.findViewById(R.id.tv_code));
        // Waits until the code button's label ends with 重新获取, which is taken as the sign that the
        // code request was answered.
        waitFor(() -> ((TextView) reg.findViewById(R.id.tv_code)).getText().toString().endsWith("重新获取"));
        // Uses the code the server issued for this mobile.
        type(reg, R.id.edt_code, server.smsCode(mobile));
        type(reg, R.id.edt_password, "pw1234");
        tap(reg.findViewById(R.id.btn_registered));
        waitFor(reg::isFinishing);
        assertEquals("注册成功", toast());

        pushClientId();
        LoginAty again = start(LoginAty.class, null);
        type(again, R.id.edt_username, mobile);
        type(again, R.id.edt_password, "pw1234");
        tap(again.findViewById(R.id.bt_login));
        waitFor(again::isFinishing);
        // A successful login finishes with RESULT_OK and stores the server's user id in both the
        // "bangbang" prefs and the application controller.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(server.userId(mobile), prefs().getString("user_id", null));
        assertEquals(server.userId(mobile), MyApplicaction.getController().getUser_id());
    }

    @Test
    public void registerRefusals() {
        String taken = newMobile();
        newUser(taken);
        RegisteredAty reg = start(RegisteredAty.class, null);
        type(reg, R.id.edt_username, "12345");
        // A five-digit number is refused with a toast before any code is requested.
        assertEquals("请输入正确的手机号", answer(reg, R.id.tv_code, null));

        String mobile = newMobile();
        type(reg, R.id.edt_username, mobile);
        tap(reg.findViewById(R.id.tv_code));
        // Waits on the server recording a code rather than on the UI, since only the code itself
        // is needed here.
        waitFor(() -> server.smsCode(mobile) != null);
        type(reg, R.id.edt_password, "pw1234");
        assertEquals("请输入验证码", answer(reg, R.id.btn_registered, null));
        type(reg, R.id.edt_code, wrongCode(mobile));
        assertEquals("验证码错误", answer(reg, R.id.btn_registered, null));
        // The refused attempts created no user for this mobile.
        assertNull(server.userId(mobile));

        type(reg, R.id.edt_username, taken);
        tap(reg.findViewById(R.id.tv_code));
        waitFor(() -> server.smsCode(taken) != null);
        type(reg, R.id.edt_code, server.smsCode(taken));
        // Even with the right code, an already registered mobile is refused and the screen stays
        // open.
        assertEquals("该手机号已注册", answer(reg, R.id.btn_registered, null));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void loginWaitsForPushClientIdAndShowsRefusals() {
        String mobile = newMobile();
        String id = newUser(mobile);
        LoginAty login = start(LoginAty.class, null);
        type(login, R.id.edt_username, mobile);
        type(login, R.id.edt_password, "123456");
        tap(login.findViewById(R.id.bt_login));
        // No client id has been saved yet, so the login is held back with this toast.
        assertEquals("正在初始化信息!", toast());

        pushClientId();
        // `answer` types the wrong password, taps, and returns the toast that tap produced.
        assertEquals("密码错误", answer(login, R.id.bt_login, "654321"));
        type(login, R.id.edt_username, newMobile());
        assertEquals("用户不存在", answer(login, R.id.bt_login, "123456"));
        assertFalse(login.isFinishing());
        // Failed logins leave the controller with no user id.
        assertNull(MyApplicaction.getController().getUser_id());

        type(login, R.id.edt_username, mobile);
        tap(login.findViewById(R.id.bt_login));
        waitFor(login::isFinishing);
        assertEquals(id, prefs().getString("user_id", null));
        assertEquals(mobile, prefs().getString("username", null));
        // The password is not kept in prefs after a login.
        assertFalse(prefs().contains("password"));
    }

    @Test
    public void weChatLoginBindsANewMobile() {
        pushClientId();
        LoginAty login = start(LoginAty.class, null);
        // The WeChat button on its own ends in 授权失败. `signInWithWeChat` then drives the sign-in
        // callback directly.
        assertEquals("授权失败", answer(login, R.id.img_wxlogin, null));

        Intent bind = signInWithWeChat(login, "wx-openid-new", "微信小王");
        // The WeChat nickname travels to the binding screen in the mob_userName extra.
        assertEquals("微信小王", bind.getStringExtra("mob_userName"));
        BindingAccountAty binding = start(BindingAccountAty.class, bind);
        String mobile = newMobile();
        type(binding, R.id.edt_username, mobile);
        tap(binding.findViewById(R.id.tv_code));
        waitFor(() -> server.smsCode(mobile) != null);
        type(binding, R.id.edt_code, server.smsCode(mobile));
        tap(binding.findViewById(R.id.btn_binding));
        waitFor(binding::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());

        // Hands the binding screen's result back to LoginAty as if it had returned; LoginAty then
        // finishes.
        shadowOf(login).receiveResult(bind, Activity.RESULT_OK, shadowOf(binding).getResultIntent());
        waitFor(login::isFinishing);
        String id = server.userId(mobile);
        assertEquals(id, prefs().getString("user_id", null));
        // The WeChat nickname is saved on the new server user.
        assertEquals("微信小王", api("User/index", "user_id", id).getAsJsonObject("user_info").get("nick_name").getAsString());
    }

    @Test
    public void weChatBindsAnExistingUserOnlyWithTheRightCode() {
        pushClientId();
        String mobile = newMobile();
        String id = newUser(mobile);
        LoginAty login = start(LoginAty.class, null);
        // The openid is new to the server, so LoginAty sends it to binding even though the mobile
        // already has a user.
        BindingAccountAty binding = start(BindingAccountAty.class, signInWithWeChat(login, "wx-openid-old", "老用户"));
        type(binding, R.id.edt_username, mobile);
        tap(binding.findViewById(R.id.tv_code));
        waitFor(() -> server.smsCode(mobile) != null);
        type(binding, R.id.edt_code, wrongCode(mobile));
        assertEquals("验证码错误", answer(binding, R.id.btn_binding, null));
        // A wrong code leaves the binding screen open.
        assertFalse(binding.isFinishing());

        type(binding, R.id.edt_code, server.smsCode(mobile));
        tap(binding.findViewById(R.id.btn_binding));
        waitFor(binding::isFinishing);
        // After binding, a WeChat login with this openid resolves to the existing user; any
        // client_id value works.
        assertEquals(id, api("Login/wx_login", "openid", "wx-openid-old", "client_id", "c").get("user_id").getAsString());
        // Binding created no second user for the mobile.
        assertEquals(id, server.userId(mobile));
    }

    @Test
    public void retrievePasswordReplacesTheOldOne() {
        String mobile = newMobile();
        newUser(mobile);
        RetrievePwdAty retrieve = start(RetrievePwdAty.class, null);
        type(retrieve, R.id.edt_username, newMobile());
        tap(retrieve.findViewById(R.id.tv_code));
        type(retrieve, R.id.edt_code, "123456");
        // For an unregistered mobile the answer is 用户不存在, whatever code is typed.
        assertEquals("用户不存在", answer(retrieve, R.id.btn_update, "newpass"));

        type(retrieve, R.id.edt_username, mobile);
        tap(retrieve.findViewById(R.id.tv_code));
        waitFor(() -> server.smsCode(mobile) != null);
        type(retrieve, R.id.edt_code, wrongCode(mobile));
        assertEquals("验证码错误", answer(retrieve, R.id.btn_update, null));
        type(retrieve, R.id.edt_code, server.smsCode(mobile));
        // The right code changes the password, and the screen finishes.
        assertEquals("密码修改成功", answer(retrieve, R.id.btn_update, null));
        assertTrue(retrieve.isFinishing());

        pushClientId();
        LoginAty login = start(LoginAty.class, null);
        type(login, R.id.edt_username, mobile);
        // The old password that newUser set, 123456, is now refused.
        assertEquals("密码错误", answer(login, R.id.bt_login, "123456"));
        type(login, R.id.edt_password, "newpass");
        tap(login.findViewById(R.id.bt_login));
        waitFor(login::isFinishing);
        assertEquals(server.userId(mobile), prefs().getString("user_id", null));
    }

    @Test
    public void logOutClearsTheUserAndInfoTabAsksForLogin() {
        String mobile = newMobile();
        // Logs in through prefs and the controller directly, without going through LoginAty.
        loginAs(newUser(mobile));
        MainActivity main = start(MainActivity.class, null);
        RadioGroup tabs = main.findViewById(R.id.radiogroup);
        main.findViewById(R.id.radio_info).performClick();
        assertEquals(R.id.radio_info, tabs.getCheckedRadioButtonId());
        // Waits until the info tab's fragment has put its setting button on screen.
        waitFor(() -> main.findViewById(R.id.img_setting) != null);
        main.findViewById(R.id.img_setting).performClick();
        // The controller is kept so the screen can be recreated below.
        ActivityController<SettingAty> shown = Robolectric.buildActivity(SettingAty.class, opened(main, SettingAty.class));
        tap(shown.setup().visible().get().findViewById(R.id.btn_exit));
        // The exit prompt is a DialogFragment tagged "df".
        waitFor(() -> shown.get().getSupportFragmentManager().findFragmentByTag("df") != null);
        // Restored with the screen (after a rotation, say), the prompt has no listener: it only closes.
        SettingAty setting = shown.recreate().get();
        android.support.v4.app.DialogFragment restored =
                (android.support.v4.app.DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("df");
        tap(restored.getDialog().findViewById(R.id.btn_confirm));
        // On the restored prompt, confirming only dismisses it; the user id is still stored.
        assertFalse(restored.isAdded());
        assertNotEquals("", prefs().getString("user_id", ""));
        // The recreated screen's own exit button shows a new prompt, which does carry the logout
        // action.
        tap(setting.findViewById(R.id.btn_exit));
        waitFor(() -> setting.getSupportFragmentManager().findFragmentByTag("df") != null);
        ((android.support.v4.app.DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("df"))
                .getDialog().findViewById(R.id.btn_confirm).performClick();
        // The key is kept with an empty value: with a default of null, a removed key would read
        // back as null.
        assertEquals("", prefs().getString("user_id", null));
        assertNull(MyApplicaction.getController().getUser_id());
        Intent login = opened(setting, LoginAty.class);
        // Logging out opens LoginAty with isexit set and finishes both the setting screen and the
        // main screen.
        assertTrue(login.getBooleanExtra("isexit", false));
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());

        MainActivity fresh = start(MainActivity.class, null);
        RadioGroup freshTabs = fresh.findViewById(R.id.radiogroup);
        fresh.findViewById(R.id.radio_info).performClick();
        // When logged out, the info tab starts LoginAty instead and the selection falls back to
        // the home tab.
        assertEquals(LoginAty.class.getName(), next(fresh).getComponent().getClassName());
        assertEquals(R.id.radio_home, freshTabs.getCheckedRadioButtonId());

        pushClientId();
        // Started with the isexit intent from the logout, a successful login goes on to open
        // MainActivity, which `opened` asserts.
        LoginAty again = start(LoginAty.class, login);
        type(again, R.id.edt_username, mobile);
        type(again, R.id.edt_password, "123456");
        tap(again.findViewById(R.id.bt_login));
        waitFor(again::isFinishing);
        opened(again, MainActivity.class);
    }

    /** Lets StartAty register with the push stand-in, so BangBangIntentService saves the client id. */
    private static void pushClientId() {
        // Setup runs StartAty's whole start-up; the assertion then requires a non-empty client id
        // in prefs.
        Robolectric.buildActivity(StartAty.class).setup();
        assertNotEquals("", prefs().getString("clientid", ""));
    }

    /** Plays the sign-in service: LoginAty gets the WeChat user; an unbound one goes to BindingAccountAty. */
    private static Intent signInWithWeChat(LoginAty login, String openid, String name) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Fills ShareSDK's WeChat platform store with the values LoginAty reads as the WeChat
        // user: id, nickname and icon.
        wechat.getDb().put("userID", openid);
        wechat.getDb().put("nickname", name);
        wechat.getDb().put("icon", "http://127.0.0.1/head.png");
        // Calls the sign-in callback directly, with the action value and empty result map passed
        // as given.
        login.onComplete(wechat, 8, new HashMap<String, Object>());
        // Waits until LoginAty has started a screen for a result, which happens after the server
        // answers the sign-in.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        return opened(login, BindingAccountAty.class);
    }

    private static Intent opened(Activity from, Class<?> cls) {
        // `next` pops the intent, so each call checks and consumes exactly one started activity.
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String wrongCode(String mobile) {
        // Always differs from the issued code: if the server issued 000000, 111111 is used
        // instead.
        return "000000".equals(server.smsCode(mobile)) ? "111111" : "000000";
    }

    private static SharedPreferences prefs() {
        // The same prefs file that AppTest's `loginAs` writes.
        return MyApplicaction.getController().getSharedPreferences("bangbang", 0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view (after typing the password, if given) and answers the toast that the screen shows. */
    private static String answer(Activity a, int id, String password) {
        if (password != null) {
            type(a, R.id.edt_password, password);
        }
        // Clearing old toasts first makes the wait below end only on a toast produced by this tap.
        ShadowToast.reset();
        tap(a.findViewById(id));
        waitFor(() -> toast() != null);
        return toast();
    }
}
