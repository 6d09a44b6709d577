/*
 * Robolectric tests that drive the selling side of the app against the server: publishing goods,
 * the sell screen's and the server's refusals, picking a place on the map, choosing a buyer among
 * bidders, paging the seller's published goods and withdrawing goods. Each test makes fresh users
 * and goods through the inherited helpers. It starts each screen with the intent the previous
 * screen launched, then feeds results back with handBack or a synthesized receiveResult. It then
 * checks the outcome both on screen and through api calls to the server. The sellScreen helper
 * must run before the sell screen opens, because it supplies the permission, geocoder answer and
 * GPS fix that the screen needs to fill its address.
 */
package com.cynolia.bangbangtrading;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.cynolia.bangbangtrading.entity.MyReleaseEty;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zzti.fengyongge.imagepicker.PhotoPreviewActivity;
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test leans on AppTest's helpers (newUser, api, start, next, tap, waitFor, toast, loginAs,
 * publish); server calls run asynchronously, so results are polled with waitFor rather than read
 * at once.
 */
public class SellingTest extends AppTest {

    @Test
    public void publishGoodsFromTheSellButton() throws Exception {
        String seller = newUser(newMobile());
        final SellProductAty sell = sellScreen(seller);

        // Photos from the picker: the "+" tile comes first, a tap on a photo previews it, its delete removes it.
        tap(sell.findViewById(R.id.ll_pictures));
        Intent picker = next(sell);
        assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is opened with room for twelve photos when none are chosen yet.
        assertEquals(12, picker.getIntExtra("limit", 0));
        File first = picture(), second = picture(), third = picture();
        answerPicker(sell, picker, first, second, third);
        RecyclerView photos = sell.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, sell.findViewById(R.id.ll_img).getVisibility());
        // Three photos plus the leading "+" tile make four adapter items.
        assertEquals(4, photos.getAdapter().getItemCount());
        // The RecyclerView creates child views only after a measure and layout pass; without it
        // getChildAt returns null.
        layout(sell);
        // Child 2 is the second photo, because the tile sits at index 0.
        photos.getChildAt(2).findViewById(R.id.img_picture).performClick();
        Intent preview = next(sell);
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview position excludes the tile: adapter index 2 minus 1 gives photo index 1.
        assertEquals(1, preview.getIntExtra("position", -1));
        photos.getChildAt(2).findViewById(R.id.rl_delect).performClick();
        // Deleting the second photo leaves two photos plus the tile.
        assertEquals(3, photos.getAdapter().getItemCount());
        photos.getChildAt(0).findViewById(R.id.img_picture).performClick();
        // Tapping the tile again offers only the remaining room: 12 minus the 2 photos kept gives
        // 10.
        assertEquals(10, next(sell).getIntExtra("limit", 0));

        ((EditText) sell.findViewById(R.id.edt_name)).setText("佳能相机");
        ((EditText) sell.findViewById(R.id.edt_instr)).setText("镜头完好");
        ((EditText) sell.findViewById(R.id.edt_price)).setText("850");

        // Category: the two-level tree from the server; a second-level pick comes back.
        tap(sell.findViewById(R.id.ll_type));
        final ProductClassofyAty classify = start(ProductClassofyAty.class, next(sell));
        final ListView firstLevel = classify.findViewById(R.id.lv_cate_first);
        final ListView secondLevel = classify.findViewById(R.id.lv_cate_second);
        // The category tree arrives from the server, so the test waits until the second-level list
        // has an adapter.
        waitFor(() -> secondLevel.getAdapter() != null);
        assertEquals(8, firstLevel.getAdapter().getCount());
        pick(firstLevel, 0);
        // The first top-level category has four children; index 2 among them is the camera
        // category whose id is checked on the server below.
        assertEquals(4, secondLevel.getAdapter().getCount());
        pick(secondLevel, 2);
        handBack(sell, classify);
        assertEquals("相机", ((TextView) sell.findViewById(R.id.tv_typename)).getText().toString());

