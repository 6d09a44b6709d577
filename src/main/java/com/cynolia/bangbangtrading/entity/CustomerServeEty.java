/*
 * Holds an int status, one record with two phone strings, mobile and ae_mobile, and a list of
 * entries that each carry only an ask string.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class CustomerServeEty {

    private int status;
    /**
     * A single object, not a list, despite the field name.
     */
    private MobileListBean mobile_list;
    private List<AskListBean> ask_list;

    public int getStatus() {
        return status;
    }

    public MobileListBean getMobile_list() {
        return mobile_list;
    }

    public List<AskListBean> getAsk_list() {
        return ask_list;
    }

    public static class MobileListBean {

        private String mobile;
        private String ae_mobile;

        public String getMobile() {
            return mobile;
        }

        public String getAe_mobile() {
            return ae_mobile;
        }
    }

    public static class AskListBean {

        private String ask;

        public String getAsk() {
            return ask;
        }
    }
}
