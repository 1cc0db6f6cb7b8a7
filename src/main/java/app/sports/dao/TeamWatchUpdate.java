/*
 * Shared statement that sets watchStatus and watchTime on matching t_club rows; the caller binds
 * them at 1 and 2 and `index` at 3.
 */
package app.sports.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TeamWatchUpdate extends SharedSQLiteStatement {
    public TeamWatchUpdate(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE t_club SET watchStatus = ?, watchTime = ? WHERE `index` = ?";
    }
}
