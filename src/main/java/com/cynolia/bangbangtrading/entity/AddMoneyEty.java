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

    public static class PrepayOrderBean {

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

    public static class ArrayBean {

        private String partner;
        private String seller;
        private String notifyURL;
        private String amount;
        private String tradeNO;
        private String privateKey;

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

        public String getPrivateKey() {
            return privateKey;
        }
    }
}
