/*
 * Stores and reads one boolean flag under the key is_privacy_withdrawn in the common_kv table
 * through Room. The constructor builds the shared statement adapters from one database. setEnabled
 * writes the flag inside a transaction through the insert adapter. isEnabled runs a SELECT by key,
 * maps the first row to a KeyValueEntity and turns its value text into a boolean.
 */
package kvstore;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;

public final class KvDaoImpl implements SettingDao {
    public final KvDeleteByKeyAdapter __preparedStmtOfDeleteByKeyKV;
    /**
     * Writes with INSERT OR REPLACE, so a row that conflicts with the new one is replaced instead
     * of raising an error.
     */
    public final KvInsertAdapter __upsertionAdapterOfKeyValueEntity;
    public final AppDatabase_Impl __db;

    public KvDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.__db = appDatabase_Impl;
        this.__upsertionAdapterOfKeyValueEntity = new KvInsertAdapter(appDatabase_Impl);
        new KvDeleteAllAdapter(appDatabase_Impl);
        this.__preparedStmtOfDeleteByKeyKV = new KvDeleteByKeyAdapter(appDatabase_Impl);
    }

    @Override
    public final void setEnabled(boolean z6) {
        KeyValueEntity keyValueEntity;
        // String.valueOf(boolean) gives "true" or "false", which isEnabled reads back ignoring
        // case.
        String valueOf = String.valueOf(z6);
        if (valueOf == null) {
            this.__db.assertNotSuspendingTransaction();
            SharedSQLiteStatement sharedSQLiteStatement = this.__preparedStmtOfDeleteByKeyKV;
            SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
            acquire.bindString(1, "is_privacy_withdrawn");
            this.__db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
                sharedSQLiteStatement.release(acquire);
            }
        } else {
            // KvInsertAdapter binds the last argument to the expireTime column, so 0 means the
            // entry never expires under isEnabled's positive-expiry check. For example,
            // setEnabled(true) stores value "true" with updateTime set to the current time.
            keyValueEntity = new KeyValueEntity("is_privacy_withdrawn", valueOf, System.currentTimeMillis(), 0L);
            this.__db.assertNotSuspendingTransaction();
            // The insert runs in its own transaction, and endTransaction in finally commits only
            // if setTransactionSuccessful was reached.
            this.__db.beginTransaction();
            try {
                this.__upsertionAdapterOfKeyValueEntity.insert(keyValueEntity);
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        KeyValueEntity keyValueEntity;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM common_kv WHERE `key` = ? ", 1);
        acquire.bindString(1, "is_privacy_withdrawn");
        this.__db.assertNotSuspendingTransaction();
        // Only the first matching row is read; if there is no row, the entity stays null and the
        // method returns false.
        Cursor query = this.__db.query(acquire, null);
        try {
            int columnIndexOf = CursorUtil.getColumnIndexOrThrow(query, "key");
            int columnIndexOf2 = CursorUtil.getColumnIndexOrThrow(query, "value");
            int columnIndexOf3 = CursorUtil.getColumnIndexOrThrow(query, "updateTime");
            int columnIndexOf4 = CursorUtil.getColumnIndexOrThrow(query, "expireTime");
            if (query.moveToFirst()) {
                // The third and fourth arguments come from the updateTime and expireTime columns,
                // so the entity's updateTime field holds the expiry time tested below.
                keyValueEntity = new KeyValueEntity(query.isNull(columnIndexOf) ? null : query.getString(columnIndexOf), query.isNull(columnIndexOf2) ? null : query.getString(columnIndexOf2), query.getLong(columnIndexOf3), query.getLong(columnIndexOf4));
            } else {
                keyValueEntity = null;
            }
            query.close();
            acquire.release();
            // An entry with a positive expiry time that has been reached counts as absent
            if (keyValueEntity != null && keyValueEntity.updateTime > 0 && System.currentTimeMillis() >= keyValueEntity.updateTime) {
                keyValueEntity = null;
            }
            // Only a value equal to "true" ignoring case gives true, so "TRUE" counts, while a
            // null, expired or any other value gives false.
            if (!"true".equalsIgnoreCase(keyValueEntity != null ? keyValueEntity.value : null)) {
                "false".equalsIgnoreCase(keyValueEntity != null ? keyValueEntity.value : null);
                return false;
            }
            return true;
        } catch (Throwable th) {
            // On a failure, the cursor and the query are released here before rethrowing, as they
            // are on the normal path.
            query.close();
            acquire.release();
            throw th;
        }
    }
}
