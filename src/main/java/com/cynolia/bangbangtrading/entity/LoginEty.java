/*
 * Holds an int status, a message and a user_id string, each read through a getter.
 */
package com.cynolia.bangbangtrading.entity;

public class LoginEty {

    private int status;
    private String msg;
    private String user_id;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUser_id() {
        return user_id;
    }
}
