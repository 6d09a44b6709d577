/*
 * Carries a version-check result: an integer res plus the ver_and and durl_and strings, each read
 * and written through a plain getter and setter with no checks, defaulting to Java's zero and
 * null.
 */
package com.cynolia.bangbangtrading.entity;

public class VerSionEntity {

    private int res;
    private String ver_and;
    private String durl_and;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getVer_and() {
        return ver_and;
    }

    public void setVer_and(String ver_and) {
        this.ver_and = ver_and;
    }

    public String getDurl_and() {
        return durl_and;
    }

    public void setDurl_and(String durl_and) {
        this.durl_and = durl_and;
    }
}
