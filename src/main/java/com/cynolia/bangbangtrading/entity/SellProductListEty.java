/*
 * Holds an int status, a message and a list of orders. Each order has a String id, status, money,
 * number and pay type, plus goods with a name and an image list.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class SellProductListEty {

    private int status;
    private String msg;
    private List<OrderListBean> order_list;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    /**
     * Replaces the whole list reference.
     */
    public void setOrder_list(List<OrderListBean> order_list) {
        this.order_list = order_list;
    }

    public static class OrderListBean {

        private String id;
        /**
         * This status is a String, unlike the outer int status. setStatus is the only setter on an
         * order, so it is the one field a caller can change in place.
         */
        private String status;
        private String pay_money;
        private String order_num;
        private String pay_type;
        private GoodsInfoBean goods_info;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getPay_type() {
            return pay_type;
        }

        public GoodsInfoBean getGoods_info() {
            return goods_info;
        }

        public static class GoodsInfoBean {

            private String goods_name;
            private List<String> goods_img;

            public String getGoods_name() {
                return goods_name;
            }

            public List<String> getGoods_img() {
                return goods_img;
            }
        }
    }
}