        // Duration.
        tap(sell.findViewById(R.id.ll_time));
        SellTimeAty time = start(SellTimeAty.class, next(sell));
        // Row 3 of the duration list is the 24-hour choice, which drives the sale end time check
        // below.
        pick(time.findViewById(R.id.lv_time), 3);
        handBack(sell, time);
        assertEquals("24个小时", ((TextView) sell.findViewById(R.id.tv_time)).getText().toString());

        // Taken before the release tap, so the server's sale end time can be compared with now
        // plus 24 hours.
        long before = System.currentTimeMillis();
        tap(sell.findViewById(R.id.btn_release));
        // Publishing is asynchronous; the screen finishes only after the server accepts the goods.
        waitFor(() -> sell.isFinishing());
        assertEquals("发布成功!", toast());
        Intent waiting = next(sell);
        assertEquals(WaitingAuctionAty.class.getName(), waiting.getComponent().getClassName());
        // The waiting screen is opened with the new goods id, which is used to read the goods
        // back.
        String id = waiting.getStringExtra("productid");

        JsonObject info = api("Goods/goods_info", "goods_id", id, "user_id", seller).getAsJsonObject("goods_info");
        // Status "1" is what freshly published goods report; later tests see "0" once sold and
        // "-1" once withdrawn.
        assertEquals("1", info.get("status").getAsString());
        assertEquals("佳能相机", info.get("goods_name").getAsString());
        assertEquals("镜头完好", info.get("decrition").getAsString());
        // The price typed as "850" comes back formatted with two decimals.
        assertEquals("850.00", info.get("goods_price").getAsString());
        assertEquals("103", info.get("goods_type").getAsString());
        // Address and district are the reverse-geocoded values stubbed in sellScreen.
        assertEquals("上海市浦东新区世纪大道100号", info.get("address").getAsString());
        assertEquals("浦东新区", info.get("country").getAsString());
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .parse(info.get("sale_time").getAsString()).getTime();
        // One minute of slack covers the request time and the seconds-only precision of the
        // server's timestamp.
        assertTrue(Math.abs(end - before - 24 * 3600 * 1000L) < 60000);
        // The two photos left, served by URL.
        assertEquals(2, info.getAsJsonArray("goods_img").size());
        // The second image URL is fetched over HTTP to prove the uploaded file is really served.
        HttpURLConnection c = (HttpURLConnection) new URL(info.getAsJsonArray("goods_img").get(1).getAsString()).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("image/"));
    }

    @Test
    public void sellScreenRefusesMissingFieldsAndTheServerRefusesBadOnes() {
        String seller = newUser(newMobile());
        // Without the location permission the sell button asks for it and opens nothing.
        loginAs(seller);
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.img_sell));
        // Drains every started intent; each one must be the permission request, so no screen was
        // opened without the permission.
        for (Intent i = next(main); i != null; i = next(main)) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", i.getAction());
        }
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // sellScreen grants the location permission that the first attempt lacked.
        final SellProductAty sell = sellScreen(seller);
        tap(sell.findViewById(R.id.btn_release));
        // With no photos the release is refused before any other field is checked.
        assertEquals("无图无真相", toast());
        tap(sell.findViewById(R.id.ll_pictures));
        File[] twelve = new File[12];
        for (int i = 0; i < twelve.length; i++) {
            twelve[i] = picture();
        }
        // Twelve photos fill the picker's limit.
        answerPicker(sell, next(sell), twelve);
        layout(sell);
        ((RecyclerView) sell.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.img_picture).performClick();
        assertEquals("最多只能选择12张图片", toast());
        assertNull(next(sell));
        tap(sell.findViewById(R.id.btn_release));
        // After photos, the name is checked, then the price; each refusal is a toast and nothing
        // is sent.
        assertEquals("请输入宝贝名称", toast());
        ((EditText) sell.findViewById(R.id.edt_name)).setText("旧沙发");
        tap(sell.findViewById(R.id.btn_release));
        assertEquals("请输入宝贝起拍价格", toast());

        // A price of 0 passes the screen; the server's refusal is shown with its msg and the screen stays.
        ((EditText) sell.findViewById(R.id.edt_price)).setText("0");
        // The category result is synthesized instead of going through ProductClassofyAty, with the
        // same extras that screen returns.
        Intent type = new Intent().putExtra("id", "401").putExtra("typename", "沙发");
        tap(sell.findViewById(R.id.ll_type));
        shadowOf(sell).receiveResult(next(sell), Activity.RESULT_OK, type);
        tap(sell.findViewById(R.id.ll_time));
        shadowOf(sell).receiveResult(next(sell), Activity.RESULT_OK, new Intent().putExtra("time", "永久拍卖"));
        tap(sell.findViewById(R.id.btn_release));
        // A price of 0 is refused by the server, not the screen, so its message is polled for.
        waitFor(() -> "请填写正确的起拍价格".equals(toast()));
        assertTrue(!sell.isFinishing());
        assertNull(next(sell));

        // The server refuses goods with no photo.
        JsonObject noPhoto = api("Goods/add_goods", "user_id", seller, "goods_name", "旧沙发", "goods_price", "300",
                "goods_type", "401", "sale_time", "4", "address", "上海市浦东新区", "decrition", "");
        assertEquals(0, noPhoto.get("status").getAsInt());
        assertEquals("请上传商品图片", noPhoto.get("msg").getAsString());
    }

    @Test
    public void pickAPlaceOnTheMap() {
        String seller = newUser(newMobile());
        final SellProductAty sell = sellScreen(seller);
        tap(sell.findViewById(R.id.ll_area));
        Intent intent = next(sell);
        assertEquals(AmapAty.class.getName(), intent.getComponent().getClassName());
        // The city passed to the map comes from the stubbed address's locality.
        assertEquals("上海市", intent.getStringExtra("city"));
        final AmapAty amap = start(AmapAty.class, intent);
        final MapView mapView = amap.findViewById(R.id.map);
        // Before any search the map shows one marker at the GPS fix from sellScreen.
        assertEquals(1, mapView.getMap().getMapScreenMarkers().size());
        assertEquals(31.2304, mapView.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(121.4737, mapView.getMap().getMapScreenMarkers().get(0).getPosition().longitude, 1e-6);

        Address found = address(31.2397, 121.4998, "上海市浦东新区陆家嘴环路1000号", "浦东新区");
        // The map screen geocodes through its own context, so that context's geocoder is stubbed
        // separately from the application's.
        shadowOf(GeocodeSearch.getGeocoder(amap)).setFromLocation(Arrays.asList(found));
        ((EditText) amap.findViewById(R.id.icet_search)).setText("陆家嘴环路1000号");
        tap(amap.findViewById(R.id.btn_search));
        // The search replaces the start marker with one titled by the found district.
        waitFor(() -> mapView.getMap().getMapScreenMarkers().size() == 1
                && "浦东新区".equals(mapView.getMap().getMapScreenMarkers().get(0).getTitle()));
        // The user taps the marker (its icon comes from the map jar's assets), then its info window.
        Marker marker = mapView.getMap().getMapScreenMarkers().get(0);
        // The projection gives the marker's pixel relative to the map view; the view's window
        // offset is added because tapAt takes window coordinates.
        Point spot = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        int[] at = new int[2];
        mapView.getLocationInWindow(at);
        tapAt(mapView, at[0] + spot.x, at[1] + spot.y);
        assertTrue(marker.isInfoWindowShown());
        // The info window is taken as the last child of the map's first child group, the layer it
        // was just added to.
        ViewGroup layers = (ViewGroup) mapView.getChildAt(0);
        View window = layers.getChildAt(layers.getChildCount() - 1);
        window.getLocationInWindow(at);
        tapAt(mapView, at[0] + window.getWidth() / 2f, at[1] + window.getHeight() / 2f);
        // The map screen returns coordinates as strings, hence the parsing.
        Intent picked = shadowOf(amap).getResultIntent();
        assertEquals(31.2397, Double.parseDouble(picked.getStringExtra("latitude")), 1e-6);
        assertEquals(121.4998, Double.parseDouble(picked.getStringExtra("longitude")), 1e-6);
        assertEquals("浦东新区", picked.getStringExtra("district"));
        handBack(sell, amap);
        // The sell screen shows the address line of the picked place, not the one it located at
        // start.
        assertEquals("上海市浦东新区陆家嘴环路1000号", ((TextView) sell.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void chooseTheBuyerFromTheWaitingScreen() {
        String seller = newUser(newMobile());
        String goods = publish(seller, "山地自行车", "200", "3");
        String bMobile = newMobile();
        // a and b pay the margin and bid; registered only pays the margin, so registrations (3)
        // exceed bidders (2).
        String a = newUser(newMobile()), b = newUser(bMobile), registered = newUser(newMobile());
        bid(goods, a, "220");
        bid(goods, b, "260");
        alipayNotify(api("Trade/buy_margin", "user_id", registered, "goods_id", goods, "pay_type", "ali"));
        loginAs(seller);
        WaitingAuctionAty waiting = start(WaitingAuctionAty.class, new Intent().putExtra("productid", goods));
        final TextView bidders = waiting.findViewById(R.id.tv_buyer_num);
        // The count loads from the server; the test waits until it shows all three registrations.
        waitFor(() -> "3".equals(bidders.getText().toString()));
        // Three paid the margin, two of them bid: the number counts the registrations, and says so.
        assertTrue(texts((View) bidders.getParent()).endsWith("|3|人已报名|"));

        tap(waiting.findViewById(R.id.btn_bidders));
        Intent intent = next(waiting);
        assertEquals(AuctionrecordAty.class.getName(), intent.getComponent().getClassName());
        final AuctionrecordAty record = start(AuctionrecordAty.class, intent);
        final ListView rows = record.findViewById(R.id.lv_bidders);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals("出价买家(2)", ((TextView) record.findViewById(R.id.tv_buyer_num)).getText().toString());
        assertEquals("山地自行车", ((TextView) record.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("200.00", ((TextView) record.findViewById(R.id.tv_price)).getText().toString());
        // Rows come highest bid first: row 0 is b at 260, row 1 is a at 220.
        View top = rows.getAdapter().getView(0, null, rows), second = rows.getAdapter().getView(1, null, rows);
        String shown = texts(top);
        // The bidder's mobile is shown masked: the first three and the last digits from index 7
        // stay, and the four between become stars.
        String masked = bMobile.substring(0, 3) + "****" + bMobile.substring(7);
        assertTrue(shown, shown.contains("260.00") && shown.contains("信用分: 100") && shown.contains(masked + "|"));
        assertTrue(texts(second).contains("220.00"));

        // The seller picks the lower bidder: the order is made at that bid and the goods are sold.
        second.findViewById(R.id.bt_select).performClick();
        waitFor(() -> record.isFinishing());
        assertEquals("选择成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        // The record screen's OK result is forwarded to the waiting screen, which then finishes
        // with OK as well.
        handBack(waiting, record);
        assertEquals(Activity.RESULT_OK, shadowOf(waiting).getResultCode());
        // The newest entry in a's purchases must be this goods at a's own bid, not the higher one.
        JsonObject order = api("User/user_buy", "user_id", a, "page", "1").getAsJsonArray("user_buy_list").get(0).getAsJsonObject();
        assertEquals(goods, order.get("goods_id").getAsString());
        assertEquals("220.00", order.get("pay_money").getAsString());
        assertEquals("1", order.get("status").getAsString());
        assertEquals("0", api("Goods/goods_info", "goods_id", goods, "user_id", "").getAsJsonObject("goods_info")
                .get("status").getAsString());

        // A second pick on sold goods is refused with the server's msg; the screen stays.
        final AuctionrecordAty again = start(AuctionrecordAty.class, intent);
        final ListView rows2 = again.findViewById(R.id.lv_bidders);
        waitFor(() -> rows2.getAdapter() != null);
        rows2.getAdapter().getView(0, null, rows2).findViewById(R.id.bt_select).performClick();
        waitFor(() -> "该商品已成交或已下架".equals(toast()));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void myPublishedGoodsPageAndOpenTheWaitingScreen() {
        String seller = newUser(newMobile());
        // Eleven goods make a full first page of ten and a second page of one.
        String[] ids = new String[11];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = publish(seller, "旧书" + i, "10", "4");
        }
        loginAs(seller);
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.radio_info));
        tap(main.findViewById(R.id.ll_release));
        Intent intent = next(main);
        assertEquals(MyReleaseAty.class.getName(), intent.getComponent().getClassName());
        final MyReleaseAty release = start(MyReleaseAty.class, intent);
        final PullToRefreshListView pull = release.findViewById(R.id.pullToRefresh);
        final ListView list = pull.getRefreshableView();
        // Waits for exactly one page; rowsOf ignores the pull-to-refresh header and footer.
        waitFor(() -> list.getAdapter() != null && rowsOf(list) == 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        int first = list.getHeaderViewsCount();
        // The list is newest first, so the last published goods top it, at the first position
        // after the headers.
        assertEquals(ids[10], ((MyReleaseEty.UserGoodsListBean) list.getItemAtPosition(first)).getId());
        String row = texts(list.getAdapter().getView(first, null, list));
        assertTrue(row, row.contains("旧书10") && row.contains("10.00"));

        // Pulling up loads the second page.
        release.onPullUpToRefresh(pull);
        waitFor(() -> rowsOf(list) == 11);
        assertEquals(ids[0], ((MyReleaseEty.UserGoodsListBean) list.getItemAtPosition(first + 10)).getId());
        // After a short last page, pulling up is switched off and only pull-down remains.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        // A row opens the waiting screen for its goods; withdrawing there reloads the list without them.
        list.performItemClick(list.getAdapter().getView(first + 10, null, list), first + 10, 0);
        Intent open = next(release);
        assertEquals(WaitingAuctionAty.class.getName(), open.getComponent().getClassName());
        assertEquals(ids[0], open.getStringExtra("productid"));
        final WaitingAuctionAty waiting = start(WaitingAuctionAty.class, open);
        // Waits for the loading dialog to close so the goods details are loaded before cancelling.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        final DlGoodsOrderAty cancel = withdrawScreen(waiting, "旧书0");
        ((EditText) cancel.findViewById(R.id.edt_content)).setText("已经送人了");
        ((RadioGroup) cancel.findViewById(R.id.radiogroup)).check(R.id.radio_two);
        tap(cancel.findViewById(R.id.bt_submit));
        waitFor(() -> cancel.isFinishing());
        handBack(waiting, cancel);
        // A successful withdrawal also finishes the waiting screen.
        assertTrue(waiting.isFinishing());
        assertEquals("-1", api("Goods/goods_info", "goods_id", ids[0], "user_id", seller).getAsJsonObject("goods_info")
                .get("status").getAsString());
        handBack(release, waiting);
        // The list reloads itself 300 ms later.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return rowsOf(list) == 10;
        });
        // With ids[0] gone, ten rows remain and the oldest shown is ids[1], at the last row.
        assertEquals(ids[1], ((MyReleaseEty.UserGoodsListBean) list.getItemAtPosition(first + 9)).getId());

        // The first page failed to load: a pull up that succeeds shows it.
        MyReleaseAty failed = startOffline(MyReleaseAty.class, intent);
        PullToRefreshListView again = failed.findViewById(R.id.pullToRefresh);
        failed.onPullUpToRefresh(again);
        waitFor(() -> again.getRefreshableView().getAdapter() != null && rowsOf(again.getRefreshableView()) == 10);
    }

    @Test
    public void withdrawRefusesAnEmptyTextAndSoldGoods() {
        String seller = newUser(newMobile()), buyer = newUser(newMobile());
        String goods = publish(seller, "电饭煲", "80", "4");
        loginAs(seller);
        final WaitingAuctionAty waiting = start(WaitingAuctionAty.class, new Intent().putExtra("productid", goods));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        final DlGoodsOrderAty cancel = withdrawScreen(waiting, "电饭煲");
        tap(cancel.findViewById(R.id.bt_submit));
        // An empty reason is refused on screen and nothing is sent.
        assertEquals("请输入评价说明", toast());
        assertTrue(!cancel.isFinishing());

        // An order by the buyer sells the goods, so the later withdrawal meets sold goods.
        assertEquals(1, api("Order/add_order", "user_id", buyer, "goods_id", goods).get("status").getAsInt());
        ((EditText) cancel.findViewById(R.id.edt_content)).setText("不卖了");
        tap(cancel.findViewById(R.id.bt_submit));
        waitFor(() -> "商品已成交，不能下架".equals(toast()));
        assertTrue(!cancel.isFinishing());
        // The refused withdrawal leaves the goods in the sold state "0".
        assertEquals("0", api("Goods/goods_info", "goods_id", goods, "user_id", "").getAsJsonObject("goods_info")
                .get("status").getAsString());
    }

    // Helpers

    /** Logs the seller in, lets the app locate, and opens the sell screen from MainActivity's sell button. */
    private static SellProductAty sellScreen(String seller) {
        // Permission, geocoder and location are all set before MainActivity starts, so the sell
        // button opens the sell screen rather than asking for permission.
        loginAs(seller);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Reverse geocoding through the application's context answers with this one address, used
        // for the sell screen's address and the map's city.
        shadowOf(GeocodeSearch.getGeocoder(app)).setFromLocation(
                Arrays.asList(address(31.2304, 121.4737, "上海市浦东新区世纪大道100号", "浦东新区")));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix is stamped with current wall and elapsed-realtime clocks and 5 m accuracy.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setAccuracy(5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.img_sell));
        Intent intent = next(main);
        assertEquals(SellProductAty.class.getName(), intent.getComponent().getClassName());
        final SellProductAty sell = start(SellProductAty.class, intent);
        final TextView address = sell.findViewById(R.id.tv_address);
        // Returns only once the location has been reverse geocoded and shown, so callers can rely
        // on the address fields.
        waitFor(() -> address.getText().length() > 0);
        return sell;
    }

    /** Registers the bidder for the auction (margin paid through the provider) and bids. */
    private static void bid(String goods, String bidder, String money) {
        alipayNotify(api("Trade/buy_margin", "user_id", bidder, "goods_id", goods, "pay_type", "ali"));
        // The offer id is read back from the goods for this bidder after the margin payment is
        // notified.
        String offer = api("Goods/goods_info", "goods_id", goods, "user_id", bidder).get("offer_id").getAsString();
        assertEquals(1, api("Trade/offer", "offer_id", offer, "pay_money", money, "user_id", bidder).get("status").getAsInt());
    }

    /** Opens the withdraw screen from the waiting screen's cancel button. */
    private static DlGoodsOrderAty withdrawScreen(WaitingAuctionAty waiting, String name) {
        tap(waiting.findViewById(R.id.btn_cancel));
        Intent intent = next(waiting);
        assertEquals(DlGoodsOrderAty.class.getName(), intent.getComponent().getClassName());
        DlGoodsOrderAty cancel = start(DlGoodsOrderAty.class, intent);
        assertEquals(name, ((TextView) cancel.findViewById(R.id.tv_goodsname)).getText().toString());
        return cancel;
    }

    private static int rowsOf(ListView list) {
        // Counts data rows only: adapter count minus header and footer views, or 0 before an
        // adapter is set, so waitFor predicates never hit null.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Address address(double lat, double lng, String line, String district) {
        Address a = new Address(Locale.CHINA);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setAddressLine(0, line);
        // Province and city are both fixed to Shanghai; only the coordinates, line and district
        // vary per call.
        a.setAdminArea("上海市");
        a.setLocality("上海市");
        a.setSubLocality(district);
        return a;
    }

    /** Answers the picker's intent with the photos, as PhotoSelectorActivity does. */
    private static void answerPicker(Activity activity, Intent picker, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        // The paths go back as a string list under "photos", in the order given.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", paths));
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void handBack(Activity caller, Activity called) {
        ShadowActivity shadow = shadowOf(called);
        // The called screen must already have finished, or its result would be incomplete.
        assertTrue(called.isFinishing());
        // Uses the caller's next for-result intent so the request code matches the screen that was
        // started.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void pick(ListView list, int position) {
        // The item id passed to the click is the position itself.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 specs give every screen the same size, so child positions are
        // repeatable.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger's tap at the point (in window coordinates) on the view. */
    private static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The window point is shifted into view-local coordinates before dispatch.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - at[0], y - at[1], 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Idling a second lets the click handlers and any delayed callbacks run before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }
}
