/*
 * Holds an int status, a money string and a list of money entries. Each entry has notes, a status,
 * a creation time and an amount, all Strings.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class WalletEty {

    private int status;
    private String money;
    private List<MoneyListBean> money_list;

    public int getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }

    public List<MoneyListBean> getMoney_list() {
        return money_list;
    }

    /**
     * Replaces the list reference; the entries themselves have no setters.
     */
    public void setMoney_list(List<MoneyListBean> money_list) {
        this.money_list = money_list;
    }

    public static class MoneyListBean {

        private String notes;
        private String status;
        private String creat_time;
        private String money;

        public String getNotes() {
            return notes;
        }

        public String getStatus() {
            return status;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public String getMoney() {
            return money;
        }
    }
}
