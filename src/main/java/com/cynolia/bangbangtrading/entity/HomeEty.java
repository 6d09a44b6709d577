/*
 * Models a home screen response: an int status, two text fields msg and massage, and three lists
 * for banners, types and goods. Each banner has one image string; each type has id, name, image
 * and decrition; each goods entry has id, name, price, one image string, city, country and time.
 * Only the goods list has a setter, so it is the one part a caller can swap out.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class HomeEty {

    private int status;
    private String msg;
    /**
     * A separate field from msg; the class keeps both and derives neither from the other.
     */
    private String massage;
    private List<BannerListBean> banner_list;
    private List<TypeListBean> type_list;
    private List<GoodsListBean> goods_list;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMassage() {
        return massage;
    }

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    /**
     * Replaces the list reference outright; it does not merge with the entries already held.
     */
    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    public static class BannerListBean {

        private String banner_img;

        public String getBanner_img() {
            return banner_img;
        }
    }

    public static class TypeListBean {

        private String id;
        private String type_name;
        private String type_img;
        private String decrition;

        public String getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getType_img() {
            return type_img;
        }

        public String getDecrition() {
            return decrition;
        }
    }

    public static class GoodsListBean {

        private String id;
        private String goods_name;
        private String goods_price;
        /**
         * A single String here, while BuyerDetailEty and MyReleaseEty hold goods images as lists.
         */
        private String goods_img;
        private String city;
        private String country;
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

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getTime() {
            return time;
        }
    }
}
