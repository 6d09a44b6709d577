/*
 * Holds a user info response: an int status, a message, a user record and four counts, seller_num,
 * seller_over, order_num and want_buy_num, kept as strings. The user record carries head image,
 * nick name, real name, mobile, points and a string status; all of them except points have
 * setters, so a caller can update the profile in place after an edit.
 */
package com.cynolia.bangbangtrading.entity;

public class InfoEny {

    private int status;
    private String msg;
    private UserInfoBean user_info;
    /**
     * The counts are strings; parse them before using them as numbers.
     */
    private String seller_num;
    private String seller_over;
    private String order_num;
    private String want_buy_num;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public String getSeller_num() {
        return seller_num;
    }

    public String getSeller_over() {
        return seller_over;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getWant_buy_num() {
        return want_buy_num;
    }

    public static class UserInfoBean {

        private String head_img;
        private String nick_name;
        private String real_name;
        private String mobile;
        private String points;
        /**
         * A String status, distinct from the outer int status.
         */
        private String status;

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * points has no setter, so it changes only when the whole record is replaced.
         */
        public String getPoints() {
            return points;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
