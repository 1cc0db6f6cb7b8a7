/*
 * Shared statement that sets showStatus on t_club rows; the caller binds showStatus at 1 and the
 * `index` value at 2.
 */
package app.sports.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TeamShowUpdate extends SharedSQLiteStatement {
    public TeamShowUpdate(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE t_club SET showStatus = ? WHERE `index` = ?";
    }
}
