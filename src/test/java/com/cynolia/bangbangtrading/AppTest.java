package com.cynolia.bangbangtrading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import com.cynolia.bangbangtrading.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayResp;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the API server stand-in runs in-process and the app's server setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final ApiServer server;

    static {
        try {
            server = ApiServer.start(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("bangbang.server", server.baseUrl());
    }

    private static int mobiles;

    /** A mobile number no test has used yet. */
    protected static String newMobile() {
        return String.format("1380013%04d", ++mobiles);
    }

    /**
     * Calls the API server as another client would (for a test's own setup), answering the JSON.
     * A File value makes the request multipart.
     */
    protected static JsonObject api(String path, Object... kv) {
        try {
            String boundary = "----apitest";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            boolean multipart = false;
            for (Object v : kv) {
                multipart |= v instanceof File;
            }
            for (int i = 0; i < kv.length; i += 2) {
                if (multipart) {
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"";
                    if (kv[i + 1] instanceof File) {
                        body.write((head + "; filename=\"p.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                        body.write(java.nio.file.Files.readAllBytes(((File) kv[i + 1]).toPath()));
                        body.write("\r\n".getBytes("UTF-8"));
                    } else {
                        body.write((head + "\r\n\r\n" + kv[i + 1] + "\r\n").getBytes("UTF-8"));
                    }
                } else {
                    body.write(((i > 0 ? "&" : "") + kv[i] + "=" + URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8")).getBytes("UTF-8"));
                }
            }
            if (multipart) {
                body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            String answer = post("/index.php/Api/" + path, multipart ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=UTF-8", body.toByteArray());
            return new JsonParser().parse(answer).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Plays the payment provider's server: posts its notice to the notify URL (a form for /notify/alipay, XML for
     * /notify/wxpay) and answers the server's reply.
     */
    protected static String notify(String path, String body) {
        try {
            return post(path, body.startsWith("<xml") ? "text/xml; charset=utf-8"
                    : "application/x-www-form-urlencoded; charset=UTF-8", body.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** WeChat Pay's notice that the payment of the trade number was paid with the fee in fen; answers the reply. */
    protected static String wxNotify(String tradeNo, long fen) {
        return notify("/notify/wxpay", "<xml><out_trade_no><![CDATA[" + tradeNo + "]]></out_trade_no>"
                + "<result_code><![CDATA[SUCCESS]]></result_code><total_fee>" + fen + "</total_fee></xml>");
    }

    /** Alipay's notice that the order in the server's answer (its tradeNO and amount) was paid; the server takes it. */
    protected static void alipayNotify(JsonObject answer) {
        JsonObject order = answer.getAsJsonObject("array");
        assertEquals("success", notify("/notify/alipay", "out_trade_no=" + order.get("tradeNO").getAsString()
                + "&trade_status=TRADE_SUCCESS&total_fee=" + order.get("amount").getAsString()));
    }

    /** Tops the user's wallet up as the user and Alipay would: User/add_money, then Alipay's notify. */
    protected static void topUp(String userId, String yuan) {
        alipayNotify(api("User/add_money", "user_id", userId, "add_money", yuan, "pay_type", "ali"));
    }

    /** Posts the bytes to the API server and answers its reply. */
    private static String post(String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
        }
        return answer.toString("UTF-8");
    }

    /**
     * Plays the WeChat app: hands WXPayEntryActivity the pay result in an intent built as WeChat builds it, and
     * lets the screen that paid take it.
     */
    protected static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID", pkg = "com.tencent.mm";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg)
                // WeChat's checksum over the content, version and package, made by the SDK's own function.
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a user through the API with the password 123456 and answers the user's id. */
    protected static String newUser(String mobile) {
        api("Login/test", "mobile", mobile);
        api("Login/regiser", "user_name", mobile, "password", "123456", "mobile_msg", server.smsCode(mobile));
        return server.userId(mobile);
    }

    /** Makes the app act as the user, as LoginAty leaves it after a login. */
    protected static void loginAs(String userId) {
        MyApplicaction.getController().setUser_id(userId);
        MyApplicaction.getController().getSharedPreferences("bangbang", 0).edit().putString("user_id", userId).commit();
    }

    /** A small picture file, as the picker would hand one over. */
    protected static File picture() {
        try {
            File f = File.createTempFile("pic", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            return f;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Publishes goods through the API for the seller (category 101 手机, in 上海市 浦东新区) and answers its id.
     * sale_time "0".."3" make a timed auction (1, 6, 12, 24 hours), "4" a permanent listing.
     */
    protected static String publish(String sellerId, String name, String price, String saleTime) {
        return api("Goods/add_goods", "user_id", sellerId, "goods_name", name, "decrition", name + "，九成新",
                "goods_price", price, "goods_type", "101", "sale_time", saleTime, "address", "上海市浦东新区世纪大道1号",
                "pro", "上海市", "city", "上海市", "country", "浦东新区", "lat", "31.23", "lng", "121.50",
                "goods_img_0", picture()).getAsJsonObject("goods_info").get("id").getAsString();
    }

    /** Lets the main looper run until the condition holds (xUtils answers on the main looper). */
    protected static void waitFor(Callable<Boolean> condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().visible().get();
    }

    /** Starts the screen while the server can't be reached, lets its first load fail, and brings the server back. */
    protected static <T extends Activity> T startOffline(Class<T> cls, Intent intent) {
        server.down(true);
        try {
            T a = start(cls, intent);
            waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            return a;
        } finally {
            server.down(false);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity that the given one started, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** When tap() last clicked, by the wall clock that xUtils reads. */
    private static long lastTap;

    /**
     * Taps the view as a user does. xUtils' @Event drops a click that comes within 300 ms (wall clock) of the one
     * before, so this first waits out what is left of 350 ms since the last tap; after the click it idles the main
     * looper.
     */
    protected static void tap(View view) {
        long wait = lastTap + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, joined by "|". */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
