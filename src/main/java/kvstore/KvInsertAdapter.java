/*
 * Binds a KeyValueEntity to an INSERT OR REPLACE on common_kv, with one placeholder per column in
 * the declared order.
 */
package kvstore;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class KvInsertAdapter extends EntityInsertionAdapter<KeyValueEntity> {
    public KvInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, KeyValueEntity keyValueEntity) {
        KeyValueEntity keyValueEntity2 = keyValueEntity;
        String str = keyValueEntity2.key;
        // A null key or value is bound explicitly as SQL NULL.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        String str2 = keyValueEntity2.value;
        if (str2 == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str2);
        }
        // Field names and columns are offset: createTime fills the updateTime column and
        // updateTime fills the expireTime column, which matches how KvDaoImpl reads rows back.
        statement.bindLong(3, keyValueEntity2.createTime);
        statement.bindLong(4, keyValueEntity2.updateTime);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `common_kv` (`key`,`value`,`updateTime`,`expireTime`) VALUES (?,?,?,?)";
    }
}
