/*
 * These are Robolectric tests for the 我的 tab and the screens it opens: the profile counters,
 * editing personal fields, the head picture, courier certification, the auction list, credit
 * points, wallet history, top-up and withdrawal. Each test creates its own users and data through
 * api calls, then opens screens and drives them by tapping views. Robolectric does not deliver
 * activity results, so the tests replay them with shadowOf(...).receiveResult. openMe clears and
 * reloads the shared controller's info bean, so any assertion that reads that bean must come after
 * an openMe call.
 */
package com.cynolia.bangbangtrading;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.cynolia.bangbangtrading.fragment.Fragment_Info;
import com.cynolia.bangbangtrading.utils.SDPath;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers such as api, newUser, publish, start, next, waitFor, toast, tap and server are not
 * declared here and come from AppTest's hierarchy.
 */
public class ProfileTest extends AppTest {
    @Test
    public void meTabShowsProfileAndCounters() {
        // The buyer exists only to place one order, so one of the two published goods counts as
        // sold.
        String me = newUser(newMobile()), buyer = newUser(newMobile());
        publish(me, "旧手机", "100", "0");
        String sold = publish(me, "旧电脑", "800", "4");
        api("Order/add_order", "user_id", buyer, "goods_id", sold);
        api("Goods/add_keywords", "user_id", me, "goods_name", "相机");
        api("Goods/add_keywords", "user_id", me, "goods_name", "自行车");

        View info = openMe(me).getView();
        assertEquals("新用户", text(info, R.id.tv_name));
        // Expected values: 2 goods published gives 1 in tv_seller_num and 1 in tv_seller_over; me
        // ordered nothing, so 0; the two keywords give 2; a new user starts at 100 points. The
        // five counters are joined with '|' so one failure shows all of them.
        assertEquals("1|1|0|2|100分", text(info, R.id.tv_seller_num) + "|" + text(info, R.id.tv_seller_over) + "|"
                + text(info, R.id.tv_order_num) + "|" + text(info, R.id.tv_want_buy_num) + "|" + text(info, R.id.tv_points));
    }

    @Test
    public void editNickRealNameAndPhone() {
        // This second user holds a known mobile, so the phone edit below can collide with it.
        String other = newMobile();
        newUser(other);
        String me = newUser(newMobile());
        Fragment_Info info = openMe(me);
        info.getView().findViewById(R.id.img_head).performClick();
        Intent toPersonal = next(info.getActivity());
        PersonalInfoAty personal = start(PersonalInfoAty.class, toPersonal);

        // The padded "  小明  " must be stored and shown trimmed as "小明".
        EditorInfoAty editor = edit(personal, R.id.ll_nickname, "编辑昵称", "  小明  ");
        waitFor(editor::isFinishing);
        // Replays the editor's result on the personal screen, which then refreshes tv_nickname
        // from the saved data.
        shadowOf(personal).receiveResult(new Intent(personal, EditorInfoAty.class), Activity.RESULT_OK, null);
        assertEquals("小明", text(personal, R.id.tv_nickname));
        // The tab only shows the new name once it receives the personal screen's result.
        shadowOf(info.getActivity()).receiveResult(toPersonal, Activity.RESULT_OK, null);
        assertEquals("小明", text(info.getView(), R.id.tv_name));
        assertEquals("小明", userInfo(me).get("nick_name").getAsString());

        editor = edit(personal, R.id.ll_realname, "编辑姓名", "王小明");
        waitFor(editor::isFinishing);
        assertEquals("王小明", userInfo(me).get("real_name").getAsString());

        // An empty value is refused on the spot with a toast, before anything is sent.
        editor = edit(personal, R.id.ll_phone, "编辑电话", "");
        assertEquals("请输入内容", toast());
        type(editor, R.id.edt_content, other);
        tap(editor.findViewById(R.id.btn_right));
        // A mobile that another user already has is refused by the server, and the editor must
        // stay open.
        waitFor(() -> "该手机号已被其他用户使用".equals(toast()));
        assertFalse(editor.isFinishing());
        String mine = newMobile();
        type(editor, R.id.edt_content, mine);
        tap(editor.findViewById(R.id.btn_right));
        waitFor(editor::isFinishing);
        shadowOf(personal).receiveResult(new Intent(personal, EditorInfoAty.class), Activity.RESULT_OK, null);
        assertEquals("王小明|" + mine, text(personal, R.id.tv_realname) + "|" + text(personal, R.id.tv_phone));
        assertEquals(mine, userInfo(me).get("mobile").getAsString());
    }

