/*
 * Stand-in for the app's API server: the Login/ controller (SMS codes, register, login, WeChat login,
 * binding a mobile to a WeChat account, new password).
 */
package apiserver;

import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

class LoginApi implements ApiServer.Api {

    private final Store s;

    LoginApi(Store s) {
        this.s = s;
    }

    @Override
    public Object handle(String action, ApiServer.Req r) {
        switch (action) {
            case "test":
                return sendCode(r);
            case "regiser":
                return register(r);
            case "login":
                return login(r);
            case "wx_login":
                return wxLogin(r);
            case "bin_mobile":
                return bindMobile(r);
            case "re_pwd":
                return newPassword(r);
            default:
                return null;
        }
    }

    private Object sendCode(ApiServer.Req r) {
        if (!Store.isMobile(r.get("mobile"))) {
            return fail("请输入正确的手机号");
        }
        s.sendSms(r.get("mobile"));
        return ok("验证码已发送");
    }

    private Object register(ApiServer.Req r) {
        String mobile = r.get("user_name");
        if (mobile.isEmpty() || r.get("password").isEmpty() || r.get("mobile_msg").isEmpty()) {
            return fail("请填写完整信息");
        }
        if (!Store.isMobile(mobile)) {
            return fail("请输入正确的手机号");
        }
        if (s.byMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!s.useSms(mobile, r.get("mobile_msg"))) {
            return fail("验证码错误");
        }
        s.newUser(mobile, r.get("password"));
        return ok("注册成功");
    }

    private Object login(ApiServer.Req r) {
        Store.User u = s.byMobile(r.get("user_name"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (u.password.isEmpty() || !u.password.equals(r.get("password"))) {
            return fail("密码错误");
        }
        return loggedIn(u, r);
    }

    private Object wxLogin(ApiServer.Req r) {
        for (Store.User u : s.users.values()) {
            if (!r.get("openid").isEmpty() && r.get("openid").equals(u.openid)) {
                return loggedIn(u, r);
            }
        }
        return fail("该微信尚未绑定手机号");
    }

    private Object loggedIn(Store.User u, ApiServer.Req r) {
        u.clientId = r.get("client_id");
        Map<String, Object> m = ok("登录成功");
        m.put("user_id", u.id);
        return m;
    }

    private Object bindMobile(ApiServer.Req r) {
        String mobile = r.get("user_name"), openid = r.get("openid");
        if (mobile.isEmpty() || r.get("test").isEmpty() || openid.isEmpty()) {
            return fail("请填写完整信息");
        }
        if (!Store.isMobile(mobile)) {
            return fail("请输入正确的手机号");
        }
        for (Store.User other : s.users.values()) {
            if (openid.equals(other.openid)) {
                return fail("该微信已绑定手机号");
            }
        }
        Store.User u = s.byMobile(mobile);
        if (u != null && u.openid != null) {
            return fail("该手机号已绑定其他微信");
        }
        if (!s.useSms(mobile, r.get("test"))) {
            return fail("验证码错误");
        }
        if (u == null) {
            u = s.newUser(mobile, "");
            u.nickName = r.get("nick_name");
            u.headImg = r.get("head_img");
        }
        u.openid = openid;
        return ok("绑定成功");
    }

    private Object newPassword(ApiServer.Req r) {
        String mobile = r.get("user_name");
        if (mobile.isEmpty() || r.get("password").isEmpty() || r.get("test").isEmpty()) {
            return fail("请填写完整信息");
        }
        Store.User u = s.byMobile(mobile);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!s.useSms(mobile, r.get("test"))) {
            return fail("验证码错误");
        }
        u.password = r.get("password");
        return ok("密码修改成功");
    }
}
