/*
 * Carries a payment response: an int status, a message and two payloads, a MarginWx with appid,
 * partnerid, prepayid, noncestr, timestamp and sign, and a MarginAlipay with partner, seller,
 * notify URL, amount, trade number and sign. Both nested classes are public static, so AddMoneyEty
 * subclasses them to reuse the same layout.
 */
package com.cynolia.bangbangtrading.entity;

public class BuyMarginEty {

    private int status;
    private String msg;
    private MarginWx prepay_order;
    private MarginAlipay array;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public MarginWx getPrepay_order() {
        return prepay_order;
    }

    public MarginAlipay getArray() {
        return array;
    }

    /**
     * Every value here, timestamp included, is a String, so this class does no numeric parsing or
     * formatting.
     */
    public static class MarginWx {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }

    /**
     * amount is a String; any arithmetic on it needs parsing by the caller.
     */
    public static class MarginAlipay {

        private String partner;
        private String seller;
        private String notifyURL;
        private String amount;
        private String tradeNO;
        private String sign;

        public String getPartner() {
            return partner;
        }

        public String getSeller() {
            return seller;
        }

        public String getNotifyURL() {
            return notifyURL;
        }

        public String getAmount() {
            return amount;
        }

        public String getTradeNO() {
            return tradeNO;
        }

        public String getSign() {
            return sign;
        }
    }
}
