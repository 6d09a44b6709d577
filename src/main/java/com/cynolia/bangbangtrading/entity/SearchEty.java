/*
 * Holds an int status and a list of search hits, each only a String id and a goods name. Nothing
 * here has a setter.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class SearchEty {

    private int status;
    private List<GoodsListBean> goods_list;

    public int getStatus() {
        return status;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public static class GoodsListBean {

        private String id;
        private String goods_name;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }
    }
}
