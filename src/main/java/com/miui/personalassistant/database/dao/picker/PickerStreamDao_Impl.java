/*
 * Room DAO for picker_streams, holding content text with an id and a modify time. The constructor
 * prepares one reusable INSERT OR REPLACE statement, which updatePickerStream runs inside a
 * transaction. getPickerStream reads at most one row, the newest with id 100, and rebuilds a
 * PickerStreamEntity from its columns.
 */
package com.miui.personalassistant.database.dao.picker;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.database.entity.picker.PickerStreamEntity;

import java.util.Collections;
import java.util.List;

public final class PickerStreamDao_Impl implements PickerStreamDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PickerStreamEntity> __insertionAdapterOfPickerStreamEntity;

    public PickerStreamDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfPickerStreamEntity = new EntityInsertionAdapter<PickerStreamEntity>(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE lets the same call act as insert or overwrite. An entity whose id is
                // already stored replaces that row whole, including its modify_time.
                return "INSERT OR REPLACE INTO `picker_streams` (`id`,`content`,`modify_time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, PickerStreamEntity pickerStreamEntity) {
                // id and modifyTime are bound straight from the entity fields as they are. Only
                // the content may be NULL.
                sqliteStatement.bindLong(1, pickerStreamEntity.id);
                String streamContent = pickerStreamEntity.streamContent;
                if (streamContent == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, streamContent);
                }
                sqliteStatement.bindLong(3, pickerStreamEntity.modifyTime);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.miui.personalassistant.database.dao.picker.PickerStreamDao
    public PickerStreamEntity getPickerStream() {
        // The id is fixed at 100 in the SQL, so rows saved under any other id are never returned.
        // The ORDER BY with LIMIT 1 picks the latest modify_time if several rows exist.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM picker_streams WHERE id = 100 ORDER BY modify_time DESC LIMIT 1", 0);
        this.__db.assertNotSuspendingTransaction();
        PickerStreamEntity pickerStreamEntity = null;
        Cursor query = this.__db.query(statement, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(query, "content");
            int modifyTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "modify_time");
            if (query.moveToFirst()) {
                // The constructor takes only the content, so id and modify time are copied onto
                // the entity afterwards from their own columns.
                PickerStreamEntity entity = new PickerStreamEntity(query.isNull(contentIndex) ? null : query.getString(contentIndex));
                entity.id = query.getInt(idIndex);
                entity.modifyTime = query.getLong(modifyTimeIndex);
                pickerStreamEntity = entity;
            }
            // Stays null when the query finds no row.
            return pickerStreamEntity;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override // com.miui.personalassistant.database.dao.picker.PickerStreamDao
    public void updatePickerStream(PickerStreamEntity pickerStreamEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the prepared INSERT OR REPLACE. If it throws, the transaction ends without
            // being marked successful and is rolled back.
            this.__insertionAdapterOfPickerStreamEntity.insert(pickerStreamEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
