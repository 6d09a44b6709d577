package com.cynolia.bangbangtrading.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A search-history row in the local xUtils database (see db/SearchDbUtils).
 */
@Table(name = "search_record")
public class SearchDbEty {

    /**
     * With isId and autoGen set, the database assigns this key on insert. It has no getter or
     * setter here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "productid")
    private String productid;
    @Column(name = "good_name")
    private String good_name;
    /**
     * A long column, so values beyond the int range fit without truncation.
     */
    @Column(name = "timestamp")
    private long timestamp;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
