/*
 * Stand-in for the app's API server: the in-memory store with its model classes, the data an admin
 * would enter (category tree, banners, headline, FAQ, service phones, platform notices), and the rules
 * that several controllers share (wallet, points, messages, payments, orders). Callers hold its lock.
 */
package apiserver;

import java.math.BigDecimal;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static apiserver.ApiServer.map;

class Store {

    static final int PAGE_SIZE = 10;
    static final long HOUR = 3600 * 1000L;
    /** The auction margin, in percent of the start price. */
    static final int MARGIN_PERCENT = 10;
    static final int START_POINTS = 100;
    static final String SEED_IMAGES = "/images/seed/";
    static final String UPLOADS = "/images/upload/";
    static final String WX_APPID = "wx0000000000000000", WX_MCH = "1900000000";
    static final String ALI_PARTNER = "2088000000000000", ALI_SELLER = "pay@trading.example";

    static class User {
        String id, userName, password, mobile, nickName = "", realName = "", headImg = "";
        /** The courier (收货郎) status: "1" may apply, "2" applied, else certified. */
        String status = "1";
        String openid, clientId;
        long money;
        int points = START_POINTS;
        final List<String> keywords = new ArrayList<>();
        final List<Row> moneyRows = new ArrayList<>(), pointRows = new ArrayList<>();
        Courier courier;
    }

    /** A wallet or points history row, newest first: status "0" a debit, "1" a credit. */
    static class Row {
        String notes, status, amount, time;
    }

    static class Courier {
        String realName, mobile, mobile2, address, lat, lng, range, time;
        final List<String> imgs = new ArrayList<>();
    }

    static class Category {
        String id, name, img, decrition;
        Category parent;
        boolean hot;
        final List<Category> children = new ArrayList<>();
    }

    /** Goods: status "1" timed auction, "2" permanent listing, "0" sold, "-1" withdrawn. */
    static class Goods {
        String id, sellerId, typeId, name, decrition, address, pro, city, country, status;
        String closeCause = "", closeText = "";
        long price, margin;
        /** The auction's end and its length, 0 for a permanent listing. */
        long end, run;
        Double lat, lng;
        int showNum;
        final List<String> imgs = new ArrayList<>();
        final List<Leave> leaves = new ArrayList<>();
    }

    /** A message left on goods. */
    static class Leave {
        String id, userId, text, time;
    }

    /** A user's registration for an auction (margin paid) and its bids. */
    static class Offer {
        String id, goodsId, userId, time;
        final List<Bid> bids = new ArrayList<>();
    }

    static class Bid {
        Offer offer;
        long money;
        String time;
    }

    /** An order: status "1" deal made, "3" price confirmed, "4" paid, "5" complete, "6" evaluated by both, "-1" cancelled. */
    static class Order {
        String id, num, goodsId, buyerId, sellerId, status, payType = "", time;
        long money;
        String buyerEval, sellerEval, exitBy, exitCause, exitText;
    }

    /** A message to a user: types "1" platform, "2" order, "3" auction, "4" left on the user's goods. */
    static class Message {
        String id, userId, types, text, time;
    }

    /** A payment with a provider, waiting for its notify: kind "margin", "order" or "topup". */
    static class Payment {
        String tradeNo, userId, kind, target, payType;
        long amount;
        boolean paid;
    }

    static class Sms {
        String code;
        long time;
        boolean used;
    }

    final String base;
    private int nextId = 1;
    private final Random random = new Random();
    private final String payKey = Long.toHexString(random.nextLong());
    private PrivateKey rsaKey;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Offer> offers = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Message> messages = new LinkedHashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, ApiServer.Upload> files = new HashMap<>();
    /** Feedback and withdrawals: {user id, text or amount, (account), time}. */
    final List<String[]> feedback = new ArrayList<>(), withdrawals = new ArrayList<>();

