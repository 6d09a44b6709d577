/*
 * Stand-in for the app's API server: the Order/ controller (buy now, choosing the buyer, price, payment,
 * completion, evaluation, cancelling, and the seller's page).
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

class OrderApi implements ApiServer.Api {

    private final Store s;

    OrderApi(Store s) {
        this.s = s;
    }

    @Override
    public Object handle(String action, ApiServer.Req r) {
        switch (action) {
            case "add_order":
                return buyNow(r);
            case "choice_buyer":
                return chooseBuyer(r);
            case "change_price":
                return changePrice(r);
            case "price_sure":
                return confirmPrice(r);
            case "pay_order":
                return pay(r);
            case "order_over":
                return complete(r);
            case "order_decrition":
                return evaluate(r);
            case "buyer_exit_order":
                return cancel(r, true);
            case "seller_exit_order":
                return cancel(r, false);
            case "buyer_detail":
                return sellerPage(r);
            default:
                return null;
        }
    }

    /** Buys a permanent listing at its price. */
    private Object buyNow(ApiServer.Req r) {
        Store.User u = s.users.get(r.get("user_id"));
        Store.Goods g = s.goods.get(r.get("goods_id"));
        if (u == null) {
            return fail("请先登录");
        } else if (g == null) {
            return fail("商品不存在");
        } else if (g.sellerId.equals(u.id)) {
            return fail("不能购买自己发布的商品");
        } else if ("0".equals(g.status)) {
            return fail("商品已售出");
        } else if ("-1".equals(g.status)) {
            return fail("商品已下架");
        } else if (!"2".equals(g.status)) {
            return fail("竞拍中的商品不能直接购买");
        }
        s.newOrder(g, u, g.price);
        return ok("下单成功");
    }

    /** The seller picks a bidder: an order at the bidder's top bid. */
    private Object chooseBuyer(ApiServer.Req r) {
        Store.Offer o = s.offers.get(r.get("offer_id"));
        if (o == null) {
            return fail("竞拍记录不存在");
        }
        Store.Goods g = s.goods.get(o.goodsId);
        if (!"1".equals(g.status)) {
            return fail("该商品已成交或已下架");
        } else if (o.bids.isEmpty()) {
            return fail("该买家尚未出价");
        }
        long money = o.bids.get(o.bids.size() - 1).money;
        s.newOrder(g, s.users.get(o.userId), money);
        s.message(o.userId, "3", "您已被选为「" + g.name + "」的买家，成交价￥" + Store.money(money) + "。");
        return ok("选择成功");
    }

    private Object changePrice(ApiServer.Req r) {
        Store.Order o = s.orders.get(r.get("order_id"));
        long money = Store.cents(r.get("pay_money"));
        if (o == null) {
            return fail("订单不存在");
        } else if (!"1".equals(o.status)) {
            return fail("当前订单状态不能修改价格");
        } else if (money <= 0) {
            return fail("请输入正确的金额");
        }
        o.money = money;
        s.orderMessage(o, "「" + name(o) + "」的价格已修改为￥" + Store.money(money) + "。");
        return ok("修改成功");
    }

    private Object confirmPrice(ApiServer.Req r) {
        Store.Order o = s.orders.get(r.get("order_id"));
        if (o == null) {
            return fail("订单不存在");
        } else if (!"1".equals(o.status)) {
            return fail("当前订单状态不能确认价格");
        }
        o.status = "3";
        s.orderMessage(o, "卖家已确认「" + name(o) + "」的价格￥" + Store.money(o.money) + "，请买家付款。");
        return ok("价格已确认");
    }

    /** The buyer pays: wallet and offline at once; Alipay and WeChat when their notify comes. */
    private Object pay(ApiServer.Req r) {
        Store.Order o = s.orders.get(r.get("order_id"));
        Store.User u = s.users.get(r.get("user_id"));
        String type = r.get("pay_type");
        if (o == null) {
            return fail("订单不存在");
        } else if (u == null || !u.id.equals(o.buyerId)) {
            return fail("无权操作该订单");
        } else if (!"3".equals(o.status)) {
            return fail("当前订单状态不能付款");
        }
        if ("wallet".equals(type)) {
            if (u.money < o.money) {
                return fail("余额不足");
            }
            s.wallet(u, -o.money, "订单付款：" + name(o));
            s.paid(o, type);
            return ok("支付成功");
        } else if ("offline".equals(type)) {
            s.paid(o, type);
            return ok("已选择线下交易");
        } else if ("ali".equals(type) || "wx".equals(type)) {
            return s.payAnswer(s.newPayment(u, "order", o.id, type, o.money));
        }
        return fail("请选择支付方式");
    }

    /** The seller confirms the trade; a payment made online goes to the seller's wallet. */
    private Object complete(ApiServer.Req r) {
        Store.Order o = s.orders.get(r.get("order_id"));
        if (o == null) {
            return fail("订单不存在");
        } else if (!"4".equals(o.status)) {
            return fail("当前订单状态不能完成交易");
        }
        o.status = "5";
        if (!"offline".equals(o.payType)) {
            s.wallet(s.users.get(o.sellerId), o.money, "交易收入：" + name(o));
        }
        s.orderMessage(o, "「" + name(o) + "」交易已完成，欢迎互相评价。");
        return ok("交易完成");
    }

    /** Each side evaluates once; 3 stars or more add that many points to the other side, fewer take off the gap to 3. */
    private Object evaluate(ApiServer.Req r) {
        Store.Order o = s.orders.get(r.get("order_id"));
        Store.User u = s.users.get(r.get("user_id"));
        if (o == null) {
            return fail("订单不存在");
        } else if (u == null || !u.id.equals(o.buyerId) && !u.id.equals(o.sellerId)) {
            return fail("无权操作该订单");
        } else if (!"5".equals(o.status) && !"6".equals(o.status)) {
            return fail("交易完成后才能评价");
        }
        boolean buyer = u.id.equals(o.buyerId);
        if ((buyer ? o.buyerEval : o.sellerEval) != null) {
            return fail("您已评价过该订单");
        }
        int stars;
        try {
            stars = (int) Math.round(Math.max(0, Math.min(5, Double.parseDouble(r.get("star")))));
        } catch (NumberFormatException e) {
            return fail("请选择评分");
        }
        s.points(s.users.get(buyer ? o.sellerId : o.buyerId), stars >= 3 ? stars : stars - 3,
                "「" + name(o) + "」交易评价" + stars + "星");
        if (buyer) {
            o.buyerEval = r.get("text");
        } else {
            o.sellerEval = r.get("text");
        }
        if (o.buyerEval != null && o.sellerEval != null) {
            o.status = "6";
        }
        return ok("评价成功");
    }

    /** Either side cancels before payment; the goods go back on sale. */
    private Object cancel(ApiServer.Req r, boolean byBuyer) {
        Store.Order o = s.orders.get(r.get("order_id"));
        if (o == null) {
            return fail("订单不存在");
        } else if (!r.get("user_id").equals(byBuyer ? o.buyerId : o.sellerId)) {
            return fail("无权操作该订单");
        } else if ("-1".equals(o.status)) {
            return fail("订单已取消");
        } else if (!"1".equals(o.status) && !"3".equals(o.status)) {
            return fail("当前订单状态不能取消");
        }
        o.status = "-1";
        o.exitBy = byBuyer ? "buyer" : "seller";
        o.exitCause = r.get("exit_cause");
        o.exitText = r.get("exit_decrition");
        Store.Goods g = s.goods.get(o.goodsId);
        g.status = g.end == 0 ? "2" : "1";
        if (g.end != 0 && g.end <= System.currentTimeMillis()) {
            // An auction whose time has run out goes on sale again for a new run of its own length.
            g.end = System.currentTimeMillis() + g.run;
        }
        s.orderMessage(o, "「" + g.name + "」的订单已被" + (byBuyer ? "买家" : "卖家") + "取消：" + o.exitCause + "。");
        return ok("订单已取消");
    }

    /** A seller's head, nick name, mobile, points and goods on sale. */
    private Object sellerPage(ApiServer.Req r) {
        Store.User u = s.users.get(r.get("user_id"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> goods = new ArrayList<>();
        for (Store.Goods g : s.openGoods()) {
            if (g.sellerId.equals(u.id)) {
                goods.add(Store.goodsItem(g, true));
            }
        }
        Map<String, Object> m = ok("");
        m.put("user_info", map("id", u.id, "head_img", u.headImg, "nick_name", u.nickName, "mobile", u.mobile,
                "points", String.valueOf(u.points)));
        m.put("goods_list", goods);
        return m;
    }

    private String name(Store.Order o) {
        return s.goods.get(o.goodsId).name;
    }
}
