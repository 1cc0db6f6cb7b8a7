/*
 * Room data-access object that stores and loads ParticularScheduleData rows, each an instance id,
 * a title and a list of reminder events kept as one text column. insert writes one entity through
 * ParticularScheduleDataInsertAdapter inside a transaction. query selects rows by instanceId and
 * rebuilds each entity, turning the stored text back into events with ScheduleEventConverter. The
 * insert adapter is handed this object and reads its converter field.
 */
package app.schedule.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.zalneza.schedule.ScheduleEventConverter;

import dbutil.CursorUtils;

import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;
import com.miui.personalassistant.service.zalneza.schedule.entity.ParticularScheduleData;
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent;

import java.util.ArrayList;
import java.util.List;

public final class ParticularScheduleDataDao implements ParticularScheduleDao {
    public final AppDatabase_Impl database;
    public final ScheduleEventConverter converter = ScheduleEventConverter.INSTANCE;
    public final ParticularScheduleDataInsertAdapter insertAdapter;

    public ParticularScheduleDataDao(AppDatabase_Impl appDatabase_Impl) {
        this.database = appDatabase_Impl;
        // Built after database is assigned; the adapter keeps a reference back to this object.
        this.insertAdapter = new ParticularScheduleDataInsertAdapter(this, appDatabase_Impl);
    }

    @Override // app.schedule.db.ParticularScheduleDao
    public final void insert(ParticularScheduleData particularScheduleData) {
        AppDatabase_Impl appDatabase_Impl = this.database;
        // Room rejects calls made from inside a suspending transaction at this point.
        appDatabase_Impl.assertNotSuspendingTransaction();
        appDatabase_Impl.beginTransaction();
        try {
            this.insertAdapter.insert(particularScheduleData);
            // If the insert throws, this is skipped and endTransaction rolls the write back, so a
            // failed insert leaves no partial row.
            appDatabase_Impl.setTransactionSuccessful();
        } finally {
            appDatabase_Impl.endTransaction();
        }
    }

    @Override // app.schedule.db.ParticularScheduleDao
    public final ArrayList query(String scheduleKey) {
        // Borrowed from Room's shared statement pool with one argument slot; the finally block
        // returns it.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ParticularScheduleData WHERE instanceId = ?", 1);
        if (scheduleKey == null) {
            // Binding NULL makes the test "instanceId = NULL", which in SQL matches no row, so a
            // null key yields an empty list.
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
            // Presized from the row count so adding every row needs no regrowth.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String instanceId = cursor.isNull(instanceIdIndex) ? null : cursor.getString(instanceIdIndex);
                String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                // A NULL event column is passed to toEventList as null rather than being skipped.
                List<ScheduleReminderEvent> eventList = ScheduleEventConverter.INSTANCE.toEventList(cursor.isNull(eventIndex) ? null : cursor.getString(eventIndex));
                ParticularScheduleData particularScheduleData = new ParticularScheduleData(instanceId, title, eventList);
                arrayList.add(particularScheduleData);
            }
            return arrayList;
        } finally {
            // Runs even when row mapping throws, closing the cursor before statement.release() is
            // called.
            cursor.close();
            statement.release();
        }
    }
}
