/*
 * Holds an int status, a message, one goods summary and a list of buyer entries. Each entry has an
 * offer id, a money string, a creation time string and a nested user record. The whole structure
 * is read-only, with getters and no setters.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class SelectBuyEty {

    private int status;
    private String msg;
    private GoodsInfoBean goods_info;
    private List<BuyerListBean> buyer_list;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public List<BuyerListBean> getBuyer_list() {
        return buyer_list;
    }

    /**
     * Carries only name, price and the image list; no id is held here.
     */
    public static class GoodsInfoBean {

        private String goods_name;
        private String goods_price;
        private List<String> goods_img;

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

    /**
     * offer_id, pay_money and creat_time are all Strings, so sorting by amount or time needs
     * parsing first.
     */
    public static class BuyerListBean {

        private String offer_id;
        private String pay_money;
        private String creat_time;
        private UserInfoBean user_info;

        public String getOffer_id() {
            return offer_id;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        /**
         * A class separate from the UserInfoBean classes in ProductEty. It adds points, which is
         * also kept as a String.
         */
        public static class UserInfoBean {

            private String nick_name;
            private String user_name;
            private String head_img;
            private String points;

            public String getNick_name() {
                return nick_name;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getHead_img() {
                return head_img;
            }

            public String getPoints() {
                return points;
            }
        }
    }
}
