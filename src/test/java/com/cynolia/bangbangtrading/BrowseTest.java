/*
 * Robolectric tests that drive the trading app's browsing screens: the home page with its banners,
 * categories and recommended and nearby grids, the city picker, the category lists, and search.
 * Each test seeds goods through the server API with publish or publishAt, starts an activity, and
 * polls with waitFor until the adapters hold the expected count. Rows are read by building each
 * adapter view afresh and joining its texts, and taps are checked against the next intent the
 * screen started. The city and coordinates stored in the application controller carry over between
 * screens, so later assertions read them back from there.
 */
package com.cynolia.bangbangtrading;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cynolia.bangbangtrading.base.CityAdp;
import com.cynolia.bangbangtrading.fragment.Fragment_Home;
import com.cynolia.bangbangtrading.views.MyScrollView;
import com.cynolia.bangbangtrading.views.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTest {

    /**
     * Counter appended to every generated name, so two calls within the same nanoTime tick still
     * differ; it is static and shared by all tests in the run.
     */
    private static int names;

    /** A goods name no other goods has. */
    private static String uniqueName(String base) {
        // For base "书" this gives "书-" plus nanoTime in base 36 plus the counter, which keeps the
        // name short while making search results and list ids distinct from goods left by earlier
        // runs.
        return base + "-" + Long.toString(System.nanoTime(), 36) + (++names);
    }

    /** Publishes goods in the category at the place, as a seller's app would, and answers its id. */
    private static String publishAt(String sellerId, String name, String type, String lat, String lng) {
        // Posts to Goods/add_goods at a fixed price of 30 and a sale_time of "3", with an address
        // in Lhasa and the given coordinates. The new id is read from goods_info.id in the JSON
        // reply.
        return api("Goods/add_goods", "user_id", sellerId, "goods_name", name, "decrition", name,
                "goods_price", "30", "goods_type", type, "sale_time", "3", "address", "某地1号",
                "pro", "西藏自治区", "city", "拉萨市", "country", "城关区", "lat", lat, "lng", lng,
                "goods_img_0", picture()).getAsJsonObject("goods_info").get("id").getAsString();
    }

    private static MainActivity home() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static Fragment_Home homeFragment(MainActivity a) {
        // The home fragment is whatever fragment sits in ll_main_container; the cast fails if
        // another fragment is shown there.
        return (Fragment_Home) a.getSupportFragmentManager().findFragmentById(R.id.ll_main_container);
    }

    /** The grid of the home pager's page (0 recommended, 1 nearby). */
    private static GridView page(MainActivity a, int position) {
        // The tag follows the form "android:switcher:<pager id>:<position>" that
        // FragmentPagerAdapter gives its pages. Until that page exists f is null, so callers poll
        // through waitFor.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return (GridView) f.getView().findViewById(R.id.gv_product);
    }

    private static int count(AdapterView<?> v) {
        // Zero while no adapter is set, so waitFor conditions can be polled before the first load
        // has finished.
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    /** The texts of the row as the adapter draws it. */
    private static String row(AdapterView<?> v, int position) {
        ListAdapter adapter = (ListAdapter) v.getAdapter();
        // Passing a null convertView builds a new row, so rows outside the visible area can be
        // read too. Judging by the assertions, each text in the row is followed by "|".
        return texts(adapter.getView(position, null, v));
    }

    /** The goods ids the list holds, in order. */
    private static List<String> ids(AdapterView<?> v) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count(v); i++) {
            Object item = v.getItemAtPosition(i);
            try {
                // Items are read by reflection on a public getId returning a String, so any item
                // class with that method works. Any failure, including a bad cast, is rethrown
                // unchecked so the test stops at once.
                ids.add((String) item.getClass().getMethod("getId").invoke(item));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return ids;
    }

    private static void tap(AdapterView<?> v, int position) {
        ListAdapter adapter = (ListAdapter) v.getAdapter();
        // The position also serves as the row id; performItemClick calls the list's item click
        // listener as a real tap would.
        v.performItemClick(adapter.getView(position, null, v), position, position);
    }

    /** The activity the screen opened next, with the extra it names. */
    private static void assertOpens(Activity from, Class<?> cls, String extra, String value) {
        // Compares the class name in the started intent's component, then the named string extra
        // when one is given.
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertEquals(value, intent.getStringExtra(extra));
        }
    }

    /** A finger on the side bar's letter; the scroll runs to its end as the screen's frames would. */
    private static void touch(SideBar bar, MyScrollView scroll, String letter) {
        // Aims at the middle of the letter's band, assuming letters run from 'A' in order. If the
        // bar were 520 px tall with 26 letters, "C" would land at 520 * 2.5 / 26 = 50.
        float y = bar.getHeight() * (letter.charAt(0) - 'A' + 0.5f) / SideBar.letters.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // One second of main-looper time lets the posted scroll advance. computeScroll is then
        // called by hand, because no frames are drawn under the test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scroll.computeScroll();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsHeadlineBannersHotCategoriesAndGoodsNewestFirst() {
        String seller = newUser(newMobile());
        // The older goods is published first and the newer one at 1200.5, which checks that prices
        // are shown with two decimals.
        String older = publish(seller, uniqueName("旧手机"), "99", "3");
        String name = uniqueName("新手机");
        String newest = publish(seller, name, "1200.5", "3");

        final MainActivity a = home();
        final GridView cats = (GridView) a.findViewById(R.id.mygridview);
        // Waits until all six category cells exist and the recommended page has goods.
        waitFor(() -> count(cats) == 6 && count(page(a, 0)) > 0);

        assertTrue(texts(a.findViewById(R.id.text_switcher)).contains("平台公告"));
        ViewGroup banner = (ViewGroup) a.findViewById(R.id.banner_1);
        // The banner's first child is its ViewPager, which is expected to hold three pictures.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        List<String> catTexts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            catTexts.add(row(cats, i));
        }
        assertEquals(Arrays.asList("数码|手机 电脑 相机|", "家电|大小家电|", "服饰|衣服鞋包|", "家具|居家好物|",
                "图书|教材 小说|"), catTexts.subList(0, 5));
        assertTrue(catTexts.get(5).startsWith("更多|"));
        // The hot categories' icons are the server's pictures, decoded onto their views.
        final ImageView icon = (ImageView) cats.getChildAt(0).findViewById(R.id.img_logo);
        // Waits until the icon decode has finished and the bitmap is on the view.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);

        GridView goods = page(a, 0);
        assertEquals(Arrays.asList(newest, older), ids(goods).subList(0, 2));
        // The row text is the name, the price as ￥1200.50, the seller's city and district, and the
        // time left.
        assertTrue(row(goods, 0), row(goods, 0).matches(name + "\\|￥1200\\.50\\|上海市 浦东新区\\|剩余\\d+小时\\d+分\\|"));

        tap(goods, 0);
        assertOpens(a, ProductDetailsAty.class, "id", newest);
        // Category cell 1 opens the category list with goods_type "2", while cell 5 ("更多") opens
        // the full category screen.
        tap(cats, 1);
        assertOpens(a, CateProductAty.class, "goods_type", "2");
        tap(cats, 5);
        assertOpens(a, CateTypeAty.class, null, null);
        a.findViewById(R.id.rl_search).performClick();
        assertOpens(a, SearchProductAty.class, null, null);
        a.findViewById(R.id.img_search).performClick();
        assertOpens(a, SearchProductAty.class, null, null);
    }

    @Test
    public void homePullUpLoadsNextPageAndPullDownStartsAgain() {
        String seller = newUser(newMobile());
        List<String> mine = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Inserting at 0 keeps mine newest first, matching the order of the home list.
            mine.add(0, publish(seller, uniqueName("书"), "5", "3"));
        }
        final MainActivity a = home();
        // The first page holds ten goods.
        waitFor(() -> count(page(a, 0)) == 10);
        assertEquals(mine.subList(0, 10), ids(page(a, 0)));

        // The fragment's refresh callbacks are called directly with a null view.
        homeFragment(a).onPullUpToRefresh(null);
        waitFor(() -> count(page(a, 0)) > 10);
        assertEquals(mine, ids(page(a, 0)).subList(0, 11));
        // Once two pages are merged, the set size equals the count, so no id appears twice.
        assertEquals(count(page(a, 0)), new HashSet<>(ids(page(a, 0))).size());

        String latest = publish(seller, uniqueName("书"), "5", "3");
        homeFragment(a).onPullDownToRefresh(null);
        // A pull down drops back to a single page of ten, with the goods just published on top.
        waitFor(() -> count(page(a, 0)) == 10 && ids(page(a, 0)).get(0).equals(latest));
        assertEquals(6, count((AdapterView<?>) a.findViewById(R.id.mygridview)));
        // After the reload, the category grid still holds six cells and the earlier goods have
        // moved down by one.
        assertEquals(mine.subList(0, 9), ids(page(a, 0)).subList(1, 10));
    }

    @Test
    public void firstFixFillsCityAndNearbyListsNearestFirst() {
        String seller = newUser(newMobile());
        String near = publishAt(seller, uniqueName("藏毯"), "702", "29.6520", "91.1320");
        // Newer, but in Shanghai: nearest comes before newest.
        publish(seller, uniqueName("单车"), "50", "3");

        Context app = RuntimeEnvironment.getApplication();
        // The permission lets the app request location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("西藏自治区");
        address.setLocality("拉萨市");
        address.setSubLocality("城关区");
        // The geocoder answers reverse lookups with this single address, so the location resolves
        // to 拉萨市.
        shadowOf(GeocodeSearch.getGeocoder(app)).setFromLocation(Collections.singletonList(address));

        final MainActivity a = home();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.6520);
        fix.setLongitude(91.1320);
        fix.setTime(System.currentTimeMillis());
        // The simulated position equals the coordinates of near, so near is at distance zero.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        final TextView city = (TextView) a.findViewById(R.id.tv_cityname);
        waitFor(() -> "拉萨市".equals(city.getText().toString()));
        assertEquals("拉萨市", MyApplicaction.getController().getDefault_city());
        // The controller keeps the coordinates as strings, so they are parsed before comparison
        // within 1e-6.
        assertEquals(29.652, Double.parseDouble(MyApplicaction.getController().getCurlocationlat()), 1e-6);
        assertEquals(91.132, Double.parseDouble(MyApplicaction.getController().getCurlocationlng()), 1e-6);

        a.findViewById(R.id.tab_nearby).performClick();
        waitFor(() -> count(page(a, 1)) > 0);
        GridView nearby = page(a, 1);
        assertEquals(near, ids(nearby).get(0));
        // The nearby tag row shows once the nearby tab is selected.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_nearby_tag).getVisibility());
        tap(nearby, 0);
        assertOpens(a, ProductDetailsAty.class, "id", near);
    }

    @Test
    public void homeListsLoadMoreAfterAFailedFirstLoadAndLetGoWhenLeft() throws InterruptedException {
        publish(newUser(newMobile()), uniqueName("伞"), "5", "3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built through a controller so the activity can be destroyed later in the test.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        final MainActivity a = c.get();
        // With the server down, the first nearby load fails. The wait ends when no shown dialog is
        // still showing.
        server.down(true);
        try {
            a.findViewById(R.id.tab_nearby).performClick();
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            // Resets the server in finally, even if the wait throws, so later tests get a working
            // server.
            server.down(false);
        }
        // After the failed first load, a pull up loads the first page of nearby goods.
        homeFragment(a).onPullUpToRefresh(null);
        waitFor(() -> count(page(a, 1)) > 0);
        a.findViewById(R.id.tab_recommend).performClick();
        // The same is checked for the recommended tab.
        homeFragment(a).onPullUpToRefresh(null);
        waitFor(() -> count(page(a, 0)) > 0);

        // The user leaves while a load runs: its answer comes after, and locating stops.
        homeFragment(a).onPullUpToRefresh(null);
        c.destroy();
        // Sleeps and pumps the looper ten times, about half a second in all, so the late reply is
        // handled after destroy.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // No location listener may remain registered once the activity has been destroyed.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutFixNearbyListsNewestFirst() {
        String seller = newUser(newMobile());
        publishAt(seller, uniqueName("藏毯"), "702", "29.6500", "91.1300");
        // No location permission: no fix, so newest first.
        String newest = publish(seller, uniqueName("单车"), "50", "3");

        final MainActivity a = home();
        a.findViewById(R.id.tab_nearby).performClick();
        waitFor(() -> count(page(a, 1)) > 0);
        // With no location permission granted here, the newest goods leads the nearby list, the
        // stored latitude stays null and the label keeps "定位中".
        assertEquals(newest, ids(page(a, 1)).get(0));
        assertEquals(null, MyApplicaction.getController().getCurlocationlat());
        assertEquals("定位中", ((TextView) a.findViewById(R.id.tv_cityname)).getText().toString());
    }

    @Test
    public void pickCityFromTheDatabaseSetsTheHomeLabel() {
        final MainActivity a = home();
        a.findViewById(R.id.ll_city).performClick();
        Intent pick = next(a);
        assertEquals(CityLocationAty.class.getName(), pick.getComponent().getClassName());

        final CityLocationAty c = start(CityLocationAty.class, pick);
        final AdapterView<?> list = (AdapterView<?>) c.findViewById(R.id.lv_city);
        // Over 300 rows are expected from the city database, so the test waits for all of them.
        waitFor(() -> count(list) > 300);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            rows.add(row(list, i));
        }
        // Row 0 carries the "热门城市" heading plus the first hot city; the next five rows are the
        // rest of the hot cities.
        assertEquals(Arrays.asList("热门城市|北京市|", "上海市|", "广州市|", "深圳市|", "杭州市|", "成都市|"), rows.subList(0, 6));
        assertTrue(rows.get(6), rows.get(6).startsWith("A|"));
        // Municipalities and cities are listed, but provinces are not.
        assertTrue(rows.contains("重庆市|") && rows.contains("拉萨市|") && !rows.contains("广东省|"));
        List<String> letters = new ArrayList<>();
        for (String r : rows.subList(6, rows.size())) {
            // Only rows that open a letter section split into two parts ("letter|city|"), so this
            // collects the section letters, which must be in order.
            if (r.split("\\|").length == 2) {
                letters.add(r.substring(0, 1));
            }
        }
        List<String> sorted = new ArrayList<>(letters);
        Collections.sort(sorted);
        assertEquals(sorted, letters);

        // Letters after ones without cities (I, O, U, V) as well: their section heads the view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SideBar bar = (SideBar) c.findViewById(R.id.sidebar);
        MyScrollView scroll = (MyScrollView) c.findViewById(R.id.myscrollview);
        CityAdp adp = (CityAdp) list.getAdapter();
        for (String letter : new String[]{"G", "P", "Z"}) {
            touch(bar, scroll, letter);
            assertEquals(letter, toast());
            int first = adp.getPositionForSection(letter.charAt(0));
            assertTrue(row(list, first).startsWith(letter + "|"));
            // The scroll position must equal the list's top plus the top of the section's first
            // child; the letter is the failure message.
            assertEquals(letter, list.getTop() + ((ViewGroup) list).getChildAt(first).getTop(), scroll.getScrollY());
        }
        int before = scroll.getScrollY();
        touch(bar, scroll, "I");
        // Touching "I", which has no cities, leaves the scroll where it was.
        assertEquals(before, scroll.getScrollY());

        int hz = -1;
        // The search starts at row 6 to skip the hot rows, so hz is the city's row in the lettered
        // list. If no row matches, hz stays -1 and the tap fails.
        for (int i = 6; i < rows.size(); i++) {
            if (rows.get(i).endsWith("杭州市|")) {
                hz = i;
            }
        }
        tap(list, hz);
        assertEquals("杭州市", MyApplicaction.getController().getDefault_city());
        // Choosing a city stores both its name and its id, then closes the picker with RESULT_OK.
        assertEquals("330100", MyApplicaction.getController().getDefault_city_id());
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("杭州市", ((TextView) a.findViewById(R.id.tv_cityname)).getText().toString());
        // A freshly started home screen shows the stored city as well.
        assertEquals("杭州市", ((TextView) home().findViewById(R.id.tv_cityname)).getText().toString());

        // A hot city stores the same city id as its row in the list.
        for (int hot : new int[]{4, 5}) {
            CityLocationAty again = start(CityLocationAty.class, pick);
            AdapterView<?> cities = (AdapterView<?>) again.findViewById(R.id.lv_city);
            waitFor(() -> count(cities) > 300);
            tap(cities, hot);
            // Going by the rows checked above, hot rows 4 and 5 are 杭州市 and 成都市, and each must
            // store the id of its lettered row.
            assertEquals(hot == 4 ? "330100" : "510100", MyApplicaction.getController().getDefault_city_id());
        }
    }

    @Test
    public void allCategoriesThenOneCategoryPagedByTen() {
        String seller = newUser(newMobile());
        List<String> mine = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // The goods alternate between types 601 and 602, both expected under category 6, and
            // are inserted at 0 so the list is newest first.
            mine.add(0, publishAt(seller, uniqueName("玩具"), i % 2 == 0 ? "601" : "602", "29.65", "91.13"));
        }
        // A goods of type 101 must not show up in category 6.
        String otherType = publishAt(seller, uniqueName("童车"), "101", "29.65", "91.13");

        final CateTypeAty t = start(CateTypeAty.class, new Intent());
        final AdapterView<?> types = (AdapterView<?>) t.findViewById(R.id.gv);
        waitFor(() -> count(types) > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(types); i++) {
            names.add(row(types, i));
        }
        assertEquals(Arrays.asList("数码|", "家电|", "服饰|", "家具|", "图书|", "母婴|", "运动|", "其他|"), names);
        tap(types, 5);
        Intent open = next(t);
        // Category tile 5 opens the list with goods_type "6".
        assertEquals("6", open.getStringExtra("goods_type"));

        final CateProductAty c = start(CateProductAty.class, open);
        final PullToRefreshGridView pull = (PullToRefreshGridView) c.findViewById(R.id.pullToRefreshfgidview);
        final GridView grid = pull.getRefreshableView();
        waitFor(() -> count(grid) == 10);
        assertEquals(mine.subList(0, 10), ids(grid));
        // Shows the price as ￥30.00 and the district from publishAt. Just after publishing, the
        // time left is between 23 hours 50 and 23 hours 59 minutes.
        assertTrue(row(grid, 0), row(grid, 0).matches("玩具-\\w+\\|￥30\\.00\\|拉萨市 城关区\\|剩余23小时5\\d分\\|"));
        // The grid allows both pulls while more pages may follow.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());

        int loads = 0;
        // Pulls up until the mode changes, capped at 20 loads. Each wait ends on growth or a mode
        // change, so an empty last page cannot hang the loop.
        while (pull.getMode() == PullToRefreshBase.Mode.BOTH && loads++ < 20) {
            final int before = count(grid);
            c.onPullUpToRefresh(pull);
            waitFor(() -> count(grid) > before || pull.getMode() != PullToRefreshBase.Mode.BOTH);
        }
        List<String> all = ids(grid);
        assertEquals(mine, all.subList(0, 11));
        assertFalse(all.contains(otherType));
        assertEquals(all.size(), new HashSet<>(all).size());
        // With the goods exhausted, only pull from start remains.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        tap(grid, 0);
        assertOpens(c, ProductDetailsAty.class, "id", mine.get(0));

        // The first page failed to load: a pull up that succeeds shows it.
        CateProductAty failed = startOffline(CateProductAty.class, open);
        PullToRefreshGridView again = (PullToRefreshGridView) failed.findViewById(R.id.pullToRefreshfgidview);
        failed.onPullUpToRefresh(again);
        waitFor(() -> count(again.getRefreshableView()) == 10);
        assertEquals(mine.subList(0, 10), ids(again.getRefreshableView()));
    }

    @Test
    public void searchAsYouTypeSavesHistoryAndOpensGoods() {
        String seller = newUser(newMobile());
        // An ASCII base lets the lower-cased query check that matching ignores case.
        String word = uniqueName("Zq");
        String first = publish(seller, "二手" + word + "相机", "300", "3");
        String second = publish(seller, word + "镜头", "200", "3");
        // Goods off sale are not found: withdrawn, or an auction past its end.
        api("Goods/del_goods", "goods_id", publish(seller, word + "三脚架", "20", "3"), "close_cause", "不卖了");
        server.expire(publish(seller, word + "闪光灯", "20", "0"));

        final SearchProductAty s = start(SearchProductAty.class, new Intent());
        final AdapterView<?> results = (AdapterView<?>) s.findViewById(R.id.lv_search);
        final AdapterView<?> history = (AdapterView<?>) s.findViewById(R.id.lv_history);
        final View historyBox = s.findViewById(R.id.ll_history);
        EditText box = (EditText) s.findViewById(R.id.edt_search);

        box.setText(word.toLowerCase());
        waitFor(() -> results.getVisibility() == View.VISIBLE && count(results) == 2);
        // Both matches are listed newer first, and the history box is hidden while results show.
        assertEquals(Arrays.asList(second, first), ids(results));
        assertEquals(View.GONE, historyBox.getVisibility());

        box.setText(word + "镜");
        waitFor(() -> count(results) == 1);
        assertEquals(second, ids(results).get(0));

        box.setText(word + "无此物");
        // A query with no match hides the results and brings back the history box.
        waitFor(() -> results.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, historyBox.getVisibility());

        box.setText(word);
        waitFor(() -> results.getVisibility() == View.VISIBLE && count(results) == 2);
        // Opens the older match twice and the newer once; each next call takes the intent out so
        // the following check reads the right one.
        tap(results, 1);
        assertOpens(s, ProductDetailsAty.class, "id", first);
        tap(results, 1);
        next(s);
        tap(results, 0);
        next(s);

        box.setText("");
        assertEquals(View.VISIBLE, historyBox.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(Arrays.asList("二手" + word + "相机|", word + "镜头|"), Arrays.asList(row(history, 0), row(history, 1)));
        // History keeps two rows, older match first, with no repeat for the second tap.
        assertEquals(2, count(history));

        final SearchProductAty again = start(SearchProductAty.class, new Intent());
        AdapterView<?> kept = (AdapterView<?>) again.findViewById(R.id.lv_history);
        // A new search screen shows the same two rows, so history outlives the activity.
        assertEquals(2, count(kept));
        tap(kept, 1);
        assertOpens(again, ProductDetailsAty.class, "id", second);
    }
}
