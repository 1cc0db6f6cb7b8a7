/*
 * Supplies Room's reusable statement that replaces the content of the t_widget row matched by
 * originWidgetId. Bind the content first, then originWidgetId.
 */
package app.sports;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WidgetContentUpdateQuery extends SharedSQLiteStatement {
    public WidgetContentUpdateQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE t_widget SET content = ? WHERE originWidgetId = ?";
    }
}
