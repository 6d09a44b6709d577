/*
 * Holds a purchase list response: an int status, a message and a list of entries with id, goods
 * name, image list, pay money, order number, a string status and a pay type. The list and each
 * entry's status and pay type have setters, so other code can replace the list or update one entry
 * in place.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class BuyProductListEty {

    private int status;
    private String msg;
    private List<UserBuyListBean> user_buy_list;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<UserBuyListBean> getUser_buy_list() {
        return user_buy_list;
    }

    public void setUser_buy_list(List<UserBuyListBean> user_buy_list) {
        this.user_buy_list = user_buy_list;
    }

    public static class UserBuyListBean {

        private String id;
        private String goods_name;
        private List<String> goods_img;
        private String pay_money;
        private String order_num;
        /**
         * A String, separate from the outer int status; nothing in this class ties the two
         * together.
         */
        private String status;
        private String pay_type;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public List<String> getGoods_img() {
            return goods_img;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }
    }
}
