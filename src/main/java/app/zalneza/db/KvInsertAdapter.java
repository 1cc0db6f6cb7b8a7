/*
 * Writes KeyValueEntity objects into common_kv with INSERT OR REPLACE, so an existing row that
 * conflicts on a unique or primary-key constraint is replaced. bind fills the four placeholders in
 * the column order given in createQuery.
 */
package app.zalneza.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class KvInsertAdapter extends EntityInsertionAdapter {
    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, Object item) {
        KeyValueEntity keyValueEntity = (KeyValueEntity) item;
        String key = keyValueEntity.key;
        // bindString does not accept null, so a null key or value is stored as SQL NULL instead.
        if (key == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, key);
        }
        String value = keyValueEntity.value;
        if (value == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value);
        }
        // createdAt goes into updateTime and updatedAt into expireTime; CommonKvDaoImpl reads them
        // back in these same positions.
        statement.bindLong(3, keyValueEntity.createdAt);
        statement.bindLong(4, keyValueEntity.updatedAt);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `common_kv` (`key`,`value`,`updateTime`,`expireTime`) VALUES (?,?,?,?)";
    }

    public KvInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
