/*
 * Holds only an int status and a message string, with no setters.
 */
package com.cynolia.bangbangtrading.entity;

public class SurePriceEty {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
