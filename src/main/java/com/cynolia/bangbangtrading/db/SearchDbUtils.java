/*
 * Keeps search records in the xUtils database "search_db". AddRecord saves a record, or refreshes
 * the timestamp of the row that already has the same productid. GetRecord reads all rows back.
 * Both methods share the DbManager that the constructor opens, so the constructor must run first.
 */
package com.cynolia.bangbangtrading.db;

import android.content.Context;

import com.cynolia.bangbangtrading.entity.SearchDbEty;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SearchDbUtils {

    private final DbManager db;

    public SearchDbUtils(Context mContext) {

        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("search_db")//创建数据库的名称
                .setDbVersion(1);//数据库版本号，用于数据库升级操作

        //获取数据库实例
        db = x.getDb(daoConfig);
    }

    //向数据库中添加一条搜索记录
    public boolean AddRecord(SearchDbEty searchEntity) throws DbException {

        // Returns true only when a new row was saved. Matching on productid keeps one row per
        // product, and if several rows already match, only the first gets the new timestamp.
        boolean isinsert = false;
        WhereBuilder wb = WhereBuilder.b();
        wb.and("productid", "=", searchEntity.getProductid());
        List<SearchDbEty> entities = db.selector(SearchDbEty.class)
                .where(wb).findAll();
        if (entities != null && entities.size() > 0) {
            entities.get(0).setTimestamp(searchEntity.getTimestamp());
            db.update(entities.get(0));
            isinsert = false;
        } else {
            db.save(searchEntity);
            isinsert = true;
        }
        return isinsert;
    }


    //获取搜索记录
    public List<SearchDbEty> GetRecord() {
        // Stays null if the query throws, so callers must allow for a null list.
        List<SearchDbEty> entitys = null;
        try {
            entitys = db.findAll(SearchDbEty.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entitys;
    }
}
