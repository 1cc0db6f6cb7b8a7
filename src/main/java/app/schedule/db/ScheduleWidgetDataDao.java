/*
 * Room data-access object for ScheduleWidgetData rows, each holding an instance id, a title and a
 * reminder-event list stored as one text column. insert writes a single entity through
 * ScheduleWidgetDataInsertAdapter within a transaction. query fetches rows matching an instanceId
 * and rebuilds entities, decoding the event text with ScheduleEventConverter. The insert adapter
 * receives this object and reads its converter field.
 */
package app.schedule.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.zalneza.schedule.ScheduleEventConverter;

import dbutil.CursorUtils;

import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent;
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleWidgetData;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleWidgetDataDao implements ScheduleWidgetDao {
    public final AppDatabase_Impl database;
    public final ScheduleEventConverter converter = ScheduleEventConverter.INSTANCE;
    public final ScheduleWidgetDataInsertAdapter insertAdapter;

    public ScheduleWidgetDataDao(AppDatabase_Impl appDatabase_Impl) {
        this.database = appDatabase_Impl;
        // The adapter is created once database is set and holds a reference back to this DAO.
        this.insertAdapter = new ScheduleWidgetDataInsertAdapter(this, appDatabase_Impl);
    }

    @Override // app.schedule.db.ScheduleWidgetDao
    public final void insert(ScheduleWidgetData scheduleWidgetData) {
        AppDatabase_Impl appDatabase_Impl = this.database;
        // Room throws here when called from within a suspending transaction.
        appDatabase_Impl.assertNotSuspendingTransaction();
        appDatabase_Impl.beginTransaction();
        try {
            this.insertAdapter.insert(scheduleWidgetData);
            // Reached only if the insert succeeded; otherwise endTransaction discards the change.
            appDatabase_Impl.setTransactionSuccessful();
        } finally {
            appDatabase_Impl.endTransaction();
        }
    }

    @Override // app.schedule.db.ScheduleWidgetDao
    public final ArrayList query(String scheduleKey) {
        // Taken from Room's statement pool with one bind slot; it has to be released after use,
        // which the finally block handles.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ScheduleWidgetData WHERE instanceId = ?", 1);
        if (scheduleKey == null) {
            // In SQL "instanceId = NULL" is never true, so a null key returns an empty list rather
            // than rows with a NULL id.
            statement.bindNull(1);
        } else {
            statement.bindString(1, scheduleKey);
        }
        AppDatabase_Impl appDatabase_Impl = this.database;
        appDatabase_Impl.assertNotSuspendingTransaction();
        Cursor cursor = appDatabase_Impl.query(statement, null);
        try {
            int instanceIdIndex = CursorUtils.getColumnIndex(cursor, "instanceId");
            int titleIndex = CursorUtils.getColumnIndex(cursor, "title");
            int eventIndex = CursorUtils.getColumnIndex(cursor, "scheduleReminderEvent");
            // Capacity taken from the cursor's row count so the list does not grow while rows are
            // added.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String instanceId = cursor.isNull(instanceIdIndex) ? null : cursor.getString(instanceIdIndex);
                String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                // When the event column is NULL, toEventList receives null instead of the row
                // being dropped.
                List<ScheduleReminderEvent> eventList = ScheduleEventConverter.INSTANCE.toEventList(cursor.isNull(eventIndex) ? null : cursor.getString(eventIndex));
                ScheduleWidgetData scheduleWidgetData = new ScheduleWidgetData(instanceId, title, eventList);
                arrayList.add(scheduleWidgetData);
            }
            return arrayList;
        } finally {
            // Runs even if mapping a row throws, so the cursor is always closed before
            // statement.release() is called.
            cursor.close();
            statement.release();
        }
    }
}
