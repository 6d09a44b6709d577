/*
 * Holds an int status, a message and two payment payloads. PrepayOrderBean and Alipay add no
 * members, so they carry exactly the fields of BuyMarginEty.MarginWx and
 * BuyMarginEty.MarginAlipay.
 */
package com.cynolia.bangbangtrading.entity;

public class PayOrderEty {

    private int status;
    private String msg;
    private PrepayOrderBean prepay_order;
    /**
     * Despite its name, this field holds a single Alipay object, not an array.
     */
    private Alipay array;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public PrepayOrderBean getPrepay_order() {
        return prepay_order;
    }

    public Alipay getArray() {
        return array;
    }

    /** 微信支付的预支付订单，字段同保证金的 */
    public static class PrepayOrderBean extends BuyMarginEty.MarginWx {
    }

    /** 支付宝订单信息，字段同保证金的 */
    public static class Alipay extends BuyMarginEty.MarginAlipay {
    }
}
