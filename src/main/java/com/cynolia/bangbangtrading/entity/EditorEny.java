/*
 * Holds an int status, a message and a head_url string, exposed through getters only.
 */
package com.cynolia.bangbangtrading.entity;

public class EditorEny {

    private int status;
    private String msg;
    private String head_url;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getHead_url() {
        return head_url;
    }
}
