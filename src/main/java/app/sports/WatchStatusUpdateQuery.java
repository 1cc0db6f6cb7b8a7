/*
 * Gives Room a fixed SQL string, picked by kind, for a reusable compiled statement.
 */
package app.sports;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WatchStatusUpdateQuery extends SharedSQLiteStatement {
    // Selects which of the two statements this instance produces.
    public final int kind;

    public WatchStatusUpdateQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // Kind 0 takes watchStatus, watchTime and the club's index, in that order; any other kind
        // sets period_start_time of the workspec row with the given id.
        switch (kind) {
            case 0:
                return "UPDATE t_club SET watchStatus = ?, watchTime = ? WHERE `index` = ?";
            default:
                return "UPDATE workspec SET period_start_time=? WHERE id=?";
        }
    }
}
