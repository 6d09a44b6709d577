/*
 * Holds an int status and a plain list of strings named goods_list, which a caller can replace
 * through its setter.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class KeywordsEty {

    private int status;
    private List<String> goods_list;

    public int getStatus() {
        return status;
    }

    public List<String> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<String> goods_list) {
        this.goods_list = goods_list;
    }
}
