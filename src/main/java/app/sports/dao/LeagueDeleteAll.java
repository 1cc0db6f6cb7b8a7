/*
 * Shared Room statement that deletes every row of t_league; Room compiles it once and reuses it.
 */
package app.sports.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LeagueDeleteAll extends SharedSQLiteStatement {
    public LeagueDeleteAll(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM t_league";
    }
}
