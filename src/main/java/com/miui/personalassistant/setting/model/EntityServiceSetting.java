/*
 * Maps one stored service setting row for Room and can also rebuild such a row by hand from a raw
 * Cursor. Each row carries the service identity, display text and image URLs, plus int status,
 * sync and online markers.
 */
package com.miui.personalassistant.setting.model;

import android.database.Cursor;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.miui.personalassistant.config.PALog;

/**
 * The unique index on serviceKey makes a second row with the same key violate the constraint on
 * insert.
 */
@Entity(
        tableName = "t_entity_service_setting",
        indices = {@Index(value = "serviceKey", unique = true)}
)
public class EntityServiceSetting {

    private static final String TAG = "EntityServiceSetting";

    @PrimaryKey(autoGenerate = true)
    public int id;

    public int serviceType;
    public long serviceId;

    public String serviceKey;
    public String title;
    public String desp;
    public String iconUrl;
    public String detail;
    public String detailIconUrl;
    public String previewUrl;

    public int status;
    public int sync;
    public int online;

    // Reads only the first row, because moveToFirst repositions the cursor, and leaves the cursor
    // open for the caller to close. A null or empty cursor gives null, so callers must check it.
    // Every named column must be in the projection, since getColumnIndex returns -1 for a missing
    // one.
    public static EntityServiceSetting fromCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            PALog.i(TAG, "cursor is empty");
            return null;
        }
        EntityServiceSetting entity = new EntityServiceSetting();
        entity.id = cursor.getInt(cursor.getColumnIndex("id"));
        entity.serviceType = cursor.getInt(cursor.getColumnIndex("serviceType"));
        entity.serviceId = cursor.getLong(cursor.getColumnIndex("serviceId"));
        entity.serviceKey = cursor.getString(cursor.getColumnIndex("serviceKey"));
        entity.title = cursor.getString(cursor.getColumnIndex("title"));
        entity.desp = cursor.getString(cursor.getColumnIndex("desp"));
        entity.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
        entity.detail = cursor.getString(cursor.getColumnIndex("detail"));
        entity.detailIconUrl = cursor.getString(cursor.getColumnIndex("detailIconUrl"));
        entity.previewUrl = cursor.getString(cursor.getColumnIndex("previewUrl"));
        entity.status = cursor.getInt(cursor.getColumnIndex("status"));
        entity.sync = cursor.getInt(cursor.getColumnIndex("sync"));
        entity.online = cursor.getInt(cursor.getColumnIndex("online"));
        return entity;
    }

}
