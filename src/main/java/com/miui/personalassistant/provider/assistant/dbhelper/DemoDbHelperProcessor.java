/*
 * Template for a database helper plug-in: both callbacks are empty, so plugging it in creates no
 * tables and runs no migrations.
 */
package com.miui.personalassistant.provider.assistant.dbhelper;

import android.database.sqlite.SQLiteDatabase;

import com.miui.personalassistant.provider.assistant.IDbHelperProcessor;

/**
 * 数据库 Helper 外挂的 Demo 模板，onCreate() 和 onUpgrade() 均为空实现
 */
public class DemoDbHelperProcessor implements IDbHelperProcessor {

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
