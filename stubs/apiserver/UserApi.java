/*
 * Stand-in for the app's API server: the User/ controller (the 我的 tab, profile, courier certification,
 * wallet, top-up, withdrawal, points, my goods, auctions and orders, choosing a buyer, service and FAQ,
 * feedback, goods matching wanted keywords).
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

class UserApi implements ApiServer.Api {

    private final Store s;

    UserApi(Store s) {
        this.s = s;
    }

    @Override
    public Object handle(String action, ApiServer.Req r) {
        switch (action) {
            case "service":
                return service();
            case "ask_answer":
                return faq(s.faq.length, "ask_answer_list");
            case "buyer_num":
                return bidders(r);
            case "choose_buyer":
                return chooseBuyer(r);
            case "user_to_buyer":
                return courierPage(r);
            default:
                break;
        }
        Store.User u = s.users.get(r.get("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        switch (action) {
            case "index":
                return index(u);
            case "change_user_info":
                return changeInfo(u, r);
            case "user_to_buyer_action":
                return applyCourier(u, r);
            case "user_money":
                return wallet(u, r);
            case "add_money":
                return topUp(u, r);
            case "ask_money":
                return withdraw(u, r);
            case "points_detail":
                return points(u, r);
            case "user_goods":
                return myGoods(u, r);
            case "user_auction":
                return myAuctions(u, r);
            case "user_buy":
                return orders(u, r, true);
            case "user_goods_over":
                return orders(u, r, false);
            case "order_detail":
                return orderDetail(u, r);
            case "add_view":
                return feedback(u, r);
            case "want_buy_list":
                return wanted(u, r);
            default:
                return null;
        }
    }

    private Object index(Store.User u) {
        int onSale = 0, sold = 0, bought = 0;
        for (Store.Goods g : s.openGoods()) {
            if (g.sellerId.equals(u.id)) {
                onSale++;
            }
        }
        for (Store.Order o : s.orders.values()) {
            if (!"-1".equals(o.status)) {
                sold += o.sellerId.equals(u.id) ? 1 : 0;
                bought += o.buyerId.equals(u.id) ? 1 : 0;
            }
        }
        Map<String, Object> m = ok("");
        m.put("user_info", map("id", u.id, "head_img", u.headImg, "nick_name", u.nickName, "real_name", u.realName,
                "mobile", u.mobile, "points", String.valueOf(u.points), "status", u.status));
        m.put("seller_num", String.valueOf(onSale));
        m.put("seller_over", String.valueOf(sold));
        m.put("order_num", String.valueOf(bought));
        m.put("want_buy_num", String.valueOf(u.keywords.size()));
        return m;
    }

    /** One field at a time: head_img (a file), nick_name, real_name or mobile. */
    private Object changeInfo(Store.User u, ApiServer.Req r) {
        ApiServer.Upload head = r.files.get("head_img");
        if (head != null) {
            u.headImg = s.saveFile(head);
            Map<String, Object> m = ok("头像修改成功");
            m.put("head_url", u.headImg);
            return m;
        }
        String name = r.has("nick_name") ? "nick_name" : r.has("real_name") ? "real_name" : r.has("mobile") ? "mobile" : null;
        String value = name == null ? "" : r.get(name);
        if (value.isEmpty()) {
            return fail("请输入内容");
        }
        if ("mobile".equals(name)) {
            if (!Store.isMobile(value)) {
                return fail("请输入正确的手机号");
            }
            for (Store.User other : s.users.values()) {
                if (other != u && (value.equals(other.mobile) || value.equals(other.userName))) {
                    return fail("该手机号已被其他用户使用");
                }
            }
            u.mobile = value;
        } else if ("real_name".equals(name)) {
            u.realName = value;
        } else {
            u.nickName = value;
        }
        return ok("修改成功");
    }

    /** A courier's page: head, address and certification photos. */
    private Object courierPage(ApiServer.Req r) {
        Store.User u = s.users.get(r.get("user_id"));
        if (u == null) {
            return fail("用户不存在");
        }
        Store.Courier c = u.courier;
        Map<String, Object> m = ok("");
        m.put("user_info", map("id", u.id, "head_img", u.headImg, "nick_name", u.nickName, "real_name", u.realName,
                "mobile", u.mobile, "address", c == null ? "" : c.address,
                "real_img", c == null ? new ArrayList<String>() : c.imgs));
        return m;
    }

    private Object applyCourier(Store.User u, ApiServer.Req r) {
        if (!"1".equals(u.status)) {
            return fail("您已提交过认证申请");
        } else if (r.get("real_name").isEmpty() || r.get("mobile").isEmpty() || r.get("address").isEmpty()) {
            return fail("请填写完整信息");
        }
        Store.Courier c = new Store.Courier();
        c.realName = r.get("real_name");
        c.mobile = r.get("mobile");
        c.mobile2 = r.get("mobile2");
        c.address = r.get("address");
        c.lat = r.get("lat");
        c.lng = r.get("lng");
        c.range = r.get("rangge");
        c.time = Store.now();
        for (Map.Entry<String, ApiServer.Upload> e : r.files.entrySet()) {
            if (e.getKey().startsWith("real_img_")) {
                c.imgs.add(s.saveFile(e.getValue()));
            }
        }
        u.courier = c;
        u.status = "2";
        return ok("提交成功，请等待审核");
    }

    private Object wallet(Store.User u, ApiServer.Req r) {
        List<Object> rows = new ArrayList<>();
        for (Store.Row row : Store.page(u.moneyRows, r.get("page"))) {
            rows.add(map("notes", row.notes, "status", row.status, "money", row.amount, "creat_time", row.time));
        }
        Map<String, Object> m = ok("");
        m.put("money", Store.money(u.money));
        m.put("money_list", rows);
        return m;
    }

    /** A pending top-up: the provider's notify credits the wallet. */
    private Object topUp(Store.User u, ApiServer.Req r) {
        long amount = Store.cents(r.get("add_money"));
        String type = r.get("pay_type");
        if (amount <= 0) {
            return fail("请输入正确的充值金额");
        } else if (!"ali".equals(type) && !"wx".equals(type)) {
            return fail("请选择支付方式");
        }
        return s.payAnswer(s.newPayment(u, "topup", u.id, type, amount));
    }

    private Object withdraw(Store.User u, ApiServer.Req r) {
        long amount = Store.cents(r.get("ask_money"));
        String account = r.get("alipay_num");
        if (amount <= 0) {
            return fail("请输入正确的提现金额");
        } else if (account.isEmpty()) {
            return fail("请输入支付宝账号");
        } else if (amount > u.money) {
            return fail("余额不足");
        }
        // In this stub a withdrawal only debits the wallet and adds a row to the store's
        // withdrawals list. No money is sent to the Alipay account, which a payout through Alipay
        // would do.
        s.wallet(u, -amount, "提现到支付宝：" + account);
        s.withdrawals.add(new String[]{u.id, Store.money(amount), account, Store.now()});
        return ok("提现申请已提交");
    }

    private Object points(Store.User u, ApiServer.Req r) {
        List<Object> rows = new ArrayList<>();
        for (Store.Row row : Store.page(u.pointRows, r.get("page"))) {
            rows.add(map("decrition", row.notes, "types", row.status, "points", row.amount, "creat_time", row.time));
        }
        Map<String, Object> m = ok("");
        m.put("points", String.valueOf(u.points));
        m.put("points_lists", rows);
        return m;
    }

    /** The user's goods but the withdrawn ones, newest first. */
    private Object myGoods(Store.User u, ApiServer.Req r) {
        List<Store.Goods> mine = new ArrayList<>();
        for (Store.Goods g : s.goods.values()) {
            if (g.sellerId.equals(u.id) && !"-1".equals(g.status)) {
                mine.add(0, g);
            }
        }
        List<Object> items = new ArrayList<>();
        for (Store.Goods g : Store.page(mine, r.get("page"))) {
            items.add(map("id", g.id, "goods_name", g.name, "goods_price", Store.money(g.price), "img_lists", g.imgs,
                    "status", g.status, "time", Store.timeText(g)));
        }
        Map<String, Object> m = ok("");
        m.put("user_goods_list", items);
        return m;
    }

    /** The goods the user bid on: "1" still running, "0" ended (sold or awaiting the seller's choice), "2" withdrawn. */
    private Object myAuctions(Store.User u, ApiServer.Req r) {
        List<Store.Goods> list = new ArrayList<>();
        for (Store.Offer o : s.offers.values()) {
            if (o.userId.equals(u.id) && !o.bids.isEmpty()) {
                list.add(0, s.goods.get(o.goodsId));
            }
        }
        List<Object> items = new ArrayList<>();
        for (Store.Goods g : Store.page(list, r.get("page"))) {
            String status = "-1".equals(g.status) ? "2" : Store.open(g) ? "1" : "0";
            items.add(map("id", g.id, "goods_name", g.name, "goods_price", Store.money(g.price), "goods_img", g.imgs,
                    "status", status));
        }
        Map<String, Object> m = ok("");
        m.put("user_auction", items);
        return m;
    }

    private Object bidders(ApiServer.Req r) {
        Store.Goods g = s.goods.get(r.get("goods_id"));
        if (g == null) {
            return fail("商品不存在");
        }
        Map<String, Object> m = ok("");
        m.put("buyer_num", s.offers(g).size());
        m.put("goods_info", map("id", g.id, "goods_name", g.name, "goods_price", Store.money(g.price), "goods_img", g.imgs,
                "status", g.status));
        return m;
    }

    /** The goods and its bidders, each with the top bid, highest first. */
    private Object chooseBuyer(ApiServer.Req r) {
        Store.Goods g = s.goods.get(r.get("goods_id"));
        if (g == null) {
            return fail("商品不存在");
        }
        List<Object> buyers = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Store.Bid b : s.bids(g)) {
            if (!seen.contains(b.offer.id)) {
                seen.add(b.offer.id);
                buyers.add(map("offer_id", b.offer.id, "pay_money", Store.money(b.money), "creat_time", b.time,
                        "user_info", s.userInfo(s.users.get(b.offer.userId))));
            }
        }
        Map<String, Object> m = ok("");
        m.put("goods_info", map("id", g.id, "goods_name", g.name, "goods_price", Store.money(g.price), "goods_img", g.imgs));
        m.put("buyer_list", buyers);
        return m;
    }

    /** The user's orders as buyer (user_buy_list, goods fields flat) or as seller (order_list, goods under goods_info). */
    private Object orders(Store.User u, ApiServer.Req r, boolean asBuyer) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : s.orders.values()) {
            if (!"-1".equals(o.status) && u.id.equals(asBuyer ? o.buyerId : o.sellerId)) {
                list.add(0, o);
            }
        }
        List<Object> items = new ArrayList<>();
        for (Store.Order o : Store.page(list, r.get("page"))) {
            Store.Goods g = s.goods.get(o.goodsId);
            Map<String, Object> item = map("id", o.id, "order_num", o.num, "status", Store.statusFor(o, u.id),
                    "pay_type", o.payType, "pay_money", Store.money(o.money), "creat_time", o.time);
            if (asBuyer) {
                item.putAll(map("goods_id", g.id, "goods_name", g.name, "goods_price", Store.money(g.price), "goods_img", g.imgs));
            } else {
                item.put("goods_info", map("id", g.id, "goods_name", g.name, "goods_price", Store.money(g.price), "goods_img", g.imgs));
            }
            items.add(item);
        }
        Map<String, Object> m = ok("");
        m.put(asBuyer ? "user_buy_list" : "order_list", items);
        return m;
    }

    /** The order with the other party in user_info; only the buyer and the seller may read it. */
    private Object orderDetail(Store.User u, ApiServer.Req r) {
        Store.Order o = s.orders.get(r.get("order_id"));
        if (o == null) {
            return fail("订单不存在");
        } else if (!u.id.equals(o.buyerId) && !u.id.equals(o.sellerId)) {
            return fail("无权查看该订单");
        } else if ("-1".equals(o.status)) {
            return fail("订单已取消");
        }
        Store.User other = s.users.get(u.id.equals(o.buyerId) ? o.sellerId : o.buyerId);
        Store.Goods g = s.goods.get(o.goodsId);
        Map<String, Object> m = ok("");
        m.put("order_detail", map("id", o.id, "status", Store.statusFor(o, u.id), "pay_type", o.payType,
                "pay_money", Store.money(o.money), "order_num", o.num, "creat_time", o.time,
                "user_info", map("id", other.id, "head_img", other.headImg, "nick_name", other.nickName, "mobile", other.mobile),
                "goods_info", map("id", g.id, "goods_name", g.name, "goods_price", Store.money(g.price), "goods_img", g.imgs)));
        return m;
    }

    private Object service() {
        Map<String, Object> m = faq(3, "ask_list");
        m.put("mobile_list", map("mobile", s.servicePhone, "ae_mobile", s.aePhone));
        return m;
    }

    /** The first n questions with their answers. */
    private Map<String, Object> faq(int n, String key) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(map("id", String.valueOf(i + 1), "ask", s.faq[i][0], "answer", s.faq[i][1]));
        }
        Map<String, Object> m = ok("");
        m.put(key, list);
        return m;
    }

    private Object feedback(Store.User u, ApiServer.Req r) {
        if (r.get("text").isEmpty()) {
            return fail("请输入反馈内容");
        }
        s.feedback.add(new String[]{u.id, r.get("text"), Store.now()});
        return ok("感谢您的反馈");
    }

    /** Goods on sale whose names hold one of the user's keywords, newest first. */
    private Object wanted(Store.User u, ApiServer.Req r) {
        List<Store.Goods> list = new ArrayList<>();
        for (Store.Goods g : s.openGoods()) {
            for (String word : u.keywords) {
                if (g.name.toLowerCase().contains(word.toLowerCase())) {
                    list.add(g);
                    break;
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (Store.Goods g : Store.page(list, r.get("page"))) {
            items.add(Store.goodsItem(g, true));
        }
        Map<String, Object> m = ok("");
        m.put("goods_list", items);
        return m;
    }
}
