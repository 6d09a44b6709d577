/*
 * Holds an int status, a message and a list of goods entries, each with id, name, price and a list
 * of image strings. The list has a setter so a caller can swap it, while each entry stays
 * read-only.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class MyReleaseEty {

    private int status;
    private String msg;
    private List<UserGoodsListBean> user_goods_list;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<UserGoodsListBean> getUser_goods_list() {
        return user_goods_list;
    }

    public void setUser_goods_list(List<UserGoodsListBean> user_goods_list) {
        this.user_goods_list = user_goods_list;
    }

    public static class UserGoodsListBean {

        private String id;
        private String goods_name;
        private String goods_price;
        /**
         * Named img_lists here, not goods_img as in the other goods classes.
         */
        private List<String> img_lists;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public List<String> getImg_lists() {
            return img_lists;
        }
    }
}
