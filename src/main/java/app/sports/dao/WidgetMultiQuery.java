/*
 * Shared statement whose SQL is chosen by mode: 0 gives the update of appWidgetId keyed by
 * originWidgetId, and any other value gives the delete.
 */
package app.sports.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WidgetMultiQuery extends SharedSQLiteStatement {
    /**
     * mode is fixed at construction, so each instance always yields the same SQL, which matches
     * the one compiled statement that Room reuses.
     */
    public final int mode;

    public WidgetMultiQuery(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.mode = i;
    }

    @Override
    public final String createQuery() {
        switch (this.mode) {
            case 0:
                return "UPDATE t_widget SET appWidgetId = ? WHERE originWidgetId = ?";
            default:
                return "DELETE FROM travel_table_del";
        }
    }
}
