/*
 * Room DAO for a simple string key-value table, text_data, with columns id and data. save() writes
 * through one reusable INSERT OR REPLACE statement inside a transaction. get() reads back a single
 * data value by id.
 */
package com.miui.personalassistant.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.database.entity.TextDataEntity;

import java.util.Collections;
import java.util.List;

public final class TextDataDao_Impl implements TextDataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<TextDataEntity> __insertionAdapterOfTextDataEntity;

    public TextDataDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfTextDataEntity = new EntityInsertionAdapter<TextDataEntity>(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE means saving an id that is already stored overwrites its data instead
                // of failing or keeping the old row.
                return "INSERT OR REPLACE INTO `text_data` (`id`,`data`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, TextDataEntity textDataEntity) {
                // A null id or data is bound as SQL NULL rather than rejected.
                if (textDataEntity.getId() == null) {
                    sqliteStatement.bindNull(1);
                } else {
                    sqliteStatement.bindString(1, textDataEntity.getId());
                }
                if (textDataEntity.getData() == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, textDataEntity.getData());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.miui.personalassistant.database.dao.TextDataDao
    public String get(String id) {
        String result;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT data FROM text_data WHERE id = ?", 1);
        // Binding NULL makes the WHERE clause compare id = NULL, which SQL never treats as true,
        // so get(null) always returns null.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        this.__db.assertNotSuspendingTransaction();
        String data = null;
        Cursor query = this.__db.query(statement, null);
        try {
            // Null is returned both when no row exists and when the stored data is NULL, so
            // callers cannot tell the two apart from the result.
            if (query.moveToFirst()) {
                if (!query.isNull(0)) {
                    data = query.getString(0);
                }
                result = data;
            } else {
                result = null;
            }
            return result;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override // com.miui.personalassistant.database.dao.TextDataDao
    public void save(TextDataEntity textDataEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfTextDataEntity.insert(textDataEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful having run, ending the transaction rolls the insert
            // back, so an exception in insert leaves nothing written.
            this.__db.endTransaction();
        }
    }
}
