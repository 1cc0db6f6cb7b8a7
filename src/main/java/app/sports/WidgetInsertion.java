/*
 * Inserts one of two entity types for Room, picked by kind: kind 0 maps a SportsWidget to
 * t_widget, and any other kind maps a WorkTag to WorkTag. bind and createQuery switch on the same
 * kind, so the entity passed in must match it or the cast fails.
 */
package app.sports;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.WorkTag;

import com.miui.personalassistant.service.sports.entity.SportsWidget;

public final class WidgetInsertion extends EntityInsertionAdapter {
    // Selects which entity type and statement this instance handles.
    public final int kind;

    public WidgetInsertion(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 0:
                SportsWidget widget = (SportsWidget) entity;
                // The two widget ids are bound as numbers widened to long, with no null checks;
                // only content may be NULL.
                statement.bindLong(1, (long) widget.getOriginWidgetId());
                statement.bindLong(2, (long) widget.getAppWidgetId());
                if (widget.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, widget.getContent());
                }
                // Returning here keeps the SportsWidget case from falling through into the WorkTag
                // binding.
                return;
            default:
                WorkTag workTag = (WorkTag) entity;
                String tag = workTag.tag;
                if (tag == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tag);
                }
                String workSpecId = workTag.workSpecId;
                if (workSpecId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, workSpecId);
                }
                return;
        }
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // OR IGNORE leaves an existing row untouched and drops the new one when a unique
                // key clashes, so re-inserting a known widget or tag does nothing.
                return "INSERT OR IGNORE INTO `t_widget` (`originWidgetId`,`appWidgetId`,`content`) VALUES (?,?,?)";
            default:
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
        }
    }
}
