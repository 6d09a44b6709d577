package com.cynolia.bangbangtrading.alipay;

/**
 * 支付宝订单: builds the order string of Alipay's mobile payment (key="value" pairs joined by &).
 * The server signs the same string with the merchant's RSA key and sends only the signature; the
 * caller URL-encodes it and appends &sign="..."&sign_type="RSA".
 */
public class HtPayUtil {
    private static final String SUBJECT = "帮帮交易";
    private static final String BODY = "帮帮交易订单";

    public String getOrderInfo(String partner, String seller, String notifyURL, String price, String tradeNO) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + seller + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + tradeNO + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + SUBJECT + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + BODY + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyURL + "\"";
        // 服务接口名称, 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型, 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码, 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
