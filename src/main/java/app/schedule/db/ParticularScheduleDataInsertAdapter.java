/*
 * Room insertion adapter for ParticularScheduleData: createQuery supplies an INSERT OR REPLACE
 * statement, and bind fills its three parameters from one entity, serializing the event list to
 * JSON with Gson.
 */
package app.schedule.db;

import androidx.room.EntityInsertionAdapter;

import app.zalneza.schedule.ScheduleEventConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;
import com.miui.personalassistant.service.zalneza.schedule.entity.ParticularScheduleData;
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent;
import com.miui.personalassistant.utils.JsonUtils;

import java.util.List;

public final class ParticularScheduleDataInsertAdapter extends EntityInsertionAdapter {
    public final ParticularScheduleDataDao dao;

    /**
     * The Room base class receives the database; dao is the owning DAO, whose converter bind
     * reads.
     */
    public ParticularScheduleDataInsertAdapter(ParticularScheduleDataDao particularScheduleDataDao, AppDatabase_Impl appDatabase_Impl) {
        super(appDatabase_Impl);
        this.dao = particularScheduleDataDao;
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement sqliteStatement, Object value) {
        ParticularScheduleData particularScheduleData = (ParticularScheduleData) value;
        // Null fields are bound as SQL NULL; for example, a null title becomes NULL in parameter
        // 2.
        if (particularScheduleData.getInstanceId() == null) {
            sqliteStatement.bindNull(1);
        } else {
            sqliteStatement.bindString(1, particularScheduleData.getInstanceId());
        }
        if (particularScheduleData.getTitle() == null) {
            sqliteStatement.bindNull(2);
        } else {
            sqliteStatement.bindString(2, particularScheduleData.getTitle());
        }
        ScheduleEventConverter scheduleEventConverter = this.dao.converter;
        List<ScheduleReminderEvent> scheduleReminderEvent = particularScheduleData.getScheduleReminderEvent();
        String jsonString = JsonUtils.gson.toJson(scheduleReminderEvent);
        if (jsonString == null) {
            sqliteStatement.bindNull(3);
        } else {
            sqliteStatement.bindString(3, jsonString);
        }
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        // A row that clashes with an existing row on a unique or primary key replaces it instead
        // of failing with a conflict error.
        return "INSERT OR REPLACE INTO `ParticularScheduleData` (`instanceId`,`title`,`scheduleReminderEvent`) VALUES (?,?,?)";
    }
}
