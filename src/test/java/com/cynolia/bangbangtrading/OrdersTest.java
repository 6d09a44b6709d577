/*
 * Exercises orders from creation to evaluation on both the buyer's and the seller's side. Tests
 * set orders up through the server API with buyNow, chosen and advance, log in as one party, open
 * the list or detail screen, drive its buttons and dialogs, and read the outcome back from the
 * screen and from order_detail. A detail screen holds one page fragment in ll_main_container, and
 * its class name ends with the page reached: _Successtake for a new order, _Verifyprice after
 * price_sure (status 3), _Payment once paid (4), _Complete after order_over (5) and _Other once
 * that party has evaluated. Many tests keep a second, stale detail on the same order to show the
 * server refusing a step the order has moved past. back hands a finished screen's result to its
 * caller by hand.
 */
package com.cynolia.bangbangtrading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTest {

    @Test
    public void myPurchasesPageRowsByStatusAndDetail() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        // Eleven orders are made so that the first page, which holds ten, leaves one for the pull
        // up.
        String[] orders = new String[11];
        for (int i = 0; i < 11; i++) {
            orders[i] = buyNow(seller, buyer, "旧书" + (i + 1), "20");
        }
        // The four newest orders get different statuses, so the first five rows show every label
        // in turn. 旧书11 at status 3 shows 去付款, 旧书10 paid offline shows 线下交易, 旧书9 shows 去评价, the
        // evaluated 旧书8 shows 交易已完成 and the new 旧书7 shows 查看订单.
        advance(buyer, orders[10], 3);
        advance(buyer, orders[9], 4);
        advance(buyer, orders[8], 5);
        advance(buyer, orders[7], 5);
        api("Order/order_decrition", "order_id", orders[7], "user_id", buyer, "star", "4.0", "text", "好");
        loginAs(buyer);

        MyBuyAty list = start(MyBuyAty.class, fromInfoTab(R.id.ll_buy, MyBuyAty.class));
        ListView lv = rows(list);
        assertEquals(10, count(lv));
        String shown = row(lv, 0) + row(lv, 1) + row(lv, 2) + row(lv, 3) + row(lv, 4);
        assertTrue(shown, shown.matches("(?s).*旧书11\\|.*去付款.*线下交易.*去评价.*交易已完成.*查看订单.*"));
        PullToRefreshListView pull = list.findViewById(R.id.pullToRefresh);
        assertEquals(Mode.BOTH, pull.getMode());
        // Pulling up loads the second page, which holds only the oldest order. With nothing left
        // to load, the mode then drops to PULL_FROM_START.
        list.onPullUpToRefresh(pull);
        waitFor(() -> count(lv) == 11);
        assertTrue(row(lv, 10).contains("旧书1|"));
        assertEquals(Mode.PULL_FROM_START, pull.getMode());

        // ListView positions count header views, so one plus the header count is the second order
        // row, orders[9].
        lv.performItemClick(null, 1 + lv.getHeaderViewsCount(), 0);
        Intent open = next(list);
        assertEquals(orders[9], open.getStringExtra("orderid"));
        BuyOrderDetailsAty detail = detail(BuyOrderDetailsAty.class, open, "Payment");
        String page = texts(detail.findViewById(R.id.ll_main_container));
        assertTrue(page, page.contains("卖家电话:" + mobile(seller)) && page.contains("线下交易") && page.contains("旧书10|")
                && page.contains("成交时间 " + order(buyer, orders[9], "creat_time").substring(0, 16)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_right).getVisibility());

        // A user who is not a party to the order gets the fail toast, and no page is ever added.
        loginAs(newUser(newMobile()));
        BuyOrderDetailsAty stranger = start(BuyOrderDetailsAty.class, open);
        waitFor(() -> list.getString(R.string.fail).equals(toast()));
        assertNull(page(stranger));
        // Back, by the system key or the header arrow, from details that never loaded: no result.
        stranger.onBackPressed();
        assertTrue(stranger.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stranger).getResultCode());
        BuyOrderDetailsAty offline = startOffline(BuyOrderDetailsAty.class, open);
        tap(offline.findViewById(R.id.img_back));
        assertTrue(offline.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offline).getResultCode());

        // The first page failed to load: a pull up that succeeds shows it.
        loginAs(buyer);
        MyBuyAty failed = startOffline(MyBuyAty.class, null);
        failed.onPullUpToRefresh(failed.findViewById(R.id.pullToRefresh));
        ListView again = rows(failed);
        waitFor(() -> count(again) == 10);
    }

    @Test
    public void sellerChangesAndConfirmsPriceOnlyInStatus1() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        String order = buyNow(seller, buyer, "书桌", "150");
        loginAs(seller);
        SellOrderDetailsAty detail = detail(SellOrderDetailsAty.class, open(order), "Successtake");
        SellOrderDetailsAty stale = detail(SellOrderDetailsAty.class, open(order), "Successtake");

        detail.findViewById(R.id.bt_modify_price).performClick();
        View dialog = dialog(detail);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入金额", toast());
        ((EditText) dialog.findViewById(R.id.edt_content)).setText("128.5");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> texts(detail.findViewById(R.id.ll_main_container)).contains("￥128.50"));
        assertEquals("128.50", order(buyer, order, "pay_money"));

        detail.findViewById(R.id.bt_price_sure).performClick();
        // Confirming the price moves the order to status 3, and the page switches to Verifyprice.
        waitFor(() -> on(detail, "Verifyprice"));
        assertEquals("3", order(buyer, order, "status"));

        // The stale screen still shows Successtake, but the server refuses both confirming and
        // changing the price now that the status is 3. pay_money stays at 128.50.
        stale.findViewById(R.id.bt_price_sure).performClick();
        waitFor(() -> "当前订单状态不能确认价格".equals(toast()));
        stale.findViewById(R.id.bt_modify_price).performClick();
        View again = dialog(stale);
        ((EditText) again.findViewById(R.id.edt_content)).setText("99");
        again.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "当前订单状态不能修改价格".equals(toast()));
        assertEquals("128.50", order(buyer, order, "pay_money"));

        // Back from details that never loaded: no result.
        SellOrderDetailsAty offline = startOffline(SellOrderDetailsAty.class, open(order));
        offline.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offline).getResultCode());
        offline = startOffline(SellOrderDetailsAty.class, open(order));
        tap(offline.findViewById(R.id.img_back));
        assertTrue(offline.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offline).getResultCode());

        // A reload that lands after the screen was left shows when it comes back.
        ActivityController<SellOrderDetailsAty> left = Robolectric.buildActivity(SellOrderDetailsAty.class, open(order)).setup();
        waitFor(() -> page(left.get()) != null);
        Fragment old = page(left.get());
        // The activity is paused, its state is saved and it is stopped before the reload is
        // requested. The waitFor shows that the page is swapped even so, and resuming must show
        // Verifyprice.
        left.pause().saveInstanceState(new Bundle()).stop();
        left.get().GetOrderData();
        waitFor(() -> page(left.get()) != old);
        left.start().resume();
        assertTrue(on(left.get(), "Verifyprice"));
    }

    @Test
    public void buyerPaysByWalletOrOffline() throws Exception {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        String first = buyNow(seller, buyer, "电视", "80"), second = buyNow(seller, buyer, "冰箱", "60");
        // Both orders are priced (status 3) and opened on their Verifyprice pages.
        advance(buyer, first, 3);
        advance(buyer, second, 3);
        loginAs(buyer);

        BuyOrderDetailsAty detail = detail(BuyOrderDetailsAty.class, open(first), "Verifyprice");
        assertEquals("取消订单", ((TextView) detail.findViewById(R.id.btn_right)).getText().toString());
        // The wallet is empty at first, so paying 80.00 is refused and the order stays at status
        // 3.
        PayAty pay = payScreen(detail, R.id.radio_qb);
        assertTrue(texts(pay.getWindow().getDecorView()).contains("需支付:￥80.00"));
        tap(pay.findViewById(R.id.bt_pay));
        waitFor(() -> "余额不足".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals("3", order(buyer, first, "status"));

        // After a top-up of 100, the 80.00 payment goes through and leaves 20.00. The offline
        // payment of the second order leaves the balance unchanged.
        topUp(buyer, "100");
        Thread.sleep(650); // PayAty lets xUtils cache the pay_order answer for 500 ms
        tap(pay.findViewById(R.id.bt_pay));
        waitFor(pay::isFinishing);
        paid(detail, pay);
        assertTrue(texts(detail.findViewById(R.id.ll_main_container)).contains("已支付"));
        assertEquals("4 wallet", order(buyer, first, "status") + " " + order(buyer, first, "pay_type"));
        assertEquals("20.00", server.balance(buyer));

        BuyOrderDetailsAty other = detail(BuyOrderDetailsAty.class, open(second), "Verifyprice");
        PayAty cash = payScreen(other, R.id.radio_cash);
        tap(cash.findViewById(R.id.bt_pay));
        waitFor(cash::isFinishing);
        paid(other, cash);
        assertTrue(texts(other.findViewById(R.id.ll_main_container)).contains("线下交易"));
        assertEquals("4 offline", order(buyer, second, "status") + " " + order(buyer, second, "pay_type"));
        assertEquals("20.00", server.balance(buyer));
    }

    @Test
    public void weChatPayWaitsForNotifyAndWeChat() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        String order = buyNow(seller, buyer, "空调", "99.9");
        advance(buyer, order, 3);
        loginAs(buyer);
        BuyOrderDetailsAty detail = detail(BuyOrderDetailsAty.class, open(order), "Verifyprice");
        PayAty pay = payScreen(detail, R.id.radio_wx);
        tap(pay.findViewById(R.id.bt_pay));
        // Tapping pay registers a trade number on the server, but the order stays at status 3
        // until the notification arrives.
        waitFor(() -> server.lastTradeNo(buyer) != null);
        String tradeNo = server.lastTradeNo(buyer);
        assertEquals("3", order(buyer, order, "status"));

        // The amount is in fen, WeChat's unit, so 9990 is the order's 99.90. The notification
        // alone moves the order to status 4 with pay_type wx.
        assertEquals("<xml><return_code><![CDATA[SUCCESS]]></return_code></xml>", wxNotify(tradeNo, 9990));
        assertEquals("4 wx", order(buyer, order, "status") + " " + order(buyer, order, "pay_type"));

        // The screen follows WeChat's answer code: -2 shows the cancel toast and keeps PayAty
        // open, while 0 finishes it.
        weChatAnswers(-2);
        assertEquals("取消支付!", toast());
        assertFalse(pay.isFinishing());
        weChatAnswers(0);
        assertTrue(pay.isFinishing());
        paid(detail, pay);
        assertTrue(texts(detail.findViewById(R.id.ll_main_container)).contains("已支付"));
    }

    @Test
    public void sellerCompletesAndOnlinePayReachesWallet() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        String online = buyNow(seller, buyer, "沙发", "45"), offline = buyNow(seller, buyer, "床", "30");
        advance(buyer, online, 3);
        topUp(buyer, "45");
        // These endpoints answer with status 1 on success, here for a wallet payment made directly
        // through the API.
        assertEquals(1, api("Order/pay_order", "order_id", online, "user_id", buyer, "pay_type", "wallet").get("status").getAsInt());
        advance(buyer, offline, 4);
        loginAs(seller);
        SellOrderDetailsAty detail = detail(SellOrderDetailsAty.class, open(online), "Payment");
        SellOrderDetailsAty stale = detail(SellOrderDetailsAty.class, open(online), "Payment");
        assertTrue(texts(detail.findViewById(R.id.ll_main_container)).contains("已支付"));

        detail.findViewById(R.id.bt_complete).performClick();
        dialog(detail).findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> on(detail, "Complete"));
        assertEquals("5", order(seller, online, "status"));
        // Completing a wallet-paid order credits the seller the full 45.00.
        assertEquals("45.00", server.balance(seller));

        stale.findViewById(R.id.bt_complete).performClick();
        dialog(stale).findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "当前订单状态不能完成交易".equals(toast()));

        // Completing the offline order through the API moves no money, so the seller's balance
        // stays at 45.00.
        assertEquals(1, api("Order/order_over", "order_id", offline).get("status").getAsInt());
        assertEquals("45.00", server.balance(seller));
    }

    @Test
    public void eachSideEvaluatesOncePointsFollowStars() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        String order = buyNow(seller, buyer, "自行车", "200");
        advance(buyer, order, 5);
        loginAs(buyer);
        BuyOrderDetailsAty mine = detail(BuyOrderDetailsAty.class, open(order), "Complete");
        BuyOrderDetailsAty stale = detail(BuyOrderDetailsAty.class, open(order), "Complete");
        mine.findViewById(R.id.bt_submit).performClick();
        // Empty text is refused locally with a toast before any request is sent.
        assertEquals("请输入评价内容", toast());
        ((RatingBar) mine.findViewById(R.id.ratin_bar)).setRating(5);
        ((EditText) mine.findViewById(R.id.edt_content)).setText("车况很好");
        mine.findViewById(R.id.bt_submit).performClick();
        // The order's status is given per viewer: after the buyer evaluates, the buyer sees 6
        // while the seller still sees 5.
        waitFor(() -> on(mine, "Other"));
        assertEquals("6", order(buyer, order, "status"));
        assertEquals("5", order(seller, order, "status"));

        ((RatingBar) stale.findViewById(R.id.ratin_bar)).setRating(1);
        ((EditText) stale.findViewById(R.id.edt_content)).setText("再评一次");
        stale.findViewById(R.id.bt_submit).performClick();
        // The stale screen's second evaluation reaches the server and is refused.
        waitFor(() -> "您已评价过该订单".equals(toast()));

        loginAs(seller);
        SellOrderDetailsAty theirs = detail(SellOrderDetailsAty.class, open(order), "Complete");
        ((RatingBar) theirs.findViewById(R.id.ratingbar)).setRating(1);
        theirs.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> on(theirs, "Other"));
        assertEquals("6", order(seller, order, "status"));
        // The seller's one-star rating leaves the buyer at 98 points, two below the 100 that a
        // fresh seller's page shows in otherPartyPage.
        assertEquals("98", api("User/index", "user_id", buyer).getAsJsonObject("user_info").get("points").getAsString());

        MyCreditIntegralAty credit = start(MyCreditIntegralAty.class, fromInfoTab(R.id.ll_intergral, MyCreditIntegralAty.class));
        ListView lv = credit.findViewById(R.id.lv_integral);
        waitFor(() -> lv.getAdapter() != null);
        String row = texts(lv.getAdapter().getView(0, null, lv));
        // The seller's credit list shows the buyer's 5-star evaluation of 「自行车」 with a value of 5.
        assertTrue(row, row.contains("「自行车」交易评价5星|") && row.contains("|5|"));
    }

    @Test
    public void answersAfterTheUserLeftTheOrderPage() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        String priced = buyNow(seller, buyer, "鞋", "10"), paid = buyNow(seller, buyer, "帽", "10");
        String done = buyNow(seller, buyer, "伞", "10");
        advance(buyer, paid, 4);
        advance(buyer, done, 5);
        loginAs(seller);
        SellOrderDetailsAty sure = detail(SellOrderDetailsAty.class, open(priced), "Successtake");
        sure.findViewById(R.id.bt_price_sure).performClick();
        leave(sure);
        SellOrderDetailsAty over = detail(SellOrderDetailsAty.class, open(paid), "Payment");
        over.findViewById(R.id.bt_complete).performClick();
        dialog(over).findViewById(R.id.btn_confirm).performClick();
        leave(over);
        loginAs(buyer);
        BuyOrderDetailsAty rate = detail(BuyOrderDetailsAty.class, open(done), "Complete");
        ((EditText) rate.findViewById(R.id.edt_content)).setText("好");
        rate.findViewById(R.id.bt_submit).performClick();
        leave(rate);
        // Each request was sent before its page was removed, and each still took effect on the
        // server: 3 after price_sure, 5 after order_over and 6 after the buyer's evaluation.
        assertEquals("3 5 6", order(buyer, priced, "status") + " " + order(buyer, paid, "status") + " " + order(buyer, done, "status"));
    }

    @Test
    public void buyerCancelsGoodsBackOnSale() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        String order = buyNow(seller, buyer, "台灯", "25"), late = buyNow(seller, buyer, "书架", "40");
        String goods = order(buyer, order, "goods_id");
        advance(buyer, order, 3);
        loginAs(buyer);
        MyBuyAty list = start(MyBuyAty.class, null);
        ListView lv = rows(list);
        // Rows are newest first, so row 0 is 书架 and the second row is the 台灯 order.
        lv.performItemClick(null, 1 + lv.getHeaderViewsCount(), 0);
        BuyOrderDetailsAty detail = detail(BuyOrderDetailsAty.class, shadowOf(list).peekNextStartedActivity(), "Verifyprice");
        ReportAty cancel = cancelScreen(detail, ReportAty.class);
        // The stale cancel screen is opened on the other order while it is still new.
        ReportAty stale = cancelScreen(detail(BuyOrderDetailsAty.class, open(late), "Successtake"), ReportAty.class);
        tap(cancel.findViewById(R.id.bt_submit));
        assertEquals("请输入评价说明", toast());
        ((EditText) cancel.findViewById(R.id.edt_content)).setText("买重复了");
        tap(cancel.findViewById(R.id.bt_submit));
        waitFor(cancel::isFinishing);
        back(detail, cancel);
        back(list, detail);
        // After both results are handed back, the list reloads, and only 书架 remains.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor(() -> count(lv) == 1);
        assertTrue(row(lv, 0).contains("书架|"));

        assertEquals(1, api("User/user_goods_over", "user_id", seller, "page", "1").getAsJsonArray("order_list").size());
        // The cancelled goods are back at status "2".
        assertEquals("2", api("Goods/goods_info", "goods_id", goods, "user_id", buyer).getAsJsonObject("goods_info").get("status").getAsString());

        // Once 书架 is paid, the stale cancel screen's submit is refused for the order's status.
        advance(buyer, late, 4);
        ((EditText) stale.findViewById(R.id.edt_content)).setText("不要了");
        tap(stale.findViewById(R.id.bt_submit));
        waitFor(() -> "当前订单状态不能取消".equals(toast()));
    }

    @Test
    public void mySalesAndSellerCancelsChosenBuyer() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile()), bidder = newUser(newMobile());
        buyNow(seller, buyer, "吉他", "300");
        // The auction order is newer than the 吉他 order, so it is row 0 and shows the winning bid
        // of 620.00, not the starting price.
        String order = chosen(seller, bidder, "相机", "500", "620"), goods = order(seller, order, "goods_id");
        loginAs(seller);
        MySellAty list = start(MySellAty.class, fromInfoTab(R.id.ll_sell, MySellAty.class));
        ListView lv = rows(list);
        assertEquals(2, count(lv));
        assertTrue(row(lv, 0), row(lv, 0).contains("相机|") && row(lv, 0).contains("620.00") && row(lv, 1).contains("吉他|"));
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        SellOrderDetailsAty detail = detail(SellOrderDetailsAty.class, shadowOf(list).peekNextStartedActivity(), "Successtake");
        String page = texts(detail.findViewById(R.id.ll_main_container));
        assertTrue(page, page.contains("买家电话:" + mobile(bidder)) && page.contains("￥620.00"));

        CancellationOrderAty cancel = cancelScreen(detail, CancellationOrderAty.class);
        tap(cancel.findViewById(R.id.bt_submit));
        assertEquals("请输入评价说明", toast());
        ((RadioGroup) cancel.findViewById(R.id.radiogroup)).check(R.id.radio_two);
        ((EditText) cancel.findViewById(R.id.edt_content)).setText("买家联系不上");
        tap(cancel.findViewById(R.id.bt_submit));
        waitFor(cancel::isFinishing);
        back(detail, cancel);
        back(list, detail);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor(() -> count(lv) == 1);
        assertTrue(row(lv, 0).contains("吉他|"));
        // The first page failed to load: a pull up that succeeds shows it.
        MySellAty failed = startOffline(MySellAty.class, null);
        failed.onPullUpToRefresh(failed.findViewById(R.id.pullToRefresh));
        assertTrue(row(rows(failed), 0).contains("吉他|"));
        // Cancelling the chosen buyer removes the order from the bidder's purchases.
        assertEquals(0, api("User/user_buy", "user_id", bidder, "page", "1").getAsJsonArray("user_buy_list").size());
        // The auction had run out; it goes on sale again for a new run of its length (24 hours).
        JsonObject info = api("Goods/goods_info", "goods_id", goods, "user_id", seller).getAsJsonObject("goods_info");
        assertEquals("1|剩余23小时59分", info.get("status").getAsString() + "|" + info.get("time").getAsString());
    }

    @Test
    public void otherPartyPageAndPhone() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        String order = buyNow(seller, buyer, "风扇", "35");
        publish(seller, "电饭煲", "66", "4");
        api("User/user_to_buyer_action", "user_id", buyer, "real_name", "王五", "mobile", mobile(buyer),
                "address", "上海市浦东新区张江路1号", "real_img_0", picture());
        loginAs(buyer);
        BuyOrderDetailsAty mine = detail(BuyOrderDetailsAty.class, open(order), "Successtake");
        mine.findViewById(R.id.tv_mobile).performClick();
        Intent dial = next(mine);
        assertEquals(Intent.ACTION_DIAL + " tel:" + mobile(seller), dial.getAction() + " " + dial.getData());
        mine.findViewById(R.id.img_people).performClick();
        Intent people = next(mine);
        assertEquals(ReleasePeopleAty.class.getName() + seller, people.getComponent().getClassName() + people.getStringExtra("user_id"));
        ReleasePeopleAty sellerPage = start(ReleasePeopleAty.class, people);
        // The seller page masks the phone: it keeps the characters before index 3 and from index 7
        // on, with four stars in between.
        String masked = mobile(seller).substring(0, 3) + "****" + mobile(seller).substring(7);
        waitFor(() -> texts(sellerPage.getWindow().getDecorView()).contains("卖家电话:" + masked));
        String shown = texts(sellerPage.getWindow().getDecorView());
        // The seller's page shows 100 points and the goods still on sale, but not the sold 风扇.
        assertTrue(shown, shown.contains("|100|") && shown.contains("电饭煲|") && !shown.contains("风扇|"));

        loginAs(seller);
        SellOrderDetailsAty theirs = detail(SellOrderDetailsAty.class, open(order), "Successtake");
        theirs.findViewById(R.id.img_people).performClick();
        people = next(theirs);
        assertEquals(AcceptHomeAty.class.getName() + buyer, people.getComponent().getClassName() + people.getStringExtra("user_id"));
        AcceptHomeAty buyerPage = start(AcceptHomeAty.class, people);
        waitFor(() -> texts(buyerPage.getWindow().getDecorView()).contains("联系地址:上海市浦东新区张江路1号"));
        assertEquals(1, ((RecyclerView) buyerPage.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    private static String buyNow(String seller, String buyer, String name, String price) {
        // Publishes the goods and places the order. Page 1 of user_buy is newest first, so index 0
        // is the order just placed.
        String goods = publish(seller, name, price, "4");
        assertEquals(1, api("Order/add_order", "goods_id", goods, "user_id", buyer).get("status").getAsInt());
        return api("User/user_buy", "user_id", buyer, "page", "1").getAsJsonArray("user_buy_list")
                .get(0).getAsJsonObject().get("id").getAsString();
    }

    /** The bidder pays the margin and bids; once the auction has run out, the seller chooses them. */
    private static String chosen(String seller, String bidder, String name, String price, String bid) {
        String goods = publish(seller, name, price, "3");
        topUp(bidder, "100");
        api("Trade/buy_margin", "goods_id", goods, "user_id", bidder, "pay_type", "wallet");
        String offer = api("Goods/goods_info", "goods_id", goods, "user_id", bidder).get("offer_id").getAsString();
        api("Trade/offer", "offer_id", offer, "user_id", bidder, "pay_money", bid);
        // The auction is ended on the server, which is why choice_buyer succeeds right away. The
        // seller's newest order is the one this choice created.
        server.expire(goods);
        assertEquals(1, api("Order/choice_buyer", "offer_id", offer).get("status").getAsInt());
        return api("User/user_goods_over", "user_id", seller, "page", "1").getAsJsonArray("order_list")
                .get(0).getAsJsonObject().get("id").getAsString();
    }

    /** To status 3, 4 (offline) or 5. */
    private static void advance(String buyer, String order, int status) {
        api("Order/price_sure", "order_id", order);
        // The steps build on each other: every call confirms the price, 4 also pays offline and 5
        // also completes. The order must still be new when advance is called.
        if (status >= 4) {
            api("Order/pay_order", "order_id", order, "user_id", buyer, "pay_type", "offline");
        }
        if (status >= 5) {
            api("Order/order_over", "order_id", order);
        }
    }

    private static String order(String user, String order, String key) {
        com.google.gson.JsonObject o = api("User/order_detail", "user_id", user, "order_id", order).getAsJsonObject("order_detail");
        // goods_id sits inside goods_info, while every other key is read from the top level of
        // order_detail.
        return (key.equals("goods_id") ? o.getAsJsonObject("goods_info").get("id") : o.get(key)).getAsString();
    }

    private static String mobile(String user) {
        return api("User/index", "user_id", user).getAsJsonObject("user_info").get("mobile").getAsString();
    }

    /** Taps a row of 我的. */
    private static Intent fromInfoTab(int row, Class<?> screen) {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_info).performClick();
        // The 我的 fragment's view appears only after the tab switch settles, so the row is waited
        // for before it is clicked. The intent is returned for the caller to start.
        waitFor(() -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        Intent intent = next(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent open(String order) {
        // Both extras are what the detail screens read. position is always 0 here.
        return new Intent().putExtra("orderid", order).putExtra("position", 0);
    }

    /** An order's detail, on the page of the status. */
    private static <T extends FragmentActivity> T detail(Class<T> cls, Intent intent, String page) {
        T a = start(cls, intent);
        waitFor(() -> page(a) != null);
        // If the page differs, the assertion fails with the fragment's toString, which names the
        // page actually reached.
        assertTrue(page(a).toString(), on(a, page));
        return a;
    }

    private static Fragment page(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.ll_main_container);
    }

    private static boolean on(FragmentActivity a, String page) {
        // Matches by the class name's suffix after an underscore, so "Payment" matches a page
        // class ending in "_Payment".
        return page(a) != null && page(a).getClass().getSimpleName().endsWith("_" + page);
    }

    /** The page goes while its request runs; its answer comes after. */
    private static void leave(FragmentActivity a) {
        // commitNow removes the page at once, while its request is still running. The wait for the
        // latest dialog to close marks the answer's arrival.
        a.getSupportFragmentManager().beginTransaction().remove(page(a)).commitNow();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View dialog(FragmentActivity a) {
        // A DialogFragment is added by a transaction that has not run yet, so the tag is polled
        // before the dialog's view is read.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("df") != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("df")).getView();
    }

    private static PayAty payScreen(BuyOrderDetailsAty detail, int radio) {
        detail.findViewById(R.id.bt_pay).performClick();
        // peekNextStartedActivity leaves the intent queued, so paid and back can later take it as
        // the request to answer.
        PayAty pay = start(PayAty.class, shadowOf(detail).peekNextStartedActivity());
        ((RadioGroup) pay.findViewById(R.id.radiogroup)).check(radio);
        return pay;
    }

    private static void paid(BuyOrderDetailsAty detail, PayAty pay) {
        back(detail, pay);
        waitFor(() -> on(detail, "Payment"));
    }

    private static void back(Activity caller, Activity finished) {
        // getNextStartedActivity takes the intent that the caller started, so the result reaches
        // the caller's onActivityResult with the finished screen's code and data.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static <T extends Activity> T cancelScreen(FragmentActivity detail, Class<T> cls) {
        // The right button shows only on some pages; it is GONE on a paid order's buyer page, as
        // the first test checks.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_right).getVisibility());
        tap(detail.findViewById(R.id.btn_right));
        Intent intent = shadowOf(detail).peekNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static ListView rows(Activity a) {
        // The list inside the pull-to-refresh view gets its adapter only after the first load, so
        // the adapter is waited for.
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pullToRefresh)).getRefreshableView();
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    private static int count(ListView lv) {
        // Header and footer views are counted by the adapter too; a count of 12 with one header
        // and one footer means 10 orders.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String row(ListView lv, int i) {
        // i is the order's index, so the header count is added to reach the adapter position.
        return texts(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv));
    }
}
