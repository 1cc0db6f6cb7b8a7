/*
 * Room insertion adapter that writes one SportsWidget into t_widget. INSERT OR IGNORE keeps an
 * existing conflicting row and drops the new one without raising an error, so this never
 * overwrites stored content.
 */
package app.sports.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.sports.entity.SportsWidget;

public final class WidgetInsertion extends EntityInsertionAdapter {
    public WidgetInsertion(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR IGNORE INTO `t_widget` (`originWidgetId`,`appWidgetId`,`content`) VALUES (?,?,?)";
    }

    /**
     * Both widget ids are bound as longs with no null check. Only the content can be stored as SQL
     * NULL.
     */
    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
        SportsWidget sportsWidget = (SportsWidget) entity;
        sqliteStatement.bindLong(1, sportsWidget.getOriginWidgetId());
        sqliteStatement.bindLong(2, sportsWidget.getAppWidgetId());
        if (sportsWidget.getContent() == null) {
            sqliteStatement.bindNull(3);
        } else {
            sqliteStatement.bindString(3, sportsWidget.getContent());
        }
    }
}