    // What an admin enters.
    final List<Category> categories = new ArrayList<>();
    final List<String> banners = new ArrayList<>();
    final String headline = "平台公告：发布闲置、报名竞拍、诚信交易，交易完成后记得互相评价哦！";
    final String servicePhone = "400-000-0000", aePhone = "021-00000000";
    final String[][] faq = {
            {"如何发布商品？", "点击首页底部中间的发布按钮，上传照片，填写名称、描述和起拍价，选择分类、拍卖时长和位置后发布。"},
            {"如何参与竞拍？", "在商品详情页点击“报名竞拍”，支付保证金（起拍价的10%）后即可出价，出价须高于当前最高价。"},
            {"谁能买到竞拍的商品？", "卖家在出价的买家中选择一位，按其最高出价生成订单。"},
            {"订单的流程是怎样的？", "成交后卖家确认价格，买家付款，卖家确认交易完成，之后双方可以互相评价。"},
            {"如何充值和提现？", "在“我的钱包”中可以用微信或支付宝充值，也可以把余额提现到支付宝账号。"},
            {"信用积分如何计算？", "新用户有100分。每次交易评价：3星及以上加相应星数的分，3星以下扣除与3星相差的分。"}};
    final String[][] notices = {
            {"欢迎加入", "欢迎使用本平台！发布闲置、参与竞拍前，请先阅读购买规则。"},
            {"安全提示", "请勿脱离平台私下交易，谨防诈骗。如有疑问请联系客服。"}};

    Store(String base) {
        this.base = base;
        String[][] tree = {
                {"数码", "手机 电脑 相机", "手机", "电脑", "相机", "平板"},
                {"家电", "大小家电", "电视", "冰箱", "洗衣机", "空调"},
                {"服饰", "衣服鞋包", "男装", "女装", "鞋靴", "箱包"},
                {"家具", "居家好物", "沙发", "床", "桌椅"},
                {"图书", "教材 小说", "教材", "小说", "杂志"},
                {"母婴", "童车 玩具", "童车", "玩具", "童装"},
                {"运动", "健身 户外", "健身器材", "自行车", "户外装备"},
                {"其他", "收藏 乐器", "收藏", "乐器", "其他"}};
        for (int i = 0; i < tree.length; i++) {
            Category c = category(String.valueOf(i + 1), tree[i][0], tree[i][1], null);
            c.hot = i < 5;
            for (int j = 2; j < tree[i].length; j++) {
                c.children.add(category(String.valueOf((i + 1) * 100 + j - 1), tree[i][j], "", c));
            }
            categories.add(c);
        }
        for (int i = 1; i <= 3; i++) {
            banners.add(base + SEED_IMAGES + "banner_" + i + ".png");
        }
    }

