/*
 * Stand-in for the app's API server: the Goods/ controller (goods lists with filters, categories,
 * details, publishing, withdrawing, bids, search, wanted keywords).
 */
package apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

class GoodsApi implements ApiServer.Api {

    /** The auction's duration in hours for sale_time "0" to "3"; "4" is a permanent listing. */
    private static final int[] HOURS = {1, 6, 12, 24};

    private final Store s;

    GoodsApi(Store s) {
        this.s = s;
    }

    @Override
    public Object handle(String action, ApiServer.Req r) {
        switch (action) {
            case "goods":
                return goods(r);
            case "goods_type_list":
                return typeList();
            case "goods_info":
                return info(r);
            case "offer_boy":
                return bids(r);
            case "add_goods":
                return add(r);
            case "del_goods":
                return withdraw(r);
            case "search":
                return search(r);
            case "keywords":
                return keywords(r);
            case "add_keywords":
                return addKeyword(r);
            case "del_keywords":
                return deleteKeyword(r);
            case "to_buyer":
                return fail("暂未开放");
            default:
                return null;
        }
    }

    /** Goods on sale filtered by category, place and price, sorted, 10 a page; new_goods is the newest of all. */
    private Object goods(ApiServer.Req r) {
        String type = r.get("goods_type"), pro = r.get("pro"), city = r.get("city"), country = r.get("country");
        long min = Math.max(0, Store.cents(r.get("min_money"))), max = Store.cents(r.get("max_money"));
        List<Store.Goods> list = new ArrayList<>();
        for (Store.Goods g : s.openGoods()) {
            if ((type.isEmpty() || s.inType(g, type)) && (pro.isEmpty() || pro.equals(g.pro))
                    && (city.isEmpty() || city.equals(g.city)) && (country.isEmpty() || country.equals(g.country))
                    && g.price >= min && (max <= 0 || g.price <= max)) {
                list.add(g);
            }
        }
        final String sort = r.get("sort");
        if (sort.equals("2") || sort.equals("3")) {
            Collections.sort(list, new Comparator<Store.Goods>() {
                @Override
                public int compare(Store.Goods a, Store.Goods b) {
                    return sort.equals("2") ? Long.compare(a.price, b.price) : Long.compare(b.price, a.price);
                }
            });
        } else if (sort.equals("1")) {
            try {
                final double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("lng"));
                Collections.sort(list, new Comparator<Store.Goods>() {
                    @Override
                    public int compare(Store.Goods a, Store.Goods b) {
                        return Double.compare(IndexApi.distance(a, lat, lng), IndexApi.distance(b, lat, lng));
                    }
                });
            } catch (NumberFormatException e) {
                // no place sent: newest first
            }
        }
        Map<String, Object> m = ok("");
        List<Object> items = new ArrayList<>();
        for (Store.Goods g : Store.page(list, r.get("page"))) {
            items.add(Store.goodsItem(g, true));
        }
        m.put("goods_list", items);
        List<Store.Goods> open = s.openGoods();
        if (!open.isEmpty()) {
            Store.Goods g = open.get(0);
            m.put("new_goods", map("id", g.id, "goods_name", g.name, "goods_price", Store.money(g.price),
                    "img", g.imgs.get(0), "goods_img", g.imgs));
        }
        return m;
    }

    private Object typeList() {
        List<Object> types = new ArrayList<>();
        for (Store.Category c : s.categories) {
            List<Object> second = new ArrayList<>();
            for (Store.Category child : c.children) {
                second.add(map("id", child.id, "type_name", child.name, "type_img", child.img));
            }
            types.add(map("id", c.id, "type_name", c.name, "type_img", c.img, "second_list", second));
        }
        Map<String, Object> m = ok("");
        m.put("type_list", types);
        return m;
    }

    /** The goods page; each call counts one view. */
    private Object info(ApiServer.Req r) {
        Store.Goods g = s.goods.get(r.get("goods_id"));
        if (g == null) {
            return fail("商品不存在");
        }
        g.showNum++;
        Store.User me = s.users.get(r.get("user_id"));
        Store.Offer mine = me == null ? null : s.offer(g, me);
        Store.User seller = s.users.get(g.sellerId);
        Map<String, Object> m = ok("");
        m.put("offer_id", mine == null ? "" : mine.id);
        m.put("offer_num", String.valueOf(s.offers(g).size()));
        m.put("goods_info", map("id", g.id, "status", g.status, "goods_name", g.name, "goods_price", Store.money(g.price),
                "decrition", g.decrition, "address", g.address, "city", g.city, "country", g.country,
                "time", Store.timeText(g), "sale_time", g.end == 0 ? "" : Store.time(g.end),
                "cash_money", Store.money(g.margin), "show_num", String.valueOf(g.showNum),
                "goods_img", g.imgs, "goods_type", g.typeId, "seller_id", g.sellerId));
        m.put("offer_list", s.bidViews(g));
        List<Object> leaves = new ArrayList<>();
        for (Store.Leave l : g.leaves) {
            leaves.add(map("id", l.id, "text", l.text, "creat_time", l.time, "user_info", s.userInfo(s.users.get(l.userId))));
        }
        m.put("masage_list", leaves);
        List<Object> others = new ArrayList<>();
        for (Store.Goods o : s.openGoods()) {
            if (o.sellerId.equals(g.sellerId) && o != g) {
                others.add(map("id", o.id, "goods_name", o.name, "goods_price", Store.money(o.price), "goods_img", o.imgs,
                        "seller_nick_name", Store.shownName(seller), "seller_head_img", seller.headImg));
            }
        }
        m.put("other_goods", others);
        return m;
    }

    private Object bids(ApiServer.Req r) {
        Store.Goods g = s.goods.get(r.get("goods_id"));
        if (g == null) {
            return fail("商品不存在");
        }
        Map<String, Object> m = ok("");
        m.put("offer_list", s.bidViews(g));
        return m;
    }

    /** Publishes goods from a multipart post with its photos goods_img_0..goods_img_11. */
    private Object add(ApiServer.Req r) {
        Store.User u = s.users.get(r.get("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        long price = Store.cents(r.get("goods_price"));
        int duration = Arrays.asList("0", "1", "2", "3", "4").indexOf(r.get("sale_time"));
        List<ApiServer.Upload> photos = new ArrayList<>();
        for (Map.Entry<String, ApiServer.Upload> e : r.files.entrySet()) {
            if (e.getKey().startsWith("goods_img_")) {
                photos.add(e.getValue());
            }
        }
        if (r.get("goods_name").isEmpty()) {
            return fail("请填写商品名称");
        } else if (price <= 0) {
            return fail("请填写正确的起拍价格");
        } else if (s.category(r.get("goods_type")) == null) {
            return fail("请选择商品分类");
        } else if (duration < 0) {
            return fail("请选择拍卖时长");
        } else if (r.get("address").isEmpty()) {
            return fail("请选择商品位置");
        } else if (photos.isEmpty()) {
            return fail("请上传商品图片");
        }
        Store.Goods g = new Store.Goods();
        g.id = s.newId();
        g.sellerId = u.id;
        g.typeId = r.get("goods_type");
        g.name = r.get("goods_name");
        g.decrition = r.get("decrition");
        g.price = price;
        g.margin = Math.max(1, price * Store.MARGIN_PERCENT / 100);
        g.address = r.get("address");
        g.pro = r.get("pro");
        g.city = r.get("city");
        g.country = r.get("country");
        try {
            g.lat = Double.valueOf(r.get("lat"));
            g.lng = Double.valueOf(r.get("lng"));
        } catch (NumberFormatException e) {
            g.lat = null;
            g.lng = null;
        }
        g.status = duration == 4 ? "2" : "1";
        g.run = duration == 4 ? 0 : HOURS[duration] * Store.HOUR;
        g.end = duration == 4 ? 0 : System.currentTimeMillis() + g.run;
        for (ApiServer.Upload f : photos) {
            g.imgs.add(s.saveFile(f));
        }
        s.goods.put(g.id, g);
        Map<String, Object> m = ok("发布成功");
        m.put("goods_info", map("id", g.id));
        return m;
    }

    private Object withdraw(ApiServer.Req r) {
        Store.Goods g = s.goods.get(r.get("goods_id"));
        if (g == null) {
            return fail("商品不存在");
        } else if ("0".equals(g.status)) {
            return fail("商品已成交，不能下架");
        } else if ("-1".equals(g.status)) {
            return fail("商品已下架");
        }
        g.status = "-1";
        g.closeCause = r.get("close_cause");
        g.closeText = r.get("close_decrition");
        return ok("商品已下架");
    }

    /** Goods on sale whose name holds the text. */
    private Object search(ApiServer.Req r) {
        String text = r.get("search_goods").toLowerCase();
        if (text.isEmpty()) {
            return fail("请输入搜索内容");
        }
        List<Object> items = new ArrayList<>();
        for (Store.Goods g : s.openGoods()) {
            if (g.name.toLowerCase().contains(text)) {
                items.add(Store.goodsItem(g, false));
            }
        }
        if (items.isEmpty()) {
            return fail("没有找到相关商品");
        }
        Map<String, Object> m = ok("");
        m.put("goods_list", items);
        return m;
    }

    private Object keywords(ApiServer.Req r) {
        Store.User u = s.users.get(r.get("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        Map<String, Object> m = ok("");
        m.put("goods_list", new ArrayList<>(u.keywords));
        return m;
    }

    private Object addKeyword(ApiServer.Req r) {
        Store.User u = s.users.get(r.get("user_id"));
        String word = r.get("goods_name");
        if (u == null) {
            return fail("请先登录");
        } else if (word.isEmpty()) {
            return fail("请输入关键字");
        } else if (u.keywords.contains(word)) {
            return fail("该关键字已添加");
        }
        u.keywords.add(word);
        return ok("添加成功");
    }

    private Object deleteKeyword(ApiServer.Req r) {
        Store.User u = s.users.get(r.get("user_id"));
        if (u == null) {
            return fail("请先登录");
        } else if (!u.keywords.remove(r.get("goods_name"))) {
            return fail("关键字不存在");
        }
        return ok("删除成功");
    }
}
