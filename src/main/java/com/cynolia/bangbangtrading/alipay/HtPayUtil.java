package com.cynolia.bangbangtrading.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单: builds the order string of Alipay's mobile payment (key="value" pairs joined by &)
 * and signs it with the merchant's RSA key. The caller URL-encodes the signature and appends
 * &sign="..."&sign_type="RSA".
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

    /**
     * Signs content with the Base64 PKCS#8 RSA private key (SHA1withRSA, as sign_type "RSA" says)
     * and returns the signature in Base64; "" when the key can't sign, which Alipay then refuses.
     */
    public String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
