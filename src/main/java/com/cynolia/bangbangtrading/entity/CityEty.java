/*
 * Holds one city record: an integer pid, a name and a first-letter string, each set and read
 * through plain accessors, with toString printing all three for logging.
 */
package com.cynolia.bangbangtrading.entity;

public class CityEty {

    private int pid;
    private String name;
    private String firstletter;

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setFirstletter(String firstletter) {
        this.firstletter = firstletter;
    }

    public String getFirstletter() {
        return firstletter;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Quotes name and firstletter but not pid, so a null string shows as 'null' inside the
        // quotes.
        return "CityEty{" +
                "pid=" + pid +
                ", name='" + name + '\'' +
                ", firstletter='" + firstletter + '\'' +
                '}';
    }
}
