/*
 * A shared Room statement that deletes every row of common_kv; Room compiles it once and hands it
 * out through acquire and release.
 */
package app.zalneza.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class KvDeleteAllQuery extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM common_kv";
    }

    public KvDeleteAllQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
