/*
 * Robolectric tests of the buyer screens: the 求购 tab of MainActivity (Fragment_Puy), the 全部推荐 grid
 * (RecommendProduct), the wanted-goods list (MyCollectionAty) and its keyword editor
 * (AddKeywordsAty). Each test first publishes goods and users through api(...) calls to the
 * running API server, and only then starts a screen, because screens load on start. Menus are
 * driven by tapping adapter rows found by their tv_name text. Lists are then polled until their
 * names match the expected order. After a menu pick, settle() must run before expect(), or the
 * delayed reload never starts.
 */
package com.cynolia.bangbangtrading;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.fragment.Fragment_Puy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Takes server, api, picture, newUser, newMobile, loginAs, start, startOffline, next, tap, waitFor
 * and toast from AppTest; only their use here is shown.
 */
public class WantedTest extends AppTest {

    /** Publishes goods in 北京市 (district country) for the seller through the API and answers its id. */
    private static String goods(String seller, String name, int price, String country, String type, String saleTime) {
        // Province and city are both 北京市 and the address is 北京市 plus the district, e.g. "北京市延庆区",
        // matching the three picks pickArea makes. saleTime is sent unchanged as sale_time; the
        // tests pass "0" only for goods they then expire. The answer's goods_info.id is returned
        // as a string.
        return api("Goods/add_goods", "user_id", seller, "goods_name", name, "decrition", name, "goods_price", price,
                "goods_type", type, "sale_time", saleTime, "address", "北京市" + country, "pro", "北京市", "city", "北京市",
                "country", country, "lat", "40.0", "lng", "116.0", "goods_img_0", picture())
                .getAsJsonObject("goods_info").get("id").getAsString();
    }

    /** Lets the screen's delayed reload (300 ms after a menu pick) start. */
    private static void settle() {
        // Advancing the main looper clock by 500 ms runs runnables posted up to that time; the
        // network answer can still come later, which is why expect() polls.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
    }