    @Test
    public void headPictureFromGalleryAndFromCamera() throws Exception {
        String me = newUser(newMobile());
        openMe(me);
        // Opens the head editor directly rather than through the personal screen; openMe above
        // already logged the user in.
        EditorInfoAty editor = start(EditorInfoAty.class, new Intent().putExtra("type", 0));

        tap(editor.findViewById(R.id.img_head));
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = next(editor);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with the picture's file URI; the editor then asks for a crop, which
        // cropAndUpload handles.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        String first = cropAndUpload(editor, me);

        tap(editor.findViewById(R.id.img_head));
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Intent camera = next(editor);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data, so the picture must already be at the intent's EXTRA_OUTPUT
        // path before the result arrives.
        shoot(camera);
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        // Each upload must produce a new head URL; an equal URL would mean the second picture was
        // not stored.
        assertNotEquals(first, cropAndUpload(editor, me));
    }

    @Test
    public void cameraPictureSurvivesRecreationAndACancelledCropUploadsNothing() throws Exception {
        String me = newUser(newMobile());
        openMe(me);
        // A controller is used instead of start so the activity can be recreated while the camera
        // is out.
        ActivityController<EditorInfoAty> c = Robolectric.buildActivity(EditorInfoAty.class, new Intent()).setup();
        tap(c.get().findViewById(R.id.img_head));
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Intent camera = next(c.get());
        shoot(camera);
        // Recreating destroys and rebuilds the editor; the pending camera result must still lead
        // to a crop on the new instance.
        EditorInfoAty editor = c.recreate().get();
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(editor);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        String before = userInfo(me).get("head_img").getAsString();
        // A cancelled crop must upload nothing.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // The sleep and the main-looper idle give any stray upload callback time to land before
        // the head URL is compared.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, userInfo(me).get("head_img").getAsString());
    }

