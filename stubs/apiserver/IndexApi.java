/*
 * Stand-in for the app's API server: the Index/ controller (home feed, nearby goods, all categories).
 */
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

class IndexApi implements ApiServer.Api {

    private final Store s;

    IndexApi(Store s) {
        this.s = s;
    }

    @Override
    public Object handle(String action, ApiServer.Req r) {
        switch (action) {
            case "index":
                return home(r);
            case "nearby_goods":
                return nearby(r);
            case "all_types":
                return allTypes();
            default:
                return null;
        }
    }

    /** The headline, banners, the five hot categories and a page of goods on sale, newest first. */
    private Object home(ApiServer.Req r) {
        Map<String, Object> m = ok("");
        m.put("massage", s.headline);
        List<Object> banners = new ArrayList<>();
        for (String url : s.banners) {
            banners.add(map("banner_img", url));
        }
        m.put("banner_list", banners);
        List<Object> types = new ArrayList<>();
        for (Store.Category c : s.categories) {
            if (c.hot) {
                types.add(map("id", c.id, "type_name", c.name, "type_img", c.img, "decrition", c.decrition));
            }
        }
        m.put("type_list", types);
        m.put("goods_list", items(Store.page(s.openGoods(), r.get("page"))));
        return m;
    }

    /** Goods on sale nearest to lat/lng first (those without a place last); newest first without a fix. */
    private Object nearby(ApiServer.Req r) {
        List<Store.Goods> list = s.openGoods();
        try {
            final double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("lng"));
            Collections.sort(list, new Comparator<Store.Goods>() {
                @Override
                public int compare(Store.Goods a, Store.Goods b) {
                    return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
                }
            });
        } catch (NumberFormatException e) {
            // no fix: newest first
        }
        Map<String, Object> m = ok("");
        m.put("goods_list", items(Store.page(list, r.get("page"))));
        return m;
    }

    /** Kilometres on the earth's surface; goods without a place are the farthest. */
    static double distance(Store.Goods g, double lat, double lng) {
        if (g.lat == null || g.lng == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(g.lat - lat), dLng = Math.toRadians(g.lng - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(g.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static List<Object> items(List<Store.Goods> goods) {
        List<Object> list = new ArrayList<>();
        for (Store.Goods g : goods) {
            list.add(Store.goodsItem(g, false));
        }
        return list;
    }

    private Object allTypes() {
        List<Object> types = new ArrayList<>();
        for (Store.Category c : s.categories) {
            types.add(map("id", c.id, "type_name", c.name, "type_img", c.img, "decrition", c.decrition));
        }
        Map<String, Object> m = ok("");
        m.put("type_list", types);
        return m;
    }
}