    /** The tv_name of each row the list shows (header rows of a pull-to-refresh list have none). */
    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Passing null as convertView makes the adapter build a fresh row for position i,
                // so this reads the adapter's data even when the list was never laid out or the
                // row is off screen.
                TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
                // Rows without tv_name, such as header rows, are skipped, so the result holds
                // goods names only; a list with no adapter gives an empty list.
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    /** Taps the row that shows the name. */
    private static void pick(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = row.findViewById(R.id.tv_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                // Position and id are both the adapter index i, headers included, which is the
                // position the list's item-click listener receives.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // A missing name fails with the names actually shown, e.g. "密云山地车 not in [延庆跑步机, ...]".
        throw new AssertionError(name + " not in " + names(list));
    }

    /** Waits until the list shows the names, in order. */
    private static void expect(final AdapterView<?> list, final String... names) {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Exact list equality: order and count matter, so extra rows from a later page
                    // fail the check.
                    return names(list).equals(Arrays.asList(names));
                }
            });
        } catch (AssertionError e) {
            // When waitFor gives up with an AssertionError, the comparison is rerun as
            // assertEquals so the failure reports expected and actual lists.
            assertEquals(Arrays.asList(names), names(list));
        }
    }

    /**
     * Counts down, both ends included: range("怀柔藏书", 12, 3) gives 怀柔藏书12 down to 怀柔藏书3, ten names,
     * the order a newest-first list shows. When from is below to, the list is empty.
     */
    private static List<String> range(String prefix, int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i >= to; i--) {
            list.add(prefix + i);
        }
        return list;
    }

    /** The PriceDialog that the screen opened. */
    private static View priceDialog(FragmentActivity activity) {
        // Idling first runs the pending fragment transaction from the tap that opened the dialog;
        // without it the tag lookup finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df");
        // No fragment tagged "df" gives a NullPointerException here, so calling this before the
        // dialog is opened fails the test.
        return dialog.getView();
    }

    /** Picks the district of 北京市 in the area menu whose tab is ll_area. */
    private static void pickArea(View root, String district) {
        tap(root.findViewById(R.id.ll_area));
        pick((AdapterView<?>) root.findViewById(R.id.lv_province), "北京市");
        pick((AdapterView<?>) root.findViewById(R.id.lv_city), "北京市");
        pick((AdapterView<?>) root.findViewById(R.id.lv_district), district);
        // After the district pick, the tab shows the district and the menu group is hidden; both
        // are checked so a later tap does not land on an open menu.
        assertEquals(district, ((TextView) root.findViewById(R.id.tab_area)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.ll_area_group).getVisibility());
    }

    private static Fragment_Puy openPuyTab(MainActivity main) {
        main.findViewById(R.id.radio_puy).performClick();
        // The tab's fragment is only added once the looper runs the click's transaction, so the
        // search below needs this idle.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_Puy) {
                return (Fragment_Puy) f;
            }
        }
        throw new AssertionError("no 求购 tab");
    }

    /**
     * Five goods: three on sale in 延庆区, one ended by expire, and 密云山地车 published last. Each step
     * narrows the grid and checks order. Area leaves the three 延庆 goods newest first. Category
     * 运动/自行车 drops the 701 treadmill. The sort puts 甲 at 1500 and 乙 at 3000 in price order. The
     * first preset price range keeps only 甲.
     */
    @Test
    public void puyTabFiltersByAreaCategorySortAndPrice() {
        String seller = newUser(newMobile());
        String first = goods(seller, "延庆山地车甲", 1500, "延庆区", "702", "3");
        goods(seller, "延庆山地车乙", 3000, "延庆区", "702", "4");
        goods(seller, "延庆跑步机", 2500, "延庆区", "701", "3");
        // expire sets the goods' end one millisecond in the past, so 延庆旧单车 must appear neither in
        // the grid nor on the card.
        server.expire(goods(seller, "延庆旧单车", 1000, "延庆区", "702", "0"));
        final String newest = goods(seller, "密云山地车", 1200, "密云区", "702", "3");

        MainActivity main = start(MainActivity.class, null);
        final View tab = openPuyTab(main).getView();
        final AdapterView<?> grid = tab.findViewById(R.id.mygridview);
        // Waiting for the first load keeps its answer from landing after, and overwriting, the
        // filtered reload.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // The card on top holds the newest goods on sale.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_recommend).getVisibility());
        // The card shows 密云山地车 although it is outside 延庆区, because it is checked before any filter
        // is picked; its price is shown with two decimals, 1200 as "￥1200.00".
        assertEquals("密云山地车", ((TextView) tab.findViewById(R.id.tv_goodsname)).getText().toString());
        assertEquals("￥1200.00", ((TextView) tab.findViewById(R.id.tv_price)).getText().toString());

        pickArea(tab, "延庆区");
        settle();
        expect(grid, "延庆跑步机", "延庆山地车乙", "延庆山地车甲");

        tab.findViewById(R.id.ll_catetype).performClick();
        final AdapterView<?> firstLevel = tab.findViewById(R.id.lv_catetype);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return firstLevel.getAdapter() != null;
            }
        });
        // The category menu fills asynchronously, hence the wait above; its first row is the
        // catch-all 全部分类, ahead of the first-level categories.
        assertEquals("全部分类", names(firstLevel).get(0));
        pick(firstLevel, "运动");
        pick((AdapterView<?>) tab.findViewById(R.id.lv_type), "自行车");
        assertEquals("自行车", ((TextView) tab.findViewById(R.id.tab_catetype)).getText().toString());
        settle();
        expect(grid, "延庆山地车乙", "延庆山地车甲");

        tab.findViewById(R.id.ll_sort).performClick();
        pick((AdapterView<?>) tab.findViewById(R.id.lv_soft), "价格由低到高");
        settle();
        expect(grid, "延庆山地车甲", "延庆山地车乙");
        tab.findViewById(R.id.ll_sort).performClick();
        pick((AdapterView<?>) tab.findViewById(R.id.lv_soft), "价格由高到低");
        settle();
        expect(grid, "延庆山地车乙", "延庆山地车甲");

        tab.findViewById(R.id.tv_screening).performClick();
        priceDialog(main).findViewById(R.id.ll_one).performClick();
        settle();
        expect(grid, "延庆山地车甲");

        // A cell and the card open the goods; the search bar and 全部推荐 open their screens.
        grid.performItemClick(null, 0, 0);
        // The tapped cell is position 0, which after the price filter is 延庆山地车甲, the only one
        // left, so the details intent must carry its id.
        Intent details = next(main);
        assertEquals(ProductDetailsAty.class.getName(), details.getComponent().getClassName());
        assertEquals(first, details.getStringExtra("id"));
        tab.findViewById(R.id.ll_recommend_product).performClick();
        // The card still opens 密云山地车 after all the 延庆 filters, so the card is not narrowed by
        // them.
        assertEquals(newest, next(main).getStringExtra("id"));
        tab.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchProductAty.class.getName(), next(main).getComponent().getClassName());
        tab.findViewById(R.id.tv_allrecommend).performClick();
        assertEquals(RecommendProduct.class.getName(), next(main).getComponent().getClassName());
    }

    /**
     * The dialog fragment "df" is open when the activity is recreated, so the recreated activity
     * gets it back from its FragmentManager; a preset tap on that restored dialog must leave it no
     * longer added.
     */
    @Test
    public void aPriceDialogRestoredWithTheScreenOnlyCloses() {
        ActivityController<RecommendProduct> c = Robolectric.buildActivity(RecommendProduct.class).setup().visible();
        tap(c.get().findViewById(R.id.tv_screening));
        RecommendProduct restored = c.recreate().get();
        tap(priceDialog(restored).findViewById(R.id.ll_one));
        assertFalse(restored.getSupportFragmentManager().findFragmentByTag("df").isAdded());
    }

    @Test
    public void puyTabPagesAndAPriceReloadsFromTheFirstPage() {
        // Twelve 怀柔 books priced i*100 and one 顺义 book, all type 502. The first page shows ten (12
        // to 3), so a page holds ten.
        String seller = newUser(newMobile());
        for (int i = 1; i <= 12; i++) {
            goods(seller, "怀柔藏书" + i, i * 100, "怀柔区", "502", "4");
        }
        goods(seller, "顺义藏书", 100, "顺义区", "502", "4");
        MainActivity main = start(MainActivity.class, null);
        Fragment_Puy fragment = openPuyTab(main);
        View tab = fragment.getView();
        final PullToRefreshBase<?> pull = tab.findViewById(R.id.pullToRefresh);
        AdapterView<?> grid = tab.findViewById(R.id.mygridview);
        // The first load answers before the area is picked, or it could land after the filtered one.
        waitFor(() -> grid.getAdapter() != null);
        pickArea(tab, "怀柔区");
        settle();
        expect(grid, range("怀柔藏书", 12, 3).toArray(new String[0]));
        // A full page leaves loading of more open from the bottom, so both pull directions stay
        // on.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());

        fragment.onPullUpToRefresh(pull);
        expect(grid, range("怀柔藏书", 12, 1).toArray(new String[0]));
        // The second page returns only two rows, fewer than ten, which turns pulling up off and
        // leaves only the refresh from the top.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        goods(seller, "怀柔藏书13", 1300, "怀柔区", "502", "4");
        // Pull down reloads from page one: the new 怀柔藏书13 goes on top and the first page becomes
        // 13 to 4.
        fragment.onPullDownToRefresh(pull);
        expect(grid, range("怀柔藏书", 13, 4).toArray(new String[0]));
        fragment.onPullUpToRefresh(pull);
        expect(grid, range("怀柔藏书", 13, 1).toArray(new String[0]));

        // After two pages, a price range shows its first page, not its third.
        tab.findViewById(R.id.tv_screening).performClick();
        View dialog = priceDialog(main);
        ((EditText) dialog.findViewById(R.id.edt_stratprice)).setText("150");
        ((EditText) dialog.findViewById(R.id.edt_endprice)).setText("500");
        dialog.findViewById(R.id.btn_complete).performClick();
        // 150 to 500 matches the books priced 200 to 500, i.e. 2 to 5, newest first. They show
        // only if the request asks for page one; the third page of four matches would be empty.
        expect(grid, "怀柔藏书5", "怀柔藏书4", "怀柔藏书3", "怀柔藏书2");
    }

    @Test
    public void allRecommendedGridFiltersAndPagesFromTheFirstPage() {
        // Eleven 门头沟 tables priced i*1000, then a 500 chair published last; the 昌平 chair must be
        // dropped by the area pick.
        String seller = newUser(newMobile());
        for (int i = 1; i <= 11; i++) {
            goods(seller, "门头沟茶几" + i, i * 1000, "门头沟区", "403", "4");
        }
        String chair = goods(seller, "门头沟椅子", 500, "门头沟区", "403", "4");
        goods(seller, "昌平椅子", 500, "昌平区", "403", "4");
        MainActivity main = start(MainActivity.class, null);
        openPuyTab(main).getView().findViewById(R.id.tv_allrecommend).performClick();
        RecommendProduct screen = start(RecommendProduct.class, next(main));
        View root = screen.findViewById(android.R.id.content);
        PullToRefreshBase<GridView> pull = screen.findViewById(R.id.pullToRefreshfgidview);
        GridView grid = pull.getRefreshableView();
        waitFor(() -> grid.getAdapter() != null);

        pickArea(root, "门头沟区");
        List<String> page1 = range("门头沟茶几", 11, 3);
        // The chair is newest, so the first page is the chair plus tables 11 to 3, ten rows; the
        // pull up adds tables 2 and 1.
        page1.add(0, "门头沟椅子");
        settle();
        expect(grid, page1.toArray(new String[0]));
        screen.onPullUpToRefresh(pull);
        page1.addAll(range("门头沟茶几", 2, 1));
        expect(grid, page1.toArray(new String[0]));

        tap(screen.findViewById(R.id.tv_screening));
        priceDialog(screen).findViewById(R.id.ll_two).performClick();
        // The second preset keeps tables at 2000 to 4000 and drops the 500 chair, the 1000 table
        // and everything from 5000 up. The list holds just these three, so it reloaded from page
        // one rather than continuing at page three.
        expect(grid, "门头沟茶几4", "门头沟茶几3", "门头沟茶几2");

        tap(screen.findViewById(R.id.tv_screening));
        priceDialog(screen).findViewById(R.id.ll_one).performClick();
        // The first preset keeps prices from 500 to 2000 and drops 3000 up: the chair, then tables
        // 2 and 1, newest first.
        expect(grid, "门头沟椅子", "门头沟茶几2", "门头沟茶几1");
        pick(grid, "门头沟椅子");
        Intent details = next(screen);
        assertEquals(ProductDetailsAty.class.getName(), details.getComponent().getClassName());
        assertEquals(chair, details.getStringExtra("id"));

        // The first page failed to load: a pull up that succeeds shows it.
        RecommendProduct failed = startOffline(RecommendProduct.class, null);
        PullToRefreshBase<GridView> again = failed.findViewById(R.id.pullToRefreshfgidview);
        failed.onPullUpToRefresh(again);
        waitFor(() -> again.getRefreshableView().getAdapter() != null);
        // A fresh, unfiltered screen's first page is full, ten rows, since this test alone has
        // published more than ten goods on sale.
        assertEquals(10, again.getRefreshableView().getAdapter().getCount());
    }

    /** True once the screen's loading dialog (shown while a request runs) is gone. */
    private static final Callable<Boolean> ANSWERED = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            // A null latest dialog also counts as answered, so this passes at once on a screen
            // that showed no dialog.
            return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
        }
    };

    private static void type(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.edt_keywords)).setText(keyword);
        // type() always waits for the request to end, so the assertions after it see the updated
        // grid or the toast.
        tap(screen.findViewById(R.id.tv_add));
        waitFor(ANSWERED);
    }

    @Test
    public void wantedKeywordsAreAddedRefusedDeletedAndReloadTheWantedGoods() {
        String buyer = newUser(newMobile());
        // The lamp belongs to a second user, so it reaches the buyer only through the 锦鲤 keyword
        // match.
        String lamp = goods(newUser(newMobile()), "锦鲤花灯一对", 80, "平谷区", "801", "4");
        loginAs(buyer);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_collection).performClick();
        Intent open = next(main);
        assertEquals(MyCollectionAty.class.getName(), open.getComponent().getClassName());
        MyCollectionAty wanted = start(MyCollectionAty.class, open);
        final ListView list = ((PullToRefreshListView) wanted.findViewById(R.id.pullToRefresh)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // A new buyer has no keywords, so the wanted list loads empty.
        assertEquals(Arrays.asList(), names(list));

        tap(wanted.findViewById(R.id.img_add));
        Intent add = next(wanted);
        AddKeywordsAty keywords = start(AddKeywordsAty.class, add);
        waitFor(ANSWERED);
        GridView grid = keywords.findViewById(R.id.gv_keywords);
        assertEquals(Arrays.asList(), names(grid));
        type(keywords, "锦鲤");
        type(keywords, "青花瓷");
        assertEquals(Arrays.asList("锦鲤", "青花瓷"), names(grid));
        type(keywords, "锦鲤");
        // A repeated keyword is refused with this toast and the grid keeps two entries.
        assertEquals("该关键字已添加", toast());
        type(keywords, "  ");
        // Spaces only count as empty input; the check after it shows nothing was added.
        assertEquals("请输入关键字!", toast());
        assertEquals(Arrays.asList("锦鲤", "青花瓷"), names(grid));

        // The delete icon of the freshly built row for position 1, 青花瓷, is clicked; the server's
        // keyword list is then checked so the delete is known to reach the API, not just the grid.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_dl).performClick();
        waitFor(ANSWERED);
        assertEquals(Arrays.asList("锦鲤"), names(grid));
        assertEquals("[\"锦鲤\"]", api("Goods/keywords", "user_id", buyer).get("goods_list").toString());

        // Back with a change: the wanted list reloads with the goods the keyword matches.
        keywords.onBackPressed();
        // Back after a change sets RESULT_OK; receiveResult hands it to MyCollectionAty under the
        // add intent that started the editor, as returning from it would.
        assertEquals(Activity.RESULT_OK, shadowOf(keywords).getResultCode());
        shadowOf(wanted).receiveResult(add, Activity.RESULT_OK, shadowOf(keywords).getResultIntent());
        expect(list, "锦鲤花灯一对");
        pick(list, "锦鲤花灯一对");
        Intent details = next(wanted);
        assertEquals(ProductDetailsAty.class.getName(), details.getComponent().getClassName());
        assertEquals(lamp, details.getStringExtra("id"));

        // The keywords failed to load (a status other than 1): an added keyword shows.
        loginAs("no-such-user");
        // The screen starts while logged in as an unknown user, so its keyword load fails. Logging
        // back in as the buyer lets the add succeed. The grid then shows only 汝窑, not the buyer's
        // saved 锦鲤, because the failed load left it empty.
        AddKeywordsAty failed = start(AddKeywordsAty.class, add);
        waitFor(ANSWERED);
        loginAs(buyer);
        type(failed, "汝窑");
        assertEquals(Arrays.asList("汝窑"), names((GridView) failed.findViewById(R.id.gv_keywords)));
    }

    @Test
    public void wantedGoodsOnSaleMatchKeywordsPageByPage() {
        String buyer = newUser(newMobile());
        String seller = newUser(newMobile());
        // The keyword is set through the API, so no screen is involved. Eleven 汝窑 cups at 101 to
        // 111 match. The expired vase and the 钧窑 pot, which lacks the keyword, must not appear.
        api("Goods/add_keywords", "user_id", buyer, "goods_name", "汝窑");
        String first = goods(seller, "汝窑茶盏1", 101, "房山区", "801", "4");
        for (int i = 2; i <= 11; i++) {
            goods(seller, "汝窑茶盏" + i, 100 + i, "房山区", "801", "4");
        }
        server.expire(goods(seller, "汝窑旧瓶", 100, "房山区", "801", "0"));
        goods(seller, "钧窑花盆", 100, "房山区", "801", "4");
        loginAs(buyer);
        MyCollectionAty wanted = start(MyCollectionAty.class, null);
        PullToRefreshListView pull = wanted.findViewById(R.id.pullToRefresh);
        ListView list = pull.getRefreshableView();
        // The first page shows the ten newest cups, 11 to 2.
        expect(list, range("汝窑茶盏", 11, 2).toArray(new String[0]));

        wanted.onPullUpToRefresh(pull);
        expect(list, range("汝窑茶盏", 11, 1).toArray(new String[0]));
        // The second page holds only 汝窑茶盏1, fewer than ten, so pulling up is turned off.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        // The first page failed to load: a pull up that succeeds shows it.
        MyCollectionAty failed = startOffline(MyCollectionAty.class, null);
        // The offline screen's first load failed; a pull up once online must show page one, 11 to
        // 2, not page two.
        failed.onPullUpToRefresh(failed.findViewById(R.id.pullToRefresh));
        expect(((PullToRefreshListView) failed.findViewById(R.id.pullToRefresh)).getRefreshableView(),
                range("汝窑茶盏", 11, 2).toArray(new String[0]));

        // A tap on a row's picture opens that goods too.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 10, null, list);
        // Row index header count + 10 is the eleventh goods row, 汝窑茶盏1. It is measured at 1080 px
        // wide and laid out so that its RecyclerView creates its picture views; without this,
        // getChildAt(0) would have nothing to return.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        ((RecyclerView) row.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Intent details = next(wanted);
        assertEquals(ProductDetailsAty.class.getName(), details.getComponent().getClassName());
        // The first picture of the 汝窑茶盏1 row opens that goods, whose id was kept as first.
        assertEquals(first, details.getStringExtra("id"));
    }
}
