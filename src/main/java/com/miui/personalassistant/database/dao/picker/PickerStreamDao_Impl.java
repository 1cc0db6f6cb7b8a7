package com.miui.personalassistant.database.dao.picker;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import b1.a_2;

import c1.f_2;

import com.miui.personalassistant.database.entity.picker.PickerStreamEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for picker_streams. Reads only ever return the row with id 100.
 */
public final class PickerStreamDao_Impl implements PickerStreamDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PickerStreamEntity> __insertionAdapterOfPickerStreamEntity;

    public PickerStreamDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfPickerStreamEntity = new EntityInsertionAdapter<PickerStreamEntity>(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE lets an insert with an existing id overwrite that row, so repeated
                // updatePickerStream calls keep one row per id.
                return "INSERT OR REPLACE INTO `picker_streams` (`id`,`content`,`modify_time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(f_2 sqliteStatement, PickerStreamEntity pickerStreamEntity) {
                com.miui.personalassistant.R(1, pickerStreamEntity.id);
                String str = pickerStreamEntity.streamContent;
                if (str == null) {
                    sqliteStatement.Z(2);
                } else {
                    sqliteStatement.M(2, str);
                }
                com.miui.personalassistant.R(3, pickerStreamEntity.modifyTime);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.miui.personalassistant.database.dao.picker.PickerStreamDao
    public PickerStreamEntity getPickerStream() {
        // Reads only id 100, newest modify_time first, and at most one row. Rows stored under any
        // other id are never returned. null is returned when no such row exists.
        RoomSQLiteQuery statement = RoomSQLiteQuery.i(0, "SELECT * FROM picker_streams WHERE id = 100 ORDER BY modify_time DESC LIMIT 1");
        this.__db.assertNotSuspendingTransaction();
        PickerStreamEntity pickerStreamEntity = null;
        Cursor query = this.__db.query(statement, null);
        try {
            int idIndex = a_2.a(query, "id");
            int contentIndex = a_2.a(query, "content");
            int modifyTimeIndex = a_2.a(query, "modify_time");
            if (query.moveToFirst()) {
                // content may be NULL and becomes null. id and modifyTime are set afterwards
                // because the constructor takes only the content.
                PickerStreamEntity entity = new PickerStreamEntity(query.isNull(contentIndex) ? null : query.getString(contentIndex));
                entity.id = query.getInt(idIndex);
                entity.modifyTime = query.getLong(modifyTimeIndex);
                pickerStreamEntity = entity;
            }
            return pickerStreamEntity;
        } finally {
            query.close();
            statement.l();
        }
    }

    @Override // com.miui.personalassistant.database.dao.picker.PickerStreamDao
    public void updatePickerStream(PickerStreamEntity pickerStreamEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Inside a transaction, a replace that removes and reinserts a row commits as a whole
            // or not at all.
            this.__insertionAdapterOfPickerStreamEntity.insert(pickerStreamEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
