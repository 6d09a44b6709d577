/*
 * Holds an int status, a message and a goods block whose only field is a String id.
 */
package com.cynolia.bangbangtrading.entity;

public class SellProductEty {

    private int status;
    private String msg;
    private GoodsInfoBean goods_info;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public static class GoodsInfoBean {

        private String id;

        public String getId() {
            return id;
        }
    }
}
