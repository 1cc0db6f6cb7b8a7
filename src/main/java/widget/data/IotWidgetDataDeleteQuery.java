package widget.data;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared Room statement that deletes every IotWidgetData row for one instanceId, bound to the
 * single placeholder.
 */
public final class IotWidgetDataDeleteQuery extends SharedSQLiteStatement {

    public IotWidgetDataDeleteQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM IotWidgetData WHERE instanceId = ?";
    }

}
