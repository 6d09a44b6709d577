/*
 * Describes a user profile response: an int status, a message, one user record with head image,
 * nick name, mobile and points, and a list of goods with id, name, price and an image list.
 * Everything is read through getters only.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class BuyerDetailEty {

    private int status;
    private String msg;
    private UserInfoBean user_info;
    private List<GoodsListBean> goods_list;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public static class UserInfoBean {

        private String head_img;
        private String nick_name;
        private String mobile;
        /**
         * points is a String; compare or add it only after parsing.
         */
        private String points;

        public String getHead_img() {
            return head_img;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPoints() {
            return points;
        }
    }

    public static class GoodsListBean {

        private String id;
        private String goods_name;
        private String goods_price;
        /**
         * A list here, while HomeEty.GoodsListBean keeps goods_img as a single String.
         */
        private List<String> goods_img;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public List<String> getGoods_img() {
            return goods_img;
        }
    }
}
