/*
 * Shared statement that replaces content on t_widget rows; the caller binds the content at 1 and
 * originWidgetId at 2.
 */
package app.sports.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WidgetContentUpdate extends SharedSQLiteStatement {
    public WidgetContentUpdate(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE t_widget SET content = ? WHERE originWidgetId = ?";
    }
}
