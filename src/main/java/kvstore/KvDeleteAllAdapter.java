/*
 * Shared Room statement that removes every row of common_kv and binds no arguments.
 */
package kvstore;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class KvDeleteAllAdapter extends SharedSQLiteStatement {
    public KvDeleteAllAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM common_kv";
    }
}
