/*
 * Stores one boolean flag under the key "is_privacy_withdrawn" in the common_kv table. setEnabled
 * writes the string form of the boolean with INSERT OR REPLACE inside a transaction. isEnabled
 * reads that row, treats a row whose positive expiry has passed as absent, and returns true only
 * for the value "true", ignoring case. The insert adapter and delete statement are shared compiled
 * statements owned by this DAO.
 */
package app.zalneza.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;

public final class CommonKvDaoImpl implements FlagDao {
    public final AppDatabase_Impl database;
    public final KvInsertAdapter insertAdapter;
    public final KvDeleteByKeyQuery deleteByKeyQuery;

    public CommonKvDaoImpl(AppDatabase_Impl appDatabase) {
        this.database = appDatabase;
        this.insertAdapter = new KvInsertAdapter(appDatabase);
        new KvDeleteAllQuery(appDatabase);
        this.deleteByKeyQuery = new KvDeleteByKeyQuery(appDatabase);
    }

    @Override // FlagDao
    public final void setEnabled(boolean enabled) {
        String value = String.valueOf(enabled);
        AppDatabase_Impl database = this.database;
        if (value == null) {
            database.assertNotSuspendingTransaction();
            KvDeleteByKeyQuery kvDeleteByKeyQuery = this.deleteByKeyQuery;
            SupportSQLiteStatement statement = kvDeleteByKeyQuery.acquire();
            statement.bindString(1, "is_privacy_withdrawn");
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return;
            } finally {
                database.endTransaction();
                kvDeleteByKeyQuery.release(statement);
            }
        }
        // The timestamp fills the updateTime column and 0 fills expireTime (see
        // KvInsertAdapter.bind), so the flag written here never expires under isEnabled's
        // positive-expiry check.
        KeyValueEntity keyValueEntity = new KeyValueEntity("is_privacy_withdrawn", value, System.currentTimeMillis(), 0L);
        database.assertNotSuspendingTransaction();
        // The insert is committed only if setTransactionSuccessful is reached; if insert throws,
        // endTransaction rolls it back.
        database.beginTransaction();
        try {
            this.insertAdapter.insert(keyValueEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override // FlagDao
    public final boolean isEnabled() {
        KeyValueEntity keyValueEntity;
        // The query is acquired with one bind slot, which is filled with the flag's key.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM common_kv WHERE `key` = ? ", 1);
        query.bindString(1, "is_privacy_withdrawn");
        AppDatabase_Impl database = this.database;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query, null);
        try {
            int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            int expireTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expireTime");
            if (cursor.moveToFirst()) {
                // The third and fourth constructor arguments come from updateTime and expireTime,
                // matching the order the insert adapter binds them.
                keyValueEntity = new KeyValueEntity(cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex), cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex), cursor.getLong(updateTimeIndex), cursor.getLong(expireTimeIndex));
            } else {
                keyValueEntity = null;
            }
            cursor.close();
            query.release();
            // A positive expire time that has already passed makes the stored value invalid
            if (keyValueEntity != null) {
                // The updatedAt field holds the expireTime column. For example, 0 keeps the row,
                // while 1000 (already past) discards it, so the method returns false.
                long expireTime = keyValueEntity.updatedAt;
                if (expireTime > 0 && expireTime <= System.currentTimeMillis()) {
                    keyValueEntity = null;
                }
            }
            // A missing row, an expired row or any value other than "true" in any case returns
            // false; "TRUE" returns true.
            return "true".equalsIgnoreCase(keyValueEntity == null ? null : keyValueEntity.value);
        } catch (Throwable t) {
            cursor.close();
            query.release();
            throw t;
        }
    }
}
