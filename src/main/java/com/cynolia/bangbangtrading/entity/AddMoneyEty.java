/*
 * Carries an int status and a message plus two payment payloads whose classes add nothing to their
 * parents in BuyMarginEty, so both responses share one field layout and any change to those
 * parents changes this class too.
 */
package com.cynolia.bangbangtrading.entity;

public class AddMoneyEty {

    private int status;
    private String msg;
    private PrepayOrderBean prepay_order;
    private ArrayBean array;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public PrepayOrderBean getPrepay_order() {
        return prepay_order;
    }

    public ArrayBean getArray() {
        return array;
    }

    /** 微信支付的预支付订单，字段同保证金的 */
    public static class PrepayOrderBean extends BuyMarginEty.MarginWx {
    }

    /** 支付宝订单信息，字段同保证金的 */
    public static class ArrayBean extends BuyMarginEty.MarginAlipay {
    }
}
