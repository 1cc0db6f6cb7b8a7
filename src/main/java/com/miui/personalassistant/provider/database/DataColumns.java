/*
 * Column names for data tables; because it extends BaseColumns, the standard _id and _count names
 * are included.
 */
package com.miui.personalassistant.provider.database;

import android.provider.BaseColumns;

/**
 * 其它主键相关数据表联系方式
 */
public interface DataColumns extends BaseColumns {
    String UNIQUE_ID = "unique_id";
    String TIMESTAMP = "timestamp";
    String GROUP_ID = "group_id";
    String DATA = "data";
    String PACKAGE = "package";
}
