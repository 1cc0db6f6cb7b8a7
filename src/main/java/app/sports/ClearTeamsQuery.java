/*
 * Gives Room a fixed SQL string, picked by kind, for a reusable compiled statement.
 */
package app.sports;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearTeamsQuery extends SharedSQLiteStatement {
    // Selects which of the two statements this instance produces.
    public final int kind;

    public ClearTeamsQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // Kind 0 deletes every t_club row and takes no arguments; any other kind resets
        // run_attempt_count of the workspec row whose id is bound.
        switch (kind) {
            case 0:
                return "DELETE FROM t_club";
            default:
                return "UPDATE workspec SET run_attempt_count=0 WHERE id=?";
        }
    }
}
