/*
 * Stand-in for the app's API server: the Set/ controller (the HTML pages an admin writes: about the app,
 * platform introduction, purchase rules, registration agreement) and the version check with its file.
 */
package apiserver;

import java.nio.charset.Charset;
import java.util.Map;

import static apiserver.ApiServer.map;

class SetApi implements ApiServer.Api {

    static final String UPDATE_FILE = "/download/update.apk";

    private final Store s;

    SetApi(Store s) {
        this.s = s;
    }

    @Override
    public Object handle(String action, ApiServer.Req r) {
        switch (action) {
            case "about_us":
                return page("关于软件", "<p>一个发布闲置、竞拍和交易二手商品的平台。</p><p>版本 1.0</p>");
            case "about_terr":
                return page("平台介绍", "<p>卖家发布商品，可以限时拍卖（1、6、12或24小时），也可以一口价永久出售。</p>"
                        + "<p>买家支付保证金报名竞拍后出价，由卖家选择买家成交；一口价商品可直接下单。</p>"
                        + "<p>成交后双方按订单流程确认价格、付款、完成交易并互相评价。</p>");
            case "about_regular1":
                return page("购买规则", "<ol><li>参与竞拍须先支付保证金，金额为起拍价的10%。</li>"
                        + "<li>首次出价不得低于起拍价，之后的出价须高于当前最高价。</li>"
                        + "<li>拍卖由卖家在出价买家中选择成交，成交价为该买家的最高出价。</li>"
                        + "<li>付款前买卖双方均可取消订单；付款后由卖家确认交易完成，在线付款随即转入卖家钱包。</li></ol>");
            case "reg_text":
                return page("注册协议", "<p>注册即表示您同意：使用真实手机号注册，妥善保管账号密码；"
                        + "发布的商品信息真实合法；遵守平台的购买规则，诚信交易。</p>");
            default:
                return null;
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** The latest version code is a setting: the system property bangbang.ver_and, default 1. */
    Map<String, Object> version() {
        return map("res", 1, "ver_and", String.valueOf(Integer.getInteger("bangbang.ver_and", 1)),
                "durl_and", s.base + UPDATE_FILE);
    }

    /** No update package is kept here: a placeholder file, which the app refuses as not its own. */
    static byte[] updateFile() {
        return "placeholder: no update package on this server".getBytes(Charset.forName("UTF-8"));
    }
}
