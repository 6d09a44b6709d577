/*
 * Wraps one nested user record holding a head image string, an address string and a list of image
 * strings; only getters exist, so these values come from outside the class.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class AcceptHomeEty {

    private UserInfoBean user_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {

        private String head_img;
        private String address;
        private List<String> real_img;

        public String getHead_img() {
            return head_img;
        }

        public String getAddress() {
            return address;
        }

        public List<String> getReal_img() {
            return real_img;
        }
    }
}
