/*
 * Holds an int status and a user_id kept as a String.
 */
package com.cynolia.bangbangtrading.entity;

public class WxLoginEty {

    private int status;
    private String user_id;

    public int getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }
}