    private Category category(String id, String name, String decrition, Category parent) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        c.decrition = decrition;
        c.parent = parent;
        c.img = base + SEED_IMAGES + "type_" + id + ".png";
        return c;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    static String money(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    /** An amount in cents, or -1 when the text is no amount of at most two decimals. */
    static long cents(String s) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            return d.signum() < 0 || d.scale() > 2 ? -1 : d.movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static boolean isMobile(String s) {
        return s.matches("1[3-9]\\d{9}");
    }

    static <T> List<T> page(List<T> all, String page) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            // the first page
        }
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    // Users

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.userName.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String mobile, String password) {
        User u = new User();
        u.id = newId();
        u.userName = mobile;
        u.mobile = mobile;
        u.password = password;
        users.put(u.id, u);
        for (int i = notices.length - 1; i >= 0; i--) {
            message(u.id, "1", "【" + notices[i][0] + "】" + notices[i][1]);
        }
        return u;
    }

    /** The nick name, else the masked mobile. */
    static String shownName(User u) {
        return u.nickName.isEmpty() ? u.userName.substring(0, 3) + "****" + u.userName.substring(7) : u.nickName;
    }

    Map<String, Object> userInfo(User u) {
        return map("id", u.id, "user_name", u.userName, "nick_name", u.nickName, "head_img", u.headImg,
                "mobile", u.mobile, "points", String.valueOf(u.points));
    }

    /** The stand-in for the SMS gateway: it writes the text it would send to the console. */
    void sendSms(String mobile) {
        Sms s = new Sms();
        s.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        s.time = System.currentTimeMillis();
        sms.put(mobile, s);
        System.out.println("[SMS to " + mobile + "] 您的验证码是" + s.code + "，10分钟内有效。");
    }

    /** Uses up the code sent to the mobile if it matches and is at most 10 minutes old. */
    boolean useSms(String mobile, String code) {
        Sms s = sms.get(mobile);
        if (s == null || s.used || !s.code.equals(code) || System.currentTimeMillis() - s.time > 10 * 60 * 1000L) {
            return false;
        }
        s.used = true;
        return true;
    }

    void wallet(User u, long delta, String notes) {
        u.money += delta;
        u.moneyRows.add(0, row(notes, delta, money(Math.abs(delta))));
    }

    void points(User u, int delta, String why) {
        u.points += delta;
        u.pointRows.add(0, row(why, delta, String.valueOf(Math.abs(delta))));
    }

    private static Row row(String notes, long delta, String amount) {
        Row r = new Row();
        r.notes = notes;
        r.status = delta < 0 ? "0" : "1";
        r.amount = amount;
        r.time = now();
        return r;
    }

    void message(String userId, String types, String text) {
        Message m = new Message();
        m.id = newId();
        m.userId = userId;
        m.types = types;
        m.text = text;
        m.time = now();
        messages.put(m.id, m);
    }

    String saveFile(ApiServer.Upload f) {
        int dot = f.name.lastIndexOf('.');
        String ext = dot < 0 ? "" : f.name.substring(dot).toLowerCase(Locale.US);
        String path = UPLOADS + newId() + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
        files.put(path, f);
        return base + path;
    }

    // Categories and goods

    Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
            for (Category child : c.children) {
                if (child.id.equals(id)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** A first-level category covers its second-level children. */
    boolean inType(Goods g, String typeId) {
        Category c = category(g.typeId);
        return typeId.equals(g.typeId) || c != null && c.parent != null && typeId.equals(c.parent.id);
    }

    /** On sale: a permanent listing, or a timed auction before its end. */
    static boolean open(Goods g) {
        return "2".equals(g.status) || "1".equals(g.status) && System.currentTimeMillis() < g.end;
    }

    /** The goods on sale, newest first. */
    List<Goods> openGoods() {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (open(g)) {
                list.add(0, g);
            }
        }
        return list;
    }

    /** The time left, as text. */
    static String timeText(Goods g) {
        if ("0".equals(g.status)) {
            return "已成交";
        } else if ("-1".equals(g.status)) {
            return "已下架";
        } else if ("2".equals(g.status)) {
            return "永久拍卖";
        }
        long left = (g.end - System.currentTimeMillis()) / 60000;
        if (left <= 0) {
            return "已结束";
        }
        return left >= 24 * 60 ? String.format(Locale.US, "剩余%d天%d小时", left / 1440, left % 1440 / 60)
                : left >= 60 ? String.format(Locale.US, "剩余%d小时%d分", left / 60, left % 60)
                : String.format(Locale.US, "剩余%d分钟", left);
    }

    /** A goods row of a list, with its pictures as one URL or as a list. */
    static Map<String, Object> goodsItem(Goods g, boolean imgList) {
        return map("id", g.id, "goods_name", g.name, "goods_price", money(g.price),
                "goods_img", imgList ? new ArrayList<>(g.imgs) : g.imgs.get(0),
                "city", g.city, "country", g.country, "time", timeText(g), "status", g.status);
    }

    Offer offer(Goods g, User u) {
        for (Offer o : offers.values()) {
            if (o.goodsId.equals(g.id) && o.userId.equals(u.id)) {
                return o;
            }
        }
        return null;
    }

    List<Offer> offers(Goods g) {
        List<Offer> list = new ArrayList<>();
        for (Offer o : offers.values()) {
            if (o.goodsId.equals(g.id)) {
                list.add(o);
            }
        }
        return list;
    }

    Offer register(Goods g, User u) {
        Offer o = new Offer();
        o.id = newId();
        o.goodsId = g.id;
        o.userId = u.id;
        o.time = now();
        offers.put(o.id, o);
        return o;
    }

    /** All bids on the goods, highest first. */
    List<Bid> bids(Goods g) {
        List<Bid> list = new ArrayList<>();
        for (Offer o : offers(g)) {
            list.addAll(o.bids);
        }
        Collections.sort(list, new Comparator<Bid>() {
            @Override
            public int compare(Bid a, Bid b) {
                return Long.compare(b.money, a.money);
            }
        });
        return list;
    }

    List<Map<String, Object>> bidViews(Goods g) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bid b : bids(g)) {
            list.add(map("offer_id", b.offer.id, "pay_money", money(b.money), "creat_time", b.time,
                    "user_info", userInfo(users.get(b.offer.userId))));
        }
        return list;
    }

    // Orders

    Order newOrder(Goods g, User buyer, long money) {
        Order o = new Order();
        o.id = newId();
        o.num = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + o.id;
        o.goodsId = g.id;
        o.buyerId = buyer.id;
        o.sellerId = g.sellerId;
        o.money = money;
        o.status = "1";
        o.time = now();
        orders.put(o.id, o);
        g.status = "0";
        orderMessage(o, "「" + g.name + "」已成交，订单号" + o.num + "，成交价￥" + money(money) + "。");
        return o;
    }

    /** The status a party sees: "6" once it has evaluated. */
    static String statusFor(Order o, String userId) {
        String eval = userId.equals(o.buyerId) ? o.buyerEval : o.sellerEval;
        return "5".equals(o.status) && eval != null ? "6" : o.status;
    }

    void orderMessage(Order o, String text) {
        message(o.buyerId, "2", text);
        message(o.sellerId, "2", text);
    }

    void paid(Order o, String payType) {
        o.status = "4";
        o.payType = payType;
        orderMessage(o, "「" + goods.get(o.goodsId).name + "」的订单已付款，等待卖家确认交易完成。");
    }

    // Payments with a provider

    Payment newPayment(User u, String kind, String target, String payType, long amount) {
        Payment p = new Payment();
        p.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + newId();
        p.userId = u.id;
        p.kind = kind;
        p.target = target;
        p.payType = payType;
        p.amount = amount;
        payments.put(p.tradeNo, p);
        return p;
    }

    /** The answer to a payment with a provider: WeChat's prepay order, or Alipay's order fields. */
    Map<String, Object> payAnswer(Payment p) {
        Map<String, Object> m = ApiServer.ok("请完成支付");
        if ("wx".equals(p.payType)) {
            String nonce = Long.toHexString(random.nextLong());
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // The prepay id is made here from the trade number, whereas with WeChat Pay the
            // merchant's server gets the prepay id back from WeChat's unified order call, so the
            // WeChat client does not know this id.
            String prepay = "wx" + p.tradeNo;
            // The order of the signed fields and the uppercase MD5 match WeChat Pay's app-side
            // sign, but the key is the random payKey made for each store, not the merchant's API
            // key that WeChat Pay checks the sign with.
            String sign = md5("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_MCH
                    + "&prepayid=" + prepay + "&timestamp=" + time + "&key=" + payKey);
            m.put("prepay_order", map("appid", WX_APPID, "partnerid", WX_MCH, "prepayid", prepay,
                    "noncestr", nonce, "timestamp", time, "sign", sign));
        } else {
            m.put("array", map("partner", ALI_PARTNER, "seller", ALI_SELLER, "notifyURL", base + "/notify/alipay",
                    "amount", money(p.amount), "tradeNO", p.tradeNo, "sign", sign("partner=\"" + ALI_PARTNER
                            + "\"&seller_id=\"" + ALI_SELLER + "\"&out_trade_no=\"" + p.tradeNo
                            + "\"&subject=\"帮帮交易\"&body=\"帮帮交易订单\"&total_fee=\"" + money(p.amount)
                            + "\"&notify_url=\"" + base + "/notify/alipay\"&service=\"mobile.securitypay.pay\""
                            + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"")));
        }
        return m;
    }

    /** What a confirmed payment does; a second notice changes nothing. */
    void confirm(Payment p) {
        if (p.paid) {
            return;
        }
        p.paid = true;
        User u = users.get(p.userId);
        if ("topup".equals(p.kind)) {
            wallet(u, p.amount, "余额充值");
        } else if ("margin".equals(p.kind)) {
            Goods g = goods.get(p.target);
            if (offer(g, u) == null) {
                register(g, u);
            }
        } else {
            Order o = orders.get(p.target);
            if ("3".equals(o.status)) {
                paid(o, p.payType);
            }
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the Alipay order string, as the app builds it from this answer, with this server's own RSA key
     * (SHA1withRSA, Base64), made on first use: the key stays on the server, the app gets the signature.
     */
    private String sign(String order) {
        try {
            // A new key pair is made for each store, and its public half is never given out.
            // Alipay checks an order's signature against the public key the merchant registered
            // with it, so Alipay would refuse an order signed with this key.
            if (rsaKey == null) {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(1024);
                rsaKey = gen.generateKeyPair().getPrivate();
            }
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(rsaKey);
            signature.update(order.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
