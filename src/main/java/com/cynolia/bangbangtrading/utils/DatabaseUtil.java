/*
 * Fills the city table from a bundled CSV only once. If the table already holds a row it returns
 * at once; otherwise it reads the asset line by line and inserts each row through one compiled
 * statement inside a single transaction. The finally block closes the helper on every path,
 * including the early return and a thrown exception.
 */
package com.cynolia.bangbangtrading.utils;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 安装城市数据库: on first start, loads assets/city_db.csv (pid,name,bid a line, after a header
 * line) into the city_db database.
 */
public class DatabaseUtil {

    public static void packDataBase(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context, "city_db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Any row at all counts as installed, so later starts never read the CSV.
            if (DatabaseUtils.queryNumEntries(db, "city_db") > 0) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("city_db.csv"), "UTF-8"));
            SQLiteStatement insert = db.compileStatement("INSERT INTO city_db (pid, name, bid) VALUES (?, ?, ?)");
            db.beginTransaction();
            try {
                // The first line is the header and is read only to be discarded.
                String line = reader.readLine();
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.split(",");
                    // Lines without exactly three comma fields, such as blank ones, are skipped. A
                    // non-numeric pid or bid throws NumberFormatException, which ends the
                    // transaction without success, so none of the rows are kept.
                    if (fields.length != 3) {
                        continue;
                    }
                    insert.bindLong(1, Long.parseLong(fields[0].trim()));
                    insert.bindString(2, fields[1].trim());
                    insert.bindLong(3, Long.parseLong(fields[2].trim()));
                    insert.executeInsert();
                    insert.clearBindings();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }
}
