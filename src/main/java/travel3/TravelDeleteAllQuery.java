/*
 * A shared, reusable statement that empties travel_table_del; TravelDao.deleteAll acquires it,
 * runs it in a transaction and releases it.
 */
package travel3;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TravelDeleteAllQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM travel_table_del";
    }

    public TravelDeleteAllQuery(RoomDatabase database) {
        super(database);
    }
}
