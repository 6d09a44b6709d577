/*
 * Holds a list reply: an int status, a message, a list of GoodsListBean entries and one NewGoods
 * item. The two setters let a caller replace the list or the item after the object has been
 * filled.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class ProductListEty {

    private int status;
    private String msg;
    private List<GoodsListBean> goods_list;
    private NewGoods new_goods;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    /**
     * Replaces the list reference itself; the old list is neither copied nor merged.
     */
    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    public NewGoods getNew_goods() {
        return new_goods;
    }

    /**
     * Like setGoods_list, this swaps the reference, and the NewGoods fields themselves stay
     * read-only.
     */
    public void setNew_goods(NewGoods new_goods) {
        this.new_goods = new_goods;
    }

    /**
     * Every field of an entry, price and time included, is a String, and goods_img holds several
     * image strings.
     */
    public static class GoodsListBean {

        private String id;
        private String goods_name;
        private String goods_price;
        private List<String> goods_img;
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

        public List<String> getGoods_img() {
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

    /**
     * Unlike GoodsListBean, this has a single img string beside the goods_img list and has no
     * city, country or time.
     */
    public static class NewGoods {

        private String id;
        private String goods_name;
        private String goods_price;
        private String img;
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

        public String getImg() {
            return img;
        }

        public List<String> getGoods_img() {
            return goods_img;
        }
    }
}
