/*
 * Models a list of offer records plus an int status. Each record holds a pay amount and a creation
 * time as strings, and a nested user record with nick name, user name and head image. Only getters
 * exist.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class AllAuctionrecordEty {

    private int status;
    /**
     * Null until something sets it; nothing in this class creates an empty list.
     */
    private List<OfferListBean> offer_list;

    public int getStatus() {
        return status;
    }

    public List<OfferListBean> getOffer_list() {
        return offer_list;
    }

    public static class OfferListBean {

        /**
         * The amount is a String, so comparing or adding offers needs parsing first.
         */
        private String pay_money;
        private String creat_time;
        private UserInfoBean user_info;

        public String getPay_money() {
            return pay_money;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public static class UserInfoBean {

            private String nick_name;
            private String user_name;
            private String head_img;

            public String getNick_name() {
                return nick_name;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getHead_img() {
                return head_img;
            }
        }
    }
}
