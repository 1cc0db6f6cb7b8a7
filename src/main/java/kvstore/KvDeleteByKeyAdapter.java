/*
 * Shared Room statement that deletes the common_kv row whose key is bound to its single
 * placeholder at index 1.
 */
package kvstore;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class KvDeleteByKeyAdapter extends SharedSQLiteStatement {
    public KvDeleteByKeyAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM common_kv WHERE `key` = ? ";
    }
}
