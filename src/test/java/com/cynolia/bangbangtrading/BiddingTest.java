/*
 * Robolectric tests of the goods detail screen ProductDetailsAty and the buying around it: auction
 * details, messages, margin payment by wallet, Alipay or WeChat, bidding, buy-now orders, and
 * answers that arrive late. State is set up through `api` calls made as other clients; then the
 * screen is opened and waited on with `loaded`. `loaded` requires the loading indicator to be gone
 * and either the notice text showing or a new page fragment in ll_main_container. Bids go through
 * the "df" dialog. Margin payment runs in MarginPayAty controllers, which the caller must destroy.
 * `offerId` reads a user's registration for a goods item and is empty when there is none.
 */
package com.cynolia.bangbangtrading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BiddingTest extends AppTest {

    @Test
    public void timedAuctionDetailsWithBidsMessagesPicturesAndRules() {
        String seller = newUser(newMobile());
        String bidderMobile = newMobile();
        String bidder = newUser(bidderMobile);
        // Sale time "3" makes a 24-hour timed auction with a start price of 500.
        String id = publish(seller, "单反相机", "500", "3");
        topUp(bidder, "50");
        // Pays the margin from the wallet, which registers the bidder. The margin shown below is
        // 50.00 for a 500 price, and later 10.00 for a 100 price.
        api("Trade/buy_margin", "user_id", bidder, "goods_id", id, "pay_type", "wallet");
        // A bid is placed against the bidder's registration id.
        api("Trade/offer", "offer_id", offerId(id, bidder), "pay_money", "520", "user_id", bidder);
        api("Msg/add_msg", "user_id", bidder, "goods_id", id, "text", "镜头有划痕吗");

        ProductDetailsAty a = open(id);
        assertEquals("单反相机", text(a, R.id.tv_name));
        assertEquals("￥500.00", text(a, R.id.tv_price));
        assertEquals("保证金\t50.00", text(a, R.id.tv_margin));
        assertEquals("报名1人", text(a, R.id.tv_enroll_num));
        assertEquals("围观2次", text(a, R.id.tv_show_num));
        assertEquals("竞拍记录(1)", text(a, R.id.tv_offer_num));
        // The mobile is masked to its first 3 and last 4 digits, e.g. 13800130002 becomes
        // 138****0002.
        assertEquals(bidderMobile.substring(0, 3) + "****" + bidderMobile.substring(7), text(a, R.id.tv_offer_name));
        assertEquals("520.00元", text(a, R.id.tv_offer_price));
        assertEquals("留言(1)", text(a, R.id.tv_leave_count));
        // The writer has no nick name: shown by the masked mobile, as the top bidder is.
        assertTrue(texts(a.findViewById(R.id.lv_leave)).startsWith(text(a, R.id.tv_offer_name) + "|"));
        assertTrue(texts(a.findViewById(R.id.lv_leave)).contains("镜头有划痕吗"));
        assertEquals("报名竞拍", text(a, R.id.btn_puy));
        String end = api("Goods/goods_info", "goods_id", id, "user_id", "").getAsJsonObject("goods_info").get("sale_time").getAsString();
        String row = texts((View) a.findViewById(R.id.tv_sale_time).getParent());
        // The server's sale_time is read as yyyy-MM-dd HH:mm…; characters 5–7, 8–10 and 11–16
        // rebuild the "MM月dd日 HH:mm" form shown on screen.
        assertTrue(row, row.startsWith("结束时间 |" + end.substring(5, 7) + "月" + end.substring(8, 10) + "日 " + end.substring(11, 16) + "|剩余"));

        a.findViewById(R.id.img_top).performClick();
        PictureShowAty pictures = start(PictureShowAty.class, next(a));
        // One picture was published, so the viewer has one page.
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.viewpager)).getAdapter().getCount());

        a.findViewById(R.id.rl_white_instr).performClick();
        WebAty rules = start(WebAty.class, next(a));
        assertEquals("购买规则", text(rules, R.id.tv_title));
        // The rules screen loads the server's rules page under the same base URL.
        assertEquals(server.baseUrl() + "/index.php/Api/Set/about_regular1",
                shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());

        // Logged out, registering and leaving a message ask for a login first.
        a.findViewById(R.id.btn_puy).performClick();
        // `next` pops each started intent, so the second check sees only the message tap.
        assertEquals(LoginAty.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.ll_leave).performClick();
        assertEquals(LoginAty.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void leaveMessageOnGoods() {
        String seller = newUser(newMobile());
        String id = publish(seller, "折叠自行车", "300", "2");
        loginAs(newUser(newMobile()));
        final ProductDetailsAty a = open(id);
        a.findViewById(R.id.ll_leave).performClick();
        // Logged in, the leave button opens the message input instead of asking for a login.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_leave_group).getVisibility());

        a.findViewById(R.id.btn_leave).performClick();
        // An empty message is refused with a toast and nothing is sent.
        assertEquals("请输入留言内容", toast());

        // The current page is captured so `loaded` can wait for the page that replaces it.
        Fragment page = page(a);
        ((EditText) a.findViewById(R.id.edt_leave)).setText("周末能看车吗");
        a.findViewById(R.id.btn_leave).performClick();
        // Posting the message reloads the details, which puts a new page into the container.
        waitFor(() -> loaded(a, page));
        assertEquals("留言(1)", text(a, R.id.tv_leave_count));
        assertTrue(texts(a.findViewById(R.id.lv_leave)).contains("周末能看车吗"));
        assertEquals("围观2次", text(a, R.id.tv_show_num));
    }

    @Test
    public void walletMarginRegistersThenBidsAboveTheTop() {
        String seller = newUser(newMobile());
        String id = publish(seller, "机械键盘", "100", "1");
        String poor = newUser(newMobile());
        String rich = newUser(newMobile());
        topUp(rich, "30");

        // Too little in the wallet: refused, nothing taken.
        loginAs(poor);
        ProductDetailsAty a = open(id);
        a.findViewById(R.id.btn_puy).performClick();
        final ActivityController<MarginPayAty> refused = margin(next(a));
        // The poor user has no wallet money for the margin.
        tap(refused.get().findViewById(R.id.btn_puy_margin));
        waitFor(() -> "余额不足".equals(toast()));
        assertFalse(refused.get().isFinishing());
        // MarginPayAty is registered on EventBus, so it is destroyed before the next one is built.
        refused.destroy();

        loginAs(rich);
        final ProductDetailsAty b = open(id);
        b.findViewById(R.id.tv_all_auction).performClick();
        // With no bids yet, the records tap only shows a toast and opens nothing.
        assertEquals("暂无出价记录", toast());
        b.findViewById(R.id.btn_puy).performClick();
        Intent join = next(b);
        final ActivityController<MarginPayAty> pay = margin(join);
        // The margin is 10.00 for the 100 start price.
        assertEquals("￥10.00", text(pay.get(), R.id.tv_margin));
        tap(pay.get().findViewById(R.id.btn_puy_margin));
        waitFor(() -> pay.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay.get()).getResultCode());
        // The wallet drops from 30 by the 10 margin to 20.00.
        assertEquals("20.00", server.balance(rich));
        Fragment page = page(b);
        // Delivers the margin result back to the details screen, which then reloads its page.
        shadowOf(b).receiveResult(join, Activity.RESULT_OK, shadowOf(pay.get()).getResultIntent());
        pay.destroy();
        waitFor(() -> loaded(b, page));
        // Once registered, the action button turns from 报名竞拍 into 出价.
        assertEquals("出价", text(b, R.id.btn_puy));
        assertEquals("报名1人", text(b, R.id.tv_enroll_num));

        bid(b, "90");   // below the start price
        assertEquals("出价不能低于起拍价￥100.00", toast());
        // The refused bid leaves no top-bid row.
        assertEquals(View.GONE, b.findViewById(R.id.ll_offer_group).getVisibility());
        bid(b, "120");
        assertEquals("120.00元", text(b, R.id.tv_offer_price));
        // An equal bid does not raise the top; the record count of 2 below shows it was not
        // stored.
        bid(b, "120");  // not above the top bid
        bid(b, "150");
        assertEquals("150.00元", text(b, R.id.tv_offer_price));
        assertEquals("竞拍记录(2)", text(b, R.id.tv_offer_num));
        // Ends the auction on the server; the 200 bid after it leaves the top at 150.
        server.expire(id);
        bid(b, "200");  // the auction has ended
        assertEquals("150.00元", text(b, R.id.tv_offer_price));
        JsonObject other = api("Trade/offer", "offer_id", offerId(id, rich), "pay_money", "300", "user_id", poor);
        // A user who never registered cannot bid, even with another user's registration id.
        assertEquals("请先报名竞拍", other.get("msg").getAsString());

        b.findViewById(R.id.tv_all_auction).performClick();
        final AllAuctionrecordAty all = start(AllAuctionrecordAty.class, next(b));
        waitFor(() -> texts(all.findViewById(R.id.lv_record)).contains("￥120.00"));
        String rows = texts(all.findViewById(R.id.lv_record));
        // Records are listed with the higher, later bid first, and refused bids are absent.
        assertTrue(rows, rows.indexOf("￥150.00") < rows.indexOf("￥120.00"));
        assertFalse(rows, rows.contains("￥200.00") || rows.contains("￥90.00"));
    }

    @Test
    public void aBidWhoseAnswerLandsAfterThePageWentStands() {
        String id = publish(newUser(newMobile()), "旧相机", "100", "1");
        String me = newUser(newMobile());
        topUp(me, "30");
        api("Trade/buy_margin", "user_id", me, "goods_id", id, "pay_type", "wallet");
        loginAs(me);
        ProductDetailsAty a = open(id);
        a.findViewById(R.id.btn_puy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("df");
        ((EditText) dialog.getView().findViewById(R.id.edt_content)).setText("120");
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        // The page is removed synchronously, before the bid's answer can arrive.
        a.getSupportFragmentManager().beginTransaction().remove(page(a)).commitNow();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The bid still reached the server: the goods has exactly one offer.
        assertEquals(1, api("Goods/goods_info", "goods_id", id, "user_id", me).getAsJsonArray("offer_list").size());
    }

    @Test
    public void onlineMarginWaitsForTheProvidersNotify() {
        String seller = newUser(newMobile());
        String id = publish(seller, "游戏机", "500", "3");

        // Alipay: the SDK answers unpaid, so only the provider's notify registers the user.
        String ali = newUser(newMobile());
        loginAs(ali);
        ProductDetailsAty a = open(id);
        a.findViewById(R.id.btn_puy).performClick();
        ActivityController<MarginPayAty> pay = margin(next(a));
        ((RadioGroup) pay.get().findViewById(R.id.radiogroup)).check(R.id.radio_two);
        tap(pay.get().findViewById(R.id.btn_puy_margin));
        // The SDK answers unpaid, so the screen shows 支付异常! and stays open.
        waitFor(() -> "支付异常!".equals(toast()));
        assertFalse(pay.get().isFinishing());
        pay.destroy();
        assertEquals("", offerId(id, ali));
        String no = server.lastTradeNo(ali);
        // The notice is refused because 5.00 does not match the 50.00 margin, and no registration
        // is made.
        assertEquals("fail", notify("/notify/alipay", "out_trade_no=" + no + "&trade_status=TRADE_SUCCESS&total_fee=5.00"));
        assertEquals("", offerId(id, ali));
        // A notice with the full margin is accepted and registers the user.
        assertEquals("success", notify("/notify/alipay", "out_trade_no=" + no + "&trade_status=TRADE_SUCCESS&total_fee=50.00"));
        assertFalse(offerId(id, ali).isEmpty());

        // WeChat: its pay result reaches the screen through WXPayEntryActivity; the notify registers.
        final String wx = newUser(newMobile());
        loginAs(wx);
        ProductDetailsAty b = open(id);
        b.findViewById(R.id.btn_puy).performClick();
        final ActivityController<MarginPayAty> wxPay = margin(next(b));
        ((RadioGroup) wxPay.get().findViewById(R.id.radiogroup)).check(R.id.radio_three);
        tap(wxPay.get().findViewById(R.id.btn_puy_margin));
        // A trade number for this user means the WeChat order request has been answered.
        waitFor(() -> server.lastTradeNo(wx) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Code -2 shows 取消支付! and keeps the screen open; code 0 then finishes it with RESULT_OK.
        weChatAnswers(-2);
        assertEquals("取消支付!", toast());
        assertFalse(wxPay.get().isFinishing());
        weChatAnswers(0);
        assertEquals("支付成功!", toast());
        assertTrue(wxPay.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wxPay.get()).getResultCode());
        wxPay.destroy();
        // A successful result on the phone alone does not register; only the server notice does.
        assertEquals("", offerId(id, wx));
        // 5000 fen is 50.00 yuan, the margin for this 500 price.
        assertEquals("<xml><return_code><![CDATA[SUCCESS]]></return_code></xml>", wxNotify(server.lastTradeNo(wx), 5000));
        assertFalse(offerId(id, wx).isEmpty());
    }

    @Test
    public void buyNowMakesAnOrderAndMarksTheGoodsSold() {
        String seller = newUser(newMobile());
        // Sale time "4" makes a permanent listing, bought outright rather than bid on.
        String lamp = publish(seller, "台灯", "50", "4");
        String shelf = publish(seller, "书架", "80", "4");

        ProductDetailsAty loggedOut = open(lamp);
        loggedOut.findViewById(R.id.btn_puy).performClick();
        assertEquals(LoginAty.class.getName(), next(loggedOut).getComponent().getClassName());

        String buyer = newUser(newMobile());
        loginAs(buyer);
        ProductDetailsAty a = open(lamp);
        assertEquals("￥50.00", text(a, R.id.tv_price));
        assertEquals("永久拍卖", text(a, R.id.tv_dateinterval));
        // The seller's other goods are listed under the details.
        assertTrue(texts(a.findViewById(R.id.lv_product)).contains("书架"));
        a.findViewById(R.id.btn_puy).performClick();
        Intent order = next(a);
        final SubmitOrderAty submit = start(SubmitOrderAty.class, order);
        assertEquals("50.00", text(submit, R.id.tv_price_puy));
        tap(submit.findViewById(R.id.bt_place));
        waitFor(submit::isFinishing);
        assertEquals("下单成功", toast());
        JsonObject bought = api("User/user_buy", "user_id", buyer).getAsJsonArray("user_buy_list").get(0).getAsJsonObject();
        assertEquals("台灯", bought.get("goods_name").getAsString());
        // The order is stored with status "1", the full price and an order number, and the seller
        // gets one finished order.
        assertEquals("1", bought.get("status").getAsString());
        assertEquals("50.00", bought.get("pay_money").getAsString());
        assertFalse(bought.get("order_num").getAsString().isEmpty());
        assertEquals(1, api("User/user_goods_over", "user_id", seller).getAsJsonArray("order_list").size());
        // Reopening the sold goods shows only the notice text.
        assertEquals("改商品已被购买，请选择其他商品", text(open(lamp), R.id.tv_instr));

        // The same page again, now sold; and the seller buying his own goods.
        loginAs(newUser(newMobile()));
        // Reuses the same order intent, now for a different buyer, after the goods were sold.
        final SubmitOrderAty again = start(SubmitOrderAty.class, order);
        tap(again.findViewById(R.id.bt_place));
        waitFor(() -> "商品已售出".equals(toast()));
        assertFalse(again.isFinishing());
        loginAs(seller);
        ProductDetailsAty own = open(shelf);
        own.findViewById(R.id.btn_puy).performClick();
        final SubmitOrderAty mine = start(SubmitOrderAty.class, next(own));
        tap(mine.findViewById(R.id.bt_place));
        // A seller buying his own goods is refused, and the screen stays open.
        waitFor(() -> "不能购买自己发布的商品".equals(toast()));
        assertFalse(mine.isFinishing());

        api("Goods/del_goods", "goods_id", shelf, "close_cause", "不想卖了");
        // Deleted goods also open to a notice.
        assertEquals("改商品已被删除!", text(open(shelf), R.id.tv_instr));
    }

    @Test
    public void detailsThatLandAfterTheScreenWasLeftShowOnReturn() {
        String id = publish(newUser(newMobile()), "旧台灯", "30", "3");
        ActivityController<ProductDetailsAty> left = Robolectric.buildActivity(ProductDetailsAty.class,
                new Intent().putExtra("id", id)).setup();
        waitFor(() -> loaded(left.get(), null));
        Fragment old = page(left.get());
        // State is saved and the screen stopped, so the refresh below answers while the screen is
        // in the background.
        left.pause().saveInstanceState(new Bundle()).stop();
        left.get().RefreshData();
        // The new page is still placed while the screen is stopped.
        waitFor(() -> page(left.get()) != old);
        left.start().resume();
        // After resuming, the loaded page is shown without a further load.
        assertTrue(loaded(left.get(), null));
        assertEquals("旧台灯", text(left.get(), R.id.tv_name));
    }

    // Helpers

    private static ProductDetailsAty open(String goodsId) {
        final ProductDetailsAty a = start(ProductDetailsAty.class, new Intent().putExtra("id", goodsId));
        // Waiting with no old page means any page with a view counts as loaded.
        waitFor(() -> loaded(a, null));
        return a;
    }

    private static Fragment page(ProductDetailsAty a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.ll_main_container);
    }

    /** The page has answered: its notice shows, or a page other than the old one. */
    private static boolean loaded(ProductDetailsAty a, Fragment old) {
        Fragment f = page(a);
        // The notice branch covers sold or deleted goods, where no page fragment is placed.
        return a.findViewById(R.id.avlodingindicatorview).getVisibility() == View.GONE
                && (a.findViewById(R.id.tv_instr).getVisibility() == View.VISIBLE || f != null && f != old && f.getView() != null);
    }

    /** 出价 → OfferDialog → 确认, then the page reloads. */
    private static void bid(final ProductDetailsAty a, String money) {
        final Fragment old = page(a);
        a.findViewById(R.id.btn_puy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("df");
        ((EditText) dialog.getView().findViewById(R.id.edt_content)).setText(money);
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        // The page the bid dialog replaced is passed as old, so this waits for the reload after
        // the bid.
        waitFor(() -> loaded(a, old));
    }

    /** MarginPayAty registers on EventBus: the caller destroys it when done. */
    private static ActivityController<MarginPayAty> margin(Intent intent) {
        // Fails at once if the screen started something other than the margin payment.
        assertEquals(MarginPayAty.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MarginPayAty.class, intent).setup().visible();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String offerId(String goodsId, String userId) {
        // The offer_id field is empty when the user has not registered for the goods.
        return api("Goods/goods_info", "goods_id", goodsId, "user_id", userId).get("offer_id").getAsString();
    }
}
