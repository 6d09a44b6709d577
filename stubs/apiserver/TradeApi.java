/*
 * Stand-in for the app's API server: the Trade/ controller (registering for an auction by paying its
 * margin, and bidding).
 */
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

class TradeApi implements ApiServer.Api {

    private final Store s;

    TradeApi(Store s) {
        this.s = s;
    }

    @Override
    public Object handle(String action, ApiServer.Req r) {
        switch (action) {
            case "buy_margin":
                return margin(r);
            case "offer":
                return bid(r);
            default:
                return null;
        }
    }

    /** The wallet pays the margin at once; Alipay and WeChat register the user when their notify comes. */
    private Object margin(ApiServer.Req r) {
        Store.User u = s.users.get(r.get("user_id"));
        Store.Goods g = s.goods.get(r.get("goods_id"));
        String type = r.get("pay_type");
        if (u == null) {
            return fail("请先登录");
        } else if (g == null) {
            return fail("商品不存在");
        } else if (!"1".equals(g.status) || !Store.open(g)) {
            return fail("该商品不在竞拍中");
        } else if (g.sellerId.equals(u.id)) {
            return fail("不能报名自己发布的商品");
        } else if (s.offer(g, u) != null) {
            return fail("您已报名该竞拍");
        }
        if ("wallet".equals(type)) {
            if (u.money < g.margin) {
                return fail("余额不足");
            }
            s.wallet(u, -g.margin, "竞拍保证金：" + g.name);
            s.register(g, u);
            return ok("报名成功");
        } else if ("ali".equals(type) || "wx".equals(type)) {
            return s.payAnswer(s.newPayment(u, "margin", g.id, type, g.margin));
        }
        return fail("请选择支付方式");
    }

    /** A bid by a registered bidder on an open auction: at least the start price, then above the top bid. */
    private Object bid(ApiServer.Req r) {
        Store.Offer o = s.offers.get(r.get("offer_id"));
        if (o == null || !o.userId.equals(r.get("user_id"))) {
            return fail("请先报名竞拍");
        }
        Store.Goods g = s.goods.get(o.goodsId);
        long money = Store.cents(r.get("pay_money"));
        Store.Bid top = s.bids(g).isEmpty() ? null : s.bids(g).get(0);
        if (!"1".equals(g.status) || !Store.open(g)) {
            return fail("竞拍已结束");
        } else if (money <= 0) {
            return fail("请输入正确的金额");
        } else if (top == null && money < g.price) {
            return fail("出价不能低于起拍价￥" + Store.money(g.price));
        } else if (top != null && money <= top.money) {
            return fail("出价须高于当前最高价￥" + Store.money(top.money));
        }
        Store.Bid b = new Store.Bid();
        b.offer = o;
        b.money = money;
        b.time = Store.now();
        o.bids.add(b);
        s.message(g.sellerId, "3", "您的商品「" + g.name + "」收到新出价￥" + Store.money(money) + "。");
        return ok("出价成功");
    }
}
