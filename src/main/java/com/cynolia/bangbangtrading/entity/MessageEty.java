/*
 * Holds an int status and a list of entries, each with an id, a text and a creat_time string. No
 * setters exist, so the list reference cannot be swapped from outside.
 */
package com.cynolia.bangbangtrading.entity;

import java.util.List;

public class MessageEty {

    private int status;
    private List<MsgListBean> msg_list;

    public int getStatus() {
        return status;
    }

    public List<MsgListBean> getMsg_list() {
        return msg_list;
    }

    public static class MsgListBean {

        private String id;
        private String text;
        private String creat_time;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getCreat_time() {
            return creat_time;
        }
    }
}
