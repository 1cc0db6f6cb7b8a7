/*
 * Supplies Room's reusable statement that sets appWidgetId on the t_widget row matched by
 * originWidgetId. Bind the new appWidgetId first, then originWidgetId.
 */
package app.sports;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WidgetAppIdUpdateQuery extends SharedSQLiteStatement {
    public WidgetAppIdUpdateQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE t_widget SET appWidgetId = ? WHERE originWidgetId = ?";
    }
}
