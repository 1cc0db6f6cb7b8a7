/*
 * One table's schema hooks, called by Assistant2DatabaseHelper on a fresh instance each time the
 * database is created or upgraded.
 */
package com.miui.personalassistant.provider.assistant;

import android.database.sqlite.SQLiteDatabase;

public interface IDbHelperProcessor {

    /**
     * 数据表创建方法
     */
    void onCreate(SQLiteDatabase db);

    /**
     * 数据表更新方法
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
