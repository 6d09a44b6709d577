/*
 * Checks the message, settings, feedback, update and customer-service screens against a test
 * server, which is reached through api calls and the shared server object. Most tests first create
 * users and drive trades through the server's endpoints so that messages exist, then log in, open
 * a screen from the main activity's tabs and compare what the list adapters render. texts joins
 * the text of a view's pieces, each followed by "|". Screens load asynchronously, so each read
 * waits on a condition through waitFor before asserting. The private helpers at the end find
 * fragments and dialogs after idling the main looper, click rows, fake a left swipe and check web
 * pages and row heights.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.dialog.PromptDialog;
import com.cynolia.bangbangtrading.fragment.Fragment_Info;
import com.cynolia.bangbangtrading.fragment.Fragment_Msg;
import com.cynolia.bangbangtrading.utils.SDPath;
import com.google.gson.JsonArray;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {

    @Test
    public void eachKindListsTheMessagesItsEventsWrote() {
        String seller = newUser(newMobile());
        String buyer = newUser(newMobile());
        String lamp = publish(seller, "台灯", "50.00", "4");
        api("Msg/add_msg", "user_id", buyer, "goods_id", lamp, "text", "还能便宜吗");
        api("Order/add_order", "user_id", buyer, "goods_id", lamp);
        // The seller is new, so order_list holds only the order just placed and index 0 is that
        // order.
        String order = api("User/user_goods_over", "user_id", seller).getAsJsonArray("order_list")
                .get(0).getAsJsonObject().get("id").getAsString();
        api("Order/change_price", "order_id", order, "pay_money", "45.00");
        String camera = publish(seller, "相机", "100.00", "0");
        // The margin is paid through a simulated Alipay notification; goods_info then gives the
        // buyer's offer_id, which the bid uses.
        alipayNotify(api("Trade/buy_margin", "user_id", buyer, "goods_id", camera, "pay_type", "ali"));
        String offer = api("Goods/goods_info", "goods_id", camera, "user_id", buyer).get("offer_id").getAsString();
        api("Trade/offer", "offer_id", offer, "pay_money", "120", "user_id", buyer);

        loginAs(seller);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_msg).performClick();
        ListView kinds = fragment(main, Fragment_Msg.class).getView().findViewById(R.id.lv_msg);
        assertRowHeight(kinds, 48);
        // Each row is a kind's title followed by texts its messages must contain, so the row's
        // length minus one is the number of messages expected. For example, 订单消息 expects two: the
        // price change and the deal.
        String[][] expected = {
                {"平台消息", "【欢迎加入】", "【安全提示】"},
                {"订单消息", "价格已修改为￥45.00", "「台灯」已成交"},
                {"拍卖消息", "「相机」收到新出价￥120.00"},
                {"留言消息", "在「台灯」留言：还能便宜吗"}};
        for (int i = 0; i < 4; i++) {
            // Clearing the intents started so far means that next(main) can only find the one this
            // click starts, not one left over from the previous kind.
            shadowOf(main.getApplication()).clearNextStartedActivities();
            // The row's position and id are both i, and the kinds appear in the same order as the
            // expected array.
            kinds.performItemClick(kinds.getChildAt(i), i, i);
            Intent intent = next(main);
            assertEquals(MessageAty.class.getName(), intent.getComponent().getClassName());
            final MessageAty screen = start(MessageAty.class, intent);
            waitFor(() -> list(screen).getAdapter() != null);
            assertEquals(expected[i][0], ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            ListView lv = list(screen);
            assertEquals(expected[i].length - 1, lv.getAdapter().getCount());
            for (int row = 1; row < expected[i].length; row++) {
                // getView is given a null convertView, so it inflates a fresh row. Its text must
                // start with the kind's title and contain the message text.
                String shown = texts(lv.getAdapter().getView(row - 1, null, lv));
                assertTrue(shown, shown.startsWith(expected[i][0] + "|") && shown.contains(expected[i][row]));
            }
        }
    }

    @Test
    public void everyStepOfAnOrderMessagesBothPartiesNewestFirst() {
        String seller = newUser(newMobile());
        String buyer = newUser(newMobile());
        String camera = publish(seller, "相机", "100.00", "0");
        alipayNotify(api("Trade/buy_margin", "user_id", buyer, "goods_id", camera, "pay_type", "ali"));
        String offer = api("Goods/goods_info", "goods_id", camera, "user_id", buyer).get("offer_id").getAsString();
        api("Trade/offer", "offer_id", offer, "pay_money", "150", "user_id", buyer);
        api("Order/choice_buyer", "offer_id", offer);
        String order = orderOf(buyer);
        api("Order/price_sure", "order_id", order);
        api("Order/pay_order", "order_id", order, "user_id", buyer, "pay_type", "offline");
        api("Order/order_over", "order_id", order);
        String lamp = publish(seller, "台灯", "50.00", "4");
        api("Order/add_order", "user_id", buyer, "goods_id", lamp);
        api("Order/buyer_exit_order", "order_id", orderOf(buyer), "user_id", buyer, "exit_cause", "不想要了",
                "exit_decrition", "拍错了");

        // Newest first: the lamp order's cancellation comes first and the choosing of the camera's
        // buyer comes last. startsWith leaves room for text the server adds after each step.
        String[] steps = {"「台灯」的订单已被买家取消：不想要了", "「台灯」已成交", "「相机」交易已完成",
                "「相机」的订单已付款", "卖家已确认「相机」的价格￥150.00", "「相机」已成交"};
        // Buyer and seller must get the same order messages in the same order.
        for (String user : new String[]{buyer, seller}) {
            JsonArray list = messages(user, "2");
            assertEquals(steps.length, list.size());
            for (int i = 0; i < steps.length; i++) {
                String text = list.get(i).getAsJsonObject().get("text").getAsString();
                assertTrue(text, text.startsWith(steps[i]));
            }
        }
        // Only the choosing of the buyer appears among the buyer's auction messages (types "3");
        // the bid made earlier adds none there for the buyer.
        assertEquals("您已被选为「相机」的买家，成交价￥150.00。", messages(buyer, "3").get(0).getAsJsonObject().get("text").getAsString());
        assertEquals(1, messages(buyer, "3").size());
    }

    @Test
    public void leftSwipeDeletesAMessageAfterConfirming() {
        String user = newUser(newMobile());
        loginAs(user);
        // The "types" extra of 1 opens the platform messages directly. A new user has two of them,
        // which is why the wait also requires two child rows.
        final MessageAty screen = start(MessageAty.class, new Intent().putExtra("types", 1));
        waitFor(() -> list(screen).getAdapter() != null && list(screen).getChildCount() == 2);

        swipeAndTapDelete(screen, 0);
        PromptDialog dialog = dialog(screen);
        assertEquals("是否删除消息", ((TextView) dialog.getView().findViewById(R.id.v_context)).getText().toString());
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        // Cancelling the prompt sends nothing, so the server still holds both messages.
        assertEquals(2, messages(user, "1").size());

        swipeAndTapDelete(screen, 0);
        dialog(screen).getView().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> list(screen).getAdapter().getCount() == 1);
        JsonArray left = messages(user, "1");
        assertEquals(1, left.size());
        assertTrue(texts(list(screen)).contains("【安全提示】"));

        // Deleted meanwhile elsewhere: the server's refusal is shown and the row stays.
        api("new/del_msg", "msg_id", left.get(0).getAsJsonObject().get("id").getAsString());
        swipeAndTapDelete(screen, 0);
        dialog(screen).getView().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "消息不存在".equals(toast()));
        assertEquals(1, list(screen).getAdapter().getCount());
    }

    @Test
    public void settingsRowsOpenPagesFeedbackAndClearTheCache() throws Exception {
        loginAs(newUser(newMobile()));
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_info).performClick();
        fragment(main, Fragment_Info.class).getView().findViewById(R.id.img_setting).performClick();
        Intent intent = next(main);
        assertEquals(SettingAty.class.getName(), intent.getComponent().getClassName());
        SettingAty settings = start(SettingAty.class, intent);
        ListView rows = settings.findViewById(R.id.lv_setting);
        assertEquals("关于软件|清除缓存|意见反馈|检查更新|平台介绍|", texts(rows));
        assertRowHeight(rows, 48);

        // Each entry gives the row position, the "type" extra WebAty must receive, the title it
        // shows and the API path its web view loads.
        String[][] pages = {{"0", "1", "关于软件", "Set/about_us"}, {"4", "0", "平台介绍", "Set/about_terr"}};
        for (String[] page : pages) {
            clickRow(rows, Integer.parseInt(page[0]));
            Intent web = next(settings);
            assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
            assertEquals(Integer.parseInt(page[1]), web.getIntExtra("type", -1));
            assertWebPage(start(WebAty.class, web), page[2], page[3]);
        }
        clickRow(rows, 2);
        assertEquals(OpinionFeedbackAty.class.getName(), next(settings).getComponent().getClassName());

        // A file placed in the app's folder must be gone after the 清除缓存 row is clicked, and the
        // success toast must show.
        File cached = new File(SDPath.getSDPath(settings), "pic_small.jpg");
        assertTrue(cached.createNewFile());
        clickRow(rows, 1);
        assertFalse(cached.exists());
        assertEquals("清除完成", toast());
    }

    @Test
    public void registrationAgreementIsTheServersPage() throws Exception {
        RegisteredAty register = start(RegisteredAty.class, null);
        tap(register.findViewById(R.id.tv_web));
        Intent web = next(register);
        assertEquals(3, web.getIntExtra("type", -1));
        assertWebPage(start(WebAty.class, web), "注册协议", "Set/reg_text");
    }

    @Test
    public void feedbackIsStoredAndAnEmptyTextRefused() {
        String user = newUser(newMobile());
        loginAs(user);
        OpinionFeedbackAty screen = start(OpinionFeedbackAty.class, null);
        tap(screen.findViewById(R.id.bt_submit));
        assertEquals("请填写反馈的信息", toast());
        assertFalse(screen.isFinishing());

        ((TextView) screen.findViewById(R.id.edt_content)).setText("  希望增加收藏功能  ");
        tap(screen.findViewById(R.id.bt_submit));
        waitFor(screen::isFinishing);
        assertEquals("感谢您的反馈", toast());
        assertEquals(Collections.singletonList("希望增加收藏功能"), server.feedback(user));
    }

    @Test
    public void updateCheckComparesTheServersVersionAndRefusesAForeignFile() {
        loginAs(newUser(newMobile()));
        final SettingAty settings = start(SettingAty.class, null);
        ListView rows = settings.findViewById(R.id.lv_setting);
        clickRow(rows, 3);
        waitFor(() -> "当前版本已经是最新版本".equals(toast()));

        // With this property set, the update check no longer reports the current version as the
        // newest and offers a download instead. The finally block clears it so later tests in the
        // same JVM see the default.
        System.setProperty("bangbang.ver_and", "2");
        try {
            clickRow(rows, 3);
            waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("df") != null);
            PromptDialog dialog = dialog(settings);
            assertEquals("立即下载最新版本?", ((TextView) dialog.getView().findViewById(R.id.v_context)).getText().toString());
            shadowOf(settings.getApplication()).clearNextStartedActivities();
            // Confirming downloads the file, but it is refused: the failure toast shows and next
            // finds no started activity.
            dialog.getView().findViewById(R.id.btn_confirm).performClick();
            waitFor(() -> "加载失败!".equals(toast()));
            assertNull(next(settings));
            // The file came down into the app's folder, where 清除缓存 finds it.
            assertTrue(new File(SDPath.getSDPath(settings), "update.apk").isFile());
        } finally {
            System.clearProperty("bangbang.ver_and");
        }
    }

    @Test
    public void customerServiceShowsPhonesAndQuestionsAndOpensTheFaq() {
        loginAs(newUser(newMobile()));
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_info).performClick();
        // Row 3 of the 我的 list opens customer service.
        clickRow((ListView) fragment(main, Fragment_Info.class).getView().findViewById(R.id.lv), 3);
        Intent intent = next(main);
        assertEquals(CustomerServeAty.class.getName(), intent.getComponent().getClassName());
        final CustomerServeAty service = start(CustomerServeAty.class, intent);
        final ListView questions = service.findViewById(R.id.lv_problem);
        waitFor(() -> questions.getAdapter() != null);
        assertEquals("客服电话:\t400-000-0000", ((TextView) service.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("AE客服:\t021-00000000", ((TextView) service.findViewById(R.id.tv_ae_mobile)).getText().toString());
        assertEquals("如何发布商品？|如何参与竞拍？|谁能买到竞拍的商品？|", texts(questions));
        assertRowHeight(questions, 44);

        tap(service.findViewById(R.id.img_call_mobile));
        Intent dial = next(service);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        tap(service.findViewById(R.id.ll_problem));
        assertEquals(CommonProblemAty.class.getName(), next(service).getComponent().getClassName());
        // Clicking a question row opens the FAQ screen, the same one that the ll_problem entry
        // opens.
        clickRow(questions, 1);
        Intent faq = next(service);
        assertEquals(CommonProblemAty.class.getName(), faq.getComponent().getClassName());

        final CommonProblemAty problems = start(CommonProblemAty.class, faq);
        final ListView answers = problems.findViewById(R.id.lv_problem);
        waitFor(() -> answers.getAdapter() != null);
        // The FAQ lists six answers, more than the three questions shown on the service screen.
        // Each row pairs a question with its answer.
        assertEquals(6, answers.getAdapter().getCount());
        String second = texts(answers.getAdapter().getView(1, null, answers));
        assertTrue(second, second.startsWith("问：如何参与竞拍？|答：在商品详情页点击“报名竞拍”"));
    }

    private static ListView list(MessageAty screen) {
        return screen.findViewById(R.id.lv_msg);
    }

    private static JsonArray messages(String user, String types) {
        // Returns the server's current list for the user and message kind, newest first as the
        // order test shows. Kinds "1" to "3" are the ones used here.
        return api("new/show_msg", "user_id", user, "types", types).getAsJsonArray("msg_list");
    }

    /** The user's newest order as buyer. */
    private static String orderOf(String buyer) {
        // Page 1 of user_buy is newest first, so index 0 is the order the buyer placed last.
        return api("User/user_buy", "user_id", buyer).getAsJsonArray("user_buy_list").get(0).getAsJsonObject()
                .get("id").getAsString();
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        // Idling first lets pending fragment transactions commit. A missing fragment fails the
        // test with its class name instead of returning null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static PromptDialog dialog(FragmentActivity activity) {
        // "df" is the tag under which these screens add their PromptDialog. The method returns
        // null when no dialog is showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (PromptDialog) activity.getSupportFragmentManager().findFragmentByTag("df");
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // getChildAt counts only rows on screen, so the position must be a visible one. It is
        // passed as both position and id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Swipes the row to the left as a finger would, then taps the delete item that shows. */
    private static void swipeAndTapDelete(MessageAty screen, int position) {
        ListView lv = list(screen);
        View row = lv.getChildAt(position);
        // Touch starts 20 px inside the row's right edge at its vertical middle.
        float x = row.getRight() - 20, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The move events come 20 ms apart and end 300 px to the left. The up event repeats the
        // last x so the finger lifts where it stopped.
        float[] xs = {x, x - 100, x - 300, x - 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            lv.dispatchTouchEvent(e);
            e.recycle();
        }
        // After the swipe, the row's second child is the revealed menu, and the menu's first child
        // is the delete item.
        View menu = ((ViewGroup) lv.getChildAt(position)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
    }

    private static void assertWebPage(WebAty web, String title, String path) throws Exception {
        assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The web view must have loaded the server's base URL plus "/index.php/Api/" and the path.
        // The same URL is then fetched directly to prove the server serves that page.
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/index.php/Api/" + path, url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the Scanner return the whole body as one token.
            String html = s.useDelimiter("\\A").next();
            assertTrue(html, html.contains("<title>" + title + "</title>"));
        }
    }

    /** A row is as high as its layout says, though the adapter inflates it without a parent. */
    private static void assertRowHeight(ListView rows, int dp) {
        shadowOf(Looper.getMainLooper()).idle();
        // The layout's dp height is scaled by the screen density and rounded; 48 dp at density 1.5
        // would be 72 px. Only the first on-screen row is checked.
        assertEquals(Math.round(dp * rows.getResources().getDisplayMetrics().density), rows.getChildAt(0).getHeight());
    }
}
