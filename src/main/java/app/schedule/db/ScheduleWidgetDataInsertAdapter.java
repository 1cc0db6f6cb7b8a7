/*
 * Room insertion adapter for ScheduleWidgetData: createQuery gives an INSERT OR REPLACE statement,
 * and bind copies one entity into its three parameters, turning the event list into JSON through
 * Gson.
 */
package app.schedule.db;

import androidx.room.EntityInsertionAdapter;

import app.zalneza.schedule.ScheduleEventConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent;
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleWidgetData;
import com.miui.personalassistant.utils.JsonUtils;

import java.util.List;

public final class ScheduleWidgetDataInsertAdapter extends EntityInsertionAdapter {
    public final ScheduleWidgetDataDao dao;

    /**
     * The database goes to the Room base class; dao is the owning DAO, whose converter bind reads.
     */
    public ScheduleWidgetDataInsertAdapter(ScheduleWidgetDataDao scheduleWidgetDataDao, AppDatabase_Impl appDatabase_Impl) {
        super(appDatabase_Impl);
        this.dao = scheduleWidgetDataDao;
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement sqliteStatement, Object value) {
        ScheduleWidgetData scheduleWidgetData = (ScheduleWidgetData) value;
        // A null field becomes SQL NULL; for instance, a null instanceId is bound as NULL at
        // position 1.
        if (scheduleWidgetData.getInstanceId() == null) {
            sqliteStatement.bindNull(1);
        } else {
            sqliteStatement.bindString(1, scheduleWidgetData.getInstanceId());
        }
        if (scheduleWidgetData.getTitle() == null) {
            sqliteStatement.bindNull(2);
        } else {
            sqliteStatement.bindString(2, scheduleWidgetData.getTitle());
        }
        ScheduleEventConverter scheduleEventConverter = this.dao.converter;
        List<ScheduleReminderEvent> scheduleReminderEvent = scheduleWidgetData.getScheduleReminderEvent();
        String jsonString = JsonUtils.gson.toJson(scheduleReminderEvent);
        if (jsonString == null) {
            sqliteStatement.bindNull(3);
        } else {
            sqliteStatement.bindString(3, jsonString);
        }
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        // An incoming row that clashes with a stored one on a unique or primary key replaces it
        // instead of raising a conflict.
        return "INSERT OR REPLACE INTO `ScheduleWidgetData` (`instanceId`,`title`,`scheduleReminderEvent`) VALUES (?,?,?)";
    }
}
