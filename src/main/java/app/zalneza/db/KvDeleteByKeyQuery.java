/*
 * A shared Room statement that deletes the common_kv row whose key matches placeholder 1; callers
 * bind the key, execute, then release.
 */
package app.zalneza.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class KvDeleteByKeyQuery extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM common_kv WHERE `key` = ? ";
    }

    public KvDeleteByKeyQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
