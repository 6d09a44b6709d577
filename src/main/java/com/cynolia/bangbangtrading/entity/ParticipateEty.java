/*
 * Holds an int status and a list of entries, each with an id, a string status, goods name, goods
 * price and a list of image strings. Only the list has a setter, so a caller can replace it as a
 * whole while each entry stays read-only.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class ParticipateEty {

    private int status;
    private List<UserAuctionBean> user_auction;

    public int getStatus() {
        return status;
    }

    public List<UserAuctionBean> getUser_auction() {
        return user_auction;
    }

    public void setUser_auction(List<UserAuctionBean> user_auction) {
        this.user_auction = user_auction;
    }

    public static class UserAuctionBean {

        private String id;
        /**
         * A String per entry, separate from the outer int status.
         */
        private String status;
        private String goods_name;
        private String goods_price;
        private List<String> goods_img;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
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