    @Test
    public void courierCertification() {
        String me = newUser(newMobile());
        Context app = RuntimeEnvironment.getApplication();
        // Location permission is granted up front so the form can read the simulated fix without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, "上海市浦东新区世纪大道100号");
        // Stubs reverse geocoding so any lookup returns this single address.
        shadowOf(GeocodeSearch.getGeocoder(app)).setFromLocation(Collections.singletonList(place));
        Location fix = new Location("gps");
        fix.setLatitude(31.23);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Fragment_Info info = openMe(me);
        // For a user who is not yet certified, row 2 opens the certification form with type 1.
        Intent toForm = menu(info, 2);
        assertEquals(CertificationAty.class.getName() + "|1", toForm.getComponent().getClassName() + "|" + toForm.getIntExtra("type", 0));
        CertificationAty form = start(CertificationAty.class, toForm);
        waitFor(() -> text(form, R.id.tv_address).equals("上海市浦东新区世纪大道100号"));
        // Submitting with an empty name is refused locally.
        tap(form.findViewById(R.id.btn_recharge));
        assertEquals("请输入姓名", toast());

        RecyclerView photos = form.findViewById(R.id.recyclerview);
        tile(photos, 0).performClick();
        Intent picker = next(form);
        // The photo picker is asked for at most 6 pictures.
        assertEquals(6, picker.getIntExtra("limit", 0));
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture().getPath(), picture().getPath()));
        // The first one's compressed copy can't be written: it goes as it is.
        new File(SDPath.getSDPath(form), "small_" + new File(chosen.get(0)).getName()).mkdirs();
        // Both chosen paths come back under the "photos" extra, as the picker's result would
        // deliver them.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", chosen));
        // With pictures present, cell 1 shows the second picture, so tapping it opens a preview at
        // position 1 instead of the picker.
        tile(photos, 1).performClick();
        Intent preview = next(form);
        assertEquals(1, preview.getIntExtra("position", -1));
        fill(form, "王小明", "13912345678");
        ((RadioGroup) form.findViewById(R.id.radiogroup)).check(R.id.radio_two);
        tap(form.findViewById(R.id.btn_recharge));
        waitFor(form::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        // Submitting sets the info bean's status to "2", which the tab later turns into the
        // pending notice.
        assertEquals("2", MyApplicaction.getController().getInfobead().getStatus());
        JsonObject page = api("User/user_to_buyer", "user_id", me).getAsJsonObject("user_info");
        // Both pictures reach the server, including the one sent uncompressed, next to the
        // geocoded address.
        assertEquals("上海市浦东新区世纪大道100号|2", page.get("address").getAsString() + "|" + page.getAsJsonArray("real_img").size());

        // The same row now opens the form with type 2, which hides the audit form and shows the
        // not-yet-audited notice.
        Intent notice = menu(info, 2);
        assertEquals(2, notice.getIntExtra("type", 0));
        CertificationAty pending = start(CertificationAty.class, notice);
        assertEquals(View.GONE, pending.findViewById(R.id.ll_audit).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.tv_notaudit).getVisibility());

        // Reusing the type 1 intent gets the form again, but the server refuses a second
        // application and the form stays open.
        CertificationAty again = start(CertificationAty.class, toForm);
        waitFor(() -> !text(again, R.id.tv_address).isEmpty());
        fill(again, "王小明", "13912345678");
        tap(again.findViewById(R.id.btn_recharge));
        waitFor(() -> "您已提交过认证申请".equals(toast()));
        assertFalse(again.isFinishing());

        server.approveCourier(me);
        // Reopening the tab reloads the info bean, so the row reflects the approval.
        info = openMe(me);
        Intent home = menu(info, 2);
        // Once approved, row 2 leads to AcceptHomeAty instead of the form.
        assertEquals(AcceptHomeAty.class.getName(), home.getComponent().getClassName());
        AcceptHomeAty accept = start(AcceptHomeAty.class, home);
        waitFor(() -> text(accept, R.id.tv_address).equals("联系地址:上海市浦东新区世纪大道100号"));
    }

    @Test
    public void myAuctionsRunningEndedAndWithdrawn() {
        String seller = newUser(newMobile()), me = newUser(newMobile());
        // 100 in the wallet covers the margin paid on each of the four auctions.
        topUp(me, "100");
        String running = publish(seller, "运行中的相机", "100", "3");
        String sold = publish(seller, "已成交的吉他", "100", "3");
        String ended = publish(seller, "待选买家的沙发", "100", "3");
        String withdrawn = publish(seller, "流拍的台灯", "100", "3");
        String soldOffer = null;
        // For each auction, me pays the margin from the wallet, reads back its own offer_id and
        // bids 120; the offer for the guitar is kept so it can be chosen as the buyer.
        for (String goods : new String[]{running, sold, ended, withdrawn}) {
            api("Trade/buy_margin", "user_id", me, "goods_id", goods, "pay_type", "wallet");
            String offer = api("Goods/goods_info", "goods_id", goods, "user_id", me).get("offer_id").getAsString();
            api("Trade/offer", "offer_id", offer, "pay_money", "120", "user_id", me);
            soldOffer = goods.equals(sold) ? offer : soldOffer;
        }
        api("Order/choice_buyer", "offer_id", soldOffer);
        // Ended with bids, the seller may still choose: 已结束. Only a withdrawn auction is 流拍.
        server.expire(ended);
        api("Goods/del_goods", "goods_id", withdrawn, "close_cause", "不卖了");

        // Row 0 of the 我的 menu opens the list of auctions this user took part in.
        MyParticipateAuctionAty list = start(MyParticipateAuctionAty.class, menu(openMe(me), 0));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullToRefresh)).getRefreshableView();
        // The pull-to-refresh list adds header and footer views, so these are subtracted before
        // the four data rows are counted.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 4);
        int h = rows.getHeaderViewsCount();
        // Rows come newest first, so the lamp, published last, is on top. Each row shows the
        // starting price 100, not the 120 bid.
        assertEquals("流拍的台灯|流拍|￥100.00|", texts(rows.getAdapter().getView(h, null, rows)));
        assertEquals("待选买家的沙发|已结束|￥100.00|", texts(rows.getAdapter().getView(h + 1, null, rows)));
        assertEquals("已成交的吉他|已结束|￥100.00|", texts(rows.getAdapter().getView(h + 2, null, rows)));
        assertEquals("运行中的相机|竞拍中|￥100.00|", texts(rows.getAdapter().getView(h + 3, null, rows)));

        rows.performItemClick(null, h + 3, 0);
        Intent details = next(list);
        assertEquals(ProductDetailsAty.class.getName() + "|" + running, details.getComponent().getClassName() + "|" + details.getStringExtra("id"));
        // An ended auction only toasts 商品已拍卖; next returning null proves no screen was started.
        rows.performItemClick(null, h + 2, 0);
        assertEquals("商品已拍卖", toast());
        assertEquals(null, next(list));

        // The first page failed to load: a pull up that succeeds shows it.
        MyParticipateAuctionAty failed = startOffline(MyParticipateAuctionAty.class, null);
        PullToRefreshListView pull = failed.findViewById(R.id.pullToRefresh);
        failed.onPullUpToRefresh(pull);
        ListView again = pull.getRefreshableView();
        waitFor(() -> again.getAdapter() != null);
        // Reuses h from the first list, since both lists are the same kind of view.
        assertEquals("运行中的相机|竞拍中|￥100.00|", texts(again.getAdapter().getView(h + 3, null, again)));
    }

    @Test
    public void creditPointsAndHistory() {
        String me = newUser(newMobile()), buyer = newUser(newMobile()), seller = newUser(newMobile());
        // me sells 旧书 and the buyer gives 5 stars; then me buys 旧桌子 and the seller gives me 1
        // star.
        trade(me, buyer, "旧书", buyer, "5");
        trade(seller, me, "旧桌子", seller, "1");

        Fragment_Info info = openMe(me);
        // 100 + 5 for the 5-star review - 2 for the 1-star review = 103.
        assertEquals("103分", text(info.getView(), R.id.tv_points));
        info.getView().findViewById(R.id.ll_intergral).performClick();
        MyCreditIntegralAty credit = start(MyCreditIntegralAty.class, next(info.getActivity()));
        ListView rows = credit.findViewById(R.id.lv_integral);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // The wave view's title is read from its private centerTitle field through reflection.
        assertEquals("103分", ReflectionHelpers.getField(credit.findViewById(R.id.waveLoadingView), "centerTitle"));
        // The newest entry comes first: the 2-point deduction, then the 5-point return.
        assertRow(rows, 0, "扣|「旧桌子」交易评价1星", "2");
        assertRow(rows, 1, "返|「旧书」交易评价5星", "5");

        // The first load fails; a pull-up then loads the first page.
        MyCreditIntegralAty offline = startOffline(MyCreditIntegralAty.class, null);
        // Passing null is enough here, because the pull-up ignores the view it is given.
        offline.onPullUpToRefresh(null);
        ListView later = offline.findViewById(R.id.lv_integral);
        waitFor(() -> later.getAdapter() != null && later.getAdapter().getCount() == 2);
    }

    @Test
    public void walletHistoryOfRealEventsNewestFirstTenAPage() {
        String me = newUser(newMobile()), seller = newUser(newMobile()), buyer = newUser(newMobile());
        // The wallet events for me, oldest first: +100 top-up, -20 margin, -30 for 台灯, +40 for 书架,
        // -10 withdrawal, then six +1 top-ups: 100-20-30+40-10+6 = 86.
        topUp(me, "100");
        String auction = publish(seller, "单反相机", "200", "3");
        api("Trade/buy_margin", "user_id", me, "goods_id", auction, "pay_type", "wallet");
        api("Order/add_order", "user_id", me, "goods_id", publish(seller, "台灯", "30", "4"));
        pay(seller, me, "wallet");
        // The buyer tops up so the 书架 order can be paid from the wallet; this changes only the
        // buyer's balance.
        topUp(buyer, "40");
        api("Order/add_order", "user_id", buyer, "goods_id", publish(me, "书架", "40", "4"));
        String order = pay(me, buyer, "wallet");
        // The seller, me, closes the order, which is the step that credits the 40 income.
        api("Order/order_over", "order_id", order, "user_id", me);
        api("User/ask_money", "user_id", me, "ask_money", "10", "alipay_num", "a@b.cn");
        for (int i = 0; i < 6; i++) {
            topUp(me, "1");
        }

        MyWalletAty wallet = start(MyWalletAty.class, menu(openMe(me), 1));
        ListView rows = wallet.findViewById(R.id.lv_detail);
        // There are 11 events and a page holds 10, so the first page stops before the oldest, the
        // 100 top-up.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        assertEquals("账户余额:￥86.00", text(wallet, R.id.tv_money));
        // Rows 0 to 5 are the six 1.00 top-ups; rows 6 to 9 are the older events, newest first.
        assertRow(rows, 0, "返|余额充值", "1.00");
        assertRow(rows, 6, "扣|提现到支付宝：a@b.cn", "10.00");
        assertRow(rows, 7, "返|交易收入：书架", "40.00");
        assertRow(rows, 8, "扣|订单付款：台灯", "30.00");
        assertRow(rows, 9, "扣|竞拍保证金：单反相机", "20.00");

        PullToRefreshScrollView pull = wallet.findViewById(R.id.pullToRefresh);
        // While more pages may exist, the list can be pulled from both ends.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        wallet.onPullUpToRefresh(pull);
        waitFor(() -> rows.getAdapter().getCount() == 11);
        assertRow(rows, 10, "返|余额充值", "100.00");
        // Once the last page has loaded, pull-up is turned off and only pull-from-start remains.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
    }

    @Test
    public void topUpByWeChatCreditedOnlyByTheProviderNotify() {
        String me = newUser(newMobile());
        MyWalletAty wallet = start(MyWalletAty.class, menu(openMe(me), 1));
        waitFor(() -> text(wallet, R.id.tv_money).equals("账户余额:￥0.00"));
        tap(wallet.findViewById(R.id.btn_recharge));
        Intent toRecharge = next(wallet);
        RechargeAty recharge = start(RechargeAty.class, toRecharge);
        tap(recharge.findViewById(R.id.bt_pay));
        // An empty amount is refused before the payment screen opens.
        assertEquals("请输入充值金额!", toast());

        // "0" does reach the payment screen, but paying it is refused there.
        TopupAty zero = topUpScreen(recharge, "0");
        tap(zero.findViewById(R.id.bt_pay));
        waitFor(() -> "请输入正确的充值金额".equals(toast()));

        TopupAty topup = topUpScreen(recharge, "50");
        tap(topup.findViewById(R.id.bt_pay));
        // Tapping pay creates a trade number on the server without crediting anything.
        waitFor(() -> server.lastTradeNo(me) != null);
        String tradeNo = server.lastTradeNo(me);
        assertFalse(topup.isFinishing());
        // The client staying open and the balance staying at 0 show that the wallet is credited
        // only by the provider's notify.
        assertEquals("0.00", server.balance(me));

        // A notify whose amount does not match the order is answered FAIL and credits nothing.
        assertTrue(wxNotify(tradeNo, 1).contains("FAIL"));
        assertEquals("0.00", server.balance(me));
        assertTrue(wxNotify(tradeNo, 5000).contains("SUCCESS"));
        // The notify is sent a second time; the balance staying at 50.00 shows a repeated notify
        // is not credited twice.
        wxNotify(tradeNo, 5000);
        assertEquals("50.00", server.balance(me));

        // These are the WeChat SDK's result codes: -2 is a user cancel, which keeps the screen
        // open, and 0 is success, which finishes it.
        weChatAnswers(-2);
        assertEquals("取消支付!", toast());
        assertFalse(topup.isFinishing());
        weChatAnswers(0);
        assertEquals("支付成功!", toast());
        assertTrue(topup.isFinishing());
        // Passes each result up the chain, from top-up to recharge to wallet, which then reloads
        // the balance and the history.
        shadowOf(recharge).receiveResult(topup.getIntent(), Activity.RESULT_OK, shadowOf(topup).getResultIntent());
        assertTrue(recharge.isFinishing());
        shadowOf(wallet).receiveResult(toRecharge, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        waitFor(() -> text(wallet, R.id.tv_money).equals("账户余额:￥50.00"));
        assertRow(wallet.findViewById(R.id.lv_detail), 0, "返|余额充值", "50.00");
    }

    @Test
    public void withdrawalTakesAtMostTheBalance() {
        String me = newUser(newMobile());
        // 30 in the wallet: 50 is refused as too much, 0 as invalid, and 20 succeeds, leaving 10.
        topUp(me, "30");
        MyWalletAty wallet = start(MyWalletAty.class, menu(openMe(me), 1));
        tap(wallet.findViewById(R.id.btn_wallet));
        WithdrawalAty withdrawal = start(WithdrawalAty.class, next(wallet));
        tap(withdrawal.findViewById(R.id.bt_extract));
        assertEquals("请输入提现账号!", toast());
        type(withdrawal, R.id.edt_alipay, "a@b.cn");
        // Each refused amount must toast its message and leave the screen open.
        for (String[] refused : new String[][]{{"50", "余额不足"}, {"0", "请输入正确的提现金额"}}) {
            type(withdrawal, R.id.edt_money, refused[0]);
            tap(withdrawal.findViewById(R.id.bt_extract));
            waitFor(() -> refused[1].equals(toast()));
            assertFalse(withdrawal.isFinishing());
        }
        type(withdrawal, R.id.edt_money, "20");
        tap(withdrawal.findViewById(R.id.bt_extract));
        waitFor(withdrawal::isFinishing);
        assertEquals("提现申请已提交", toast());
        assertEquals("10.00", server.balance(me));
        MyWalletAty again = start(MyWalletAty.class, menu(openMe(me), 1));
        waitFor(() -> text(again, R.id.tv_money).equals("账户余额:￥10.00"));
        assertRow(again.findViewById(R.id.lv_detail), 0, "扣|提现到支付宝：a@b.cn", "20.00");
    }

    /** A completed trade, paid offline, that the judge evaluates with the stars. */
    private static void trade(String seller, String buyer, String name, String judge, String stars) {
        // Price 50, paid offline, so the trade moves credit points but no wallet money.
        api("Order/add_order", "user_id", buyer, "goods_id", publish(seller, name, "50", "4"));
        String order = pay(seller, buyer, "offline");
        api("Order/order_over", "order_id", order, "user_id", seller);
        // Only after order_over can the judge leave the review that moves the points.
        api("Order/order_decrition", "order_id", order, "user_id", judge, "star", stars, "text", "好");
    }

    /** Logs in, opens MainActivity's 我的 tab and waits for User/index. */
    private static Fragment_Info openMe(String userId) {
        loginAs(userId);
        // Clearing the shared bean makes the wait below pass only after User/index has reloaded
        // for this user.
        MyApplicaction.getController().setInfobead(null);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_info).performClick();
        waitFor(() -> MyApplicaction.getController().getInfobead() != null);
        // Drains every intent that MainActivity started, so later next() calls see only the
        // intents a test's taps start.
        while (next(main) != null) {
            // MainActivity's location permission request
        }
        // The tab's fragment is found by its type among the fragments the manager has added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_Info) {
                return (Fragment_Info) f;
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    /** Taps the 我的 menu row and answers the screen it opens. */
    private static Intent menu(Fragment_Info info, int row) {
        ListView lv = info.getView().findViewById(R.id.lv);
        // The row's own view is passed as the clicked view, and the row index is also used as the
        // item id.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return next(info.getActivity());
    }

    /** Opens the row's editor and saves the text. */
    private static EditorInfoAty edit(PersonalInfoAty personal, int row, String title, String value) {
        // Tapping a row of the personal screen starts EditorInfoAty, whose title tells which field
        // it edits.
        tap(personal.findViewById(row));
        EditorInfoAty editor = start(EditorInfoAty.class, next(personal));
        assertEquals(title, text(editor, R.id.tv_title));
        type(editor, R.id.edt_content, value);
        tap(editor.findViewById(R.id.btn_right));
        return editor;
    }

    /** Answers the cropper as the host's does and waits for the uploaded head's URL. */
    private static String cropAndUpload(EditorInfoAty editor, String userId) throws Exception {
        Intent crop = next(editor);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shoot(crop);
        // The head URL is captured before the result so the wait can tell when the upload has
        // replaced it.
        String before = MyApplicaction.getController().getInfobead().getHead_img();
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> !before.equals(MyApplicaction.getController().getInfobead().getHead_img()));
        String url = MyApplicaction.getController().getInfobead().getHead_img();
        // The URL the app shows must match what the server now stores.
        assertEquals(url, userInfo(userId).get("head_img").getAsString());
        return url;
    }

    /** Writes a picture where the camera's or the cropper's intent asks for it. */
    private static void shoot(Intent intent) throws Exception {
        // The camera and crop intents name their output file in EXTRA_OUTPUT; REPLACE_EXISTING
        // allows writing over a file already at that path.
        Files.copy(picture().toPath(), new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    private static void fill(CertificationAty form, String name, String mobile) {
        type(form, R.id.edt_realname, name);
        type(form, R.id.edt_mobile, mobile);
    }

    /** The photo strip's cell, laid out. */
    private static View tile(RecyclerView strip, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out, so it is given
        // a 1080-wide, at most 300-high box first.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 1080, strip.getMeasuredHeight());
        // findViewHolderForAdapterPosition only finds positions that are laid out.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_picture);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static JsonObject userInfo(String userId) {
        // Reads the user's data straight from the server, independent of anything the app shows.
        return api("User/index", "user_id", userId).getAsJsonObject("user_info");
    }

    private static void assertRow(ListView rows, int position, String head, String amount) {
        // texts joins a row's TextViews; a wallet or credit row reads head, then a yyyy-MM-dd
        // HH:mm time, then amount, each followed by '|'.
        String row = texts(rows.getAdapter().getView(position, null, rows));
        // Pattern.quote keeps the '|' and the '.' in the amount literal; the row string is the
        // failure message.
        assertTrue(row, row.matches(Pattern.quote(head + "|") + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|" + Pattern.quote(amount + "|")));
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window's decor view, so any view in the activity is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static TopupAty topUpScreen(RechargeAty recharge, String amount) {
        type(recharge, R.id.edt_price, amount);
        // With a valid amount, pay starts TopupAty, which is returned already started.
        tap(recharge.findViewById(R.id.bt_pay));
        return start(TopupAty.class, next(recharge));
    }

    /** The seller confirms the buyer's latest order and the buyer pays; answers the order's id. */
    private static String pay(String seller, String buyer, String payType) {
        // Takes entry 0 of user_buy_list; this fails if the buyer has no orders.
        String order = api("User/user_buy", "user_id", buyer).getAsJsonArray("user_buy_list").get(0).getAsJsonObject().get("id").getAsString();
        // The seller must confirm the price before the buyer can pay the order.
        api("Order/price_sure", "order_id", order, "user_id", seller);
        api("Order/pay_order", "order_id", order, "user_id", buyer, "pay_type", payType);
        return order;
    }
}
