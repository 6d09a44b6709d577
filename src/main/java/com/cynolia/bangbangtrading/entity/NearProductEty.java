/*
 * Holds an int status, a message and a list of goods, each with id, name, price, a single image
 * string and a time string. Both status and the list have setters, so both can be changed after
 * the object exists.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class NearProductEty {

    private int status;
    private String msg;
    private List<GoodsListBean> goods_list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    public static class GoodsListBean {

        private String id;
        private String goods_name;
        private String goods_price;
        /**
         * A single String, unlike the image lists held by BuyerDetailEty and MyReleaseEty.
         */
        private String goods_img;
        private String time;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getTime() {
            return time;
        }
    }
}
