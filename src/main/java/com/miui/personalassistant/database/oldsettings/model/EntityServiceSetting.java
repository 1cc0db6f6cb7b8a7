/*
 * Maps one stored service-setting row to a Room entity, either through Room itself or by hand from
 * a raw Cursor in fromCursor. fromCursor reads only the cursor's first row, copies each column
 * into the public field of the same name, and returns null when there is no row to read.
 */
package com.miui.personalassistant.database.oldsettings.model;

import android.database.Cursor;
import android.util.Log;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.miui.personalassistant.utils.AppLogger;

@Entity
public class EntityServiceSetting {
    private static final String TAG = "EntityServiceSetting";

    /**
     * Room primary key with no auto-generation, so the stored id is whatever the caller or the
     * cursor sets; a new instance holds 0.
     */
    @PrimaryKey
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
    public String cpCode;

    /**
     * Moves the cursor to its first row itself, so any earlier position is ignored, and leaves
     * closing the cursor to the caller. A null cursor and a cursor with zero rows both reach the
     * null branch below.
     */
    public static EntityServiceSetting fromCursor(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            EntityServiceSetting entityServiceSetting = new EntityServiceSetting();
            // Columns are looked up by name, so their order in the query does not matter.
            entityServiceSetting.id = cursor.getInt(cursor.getColumnIndex("id"));
            entityServiceSetting.serviceType = cursor.getInt(cursor.getColumnIndex("serviceType"));
            entityServiceSetting.serviceId = cursor.getLong(cursor.getColumnIndex("serviceId"));
            entityServiceSetting.serviceKey = cursor.getString(cursor.getColumnIndex("serviceKey"));
            entityServiceSetting.title = cursor.getString(cursor.getColumnIndex("title"));
            entityServiceSetting.desp = cursor.getString(cursor.getColumnIndex("desp"));
            entityServiceSetting.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
            entityServiceSetting.detail = cursor.getString(cursor.getColumnIndex("detail"));
            entityServiceSetting.detailIconUrl = cursor.getString(cursor.getColumnIndex("detailIconUrl"));
            entityServiceSetting.previewUrl = cursor.getString(cursor.getColumnIndex("previewUrl"));
            entityServiceSetting.status = cursor.getInt(cursor.getColumnIndex("status"));
            entityServiceSetting.sync = cursor.getInt(cursor.getColumnIndex("sync"));
            entityServiceSetting.online = cursor.getInt(cursor.getColumnIndex("online"));
            entityServiceSetting.cpCode = cursor.getString(cursor.getColumnIndex("cpCode"));
            return entityServiceSetting;
        }
        boolean debugEnabled = AppLogger.debugEnabled;
        Log.i(TAG, "cursor is empty");
        return null;
    }
}
