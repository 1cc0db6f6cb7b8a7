/*
 * Writes CrgtTravelInfo entities into travel_table_crgt through Room's insertion adapter, which
 * compiles the statement from createQuery and calls bind once per entity. bind fills the 28
 * placeholders in the exact column order of that statement. It writes 21 nullable strings first,
 * then three nested objects turned into JSON text by the owning DAO's Gson, then four numeric
 * fields. Because of INSERT OR REPLACE, an entity whose key collides with an existing row replaces
 * that row instead of failing.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.miui.personalassistant.travelservice.database.TravelDatabase_Impl;
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo;

import ve.GsonConverters;

public final class CrgtTravelInfoInsertAdapter extends EntityInsertionAdapter<CrgtTravelInfo> {
    /**
     * Owning DAO, used here only for its converters, whose Gson serializes the jump link and
     * button fields.
     */
    public final CrgtTravelDaoImpl this$0;

    public CrgtTravelInfoInsertAdapter(CrgtTravelDaoImpl crgtTravelDaoImpl, TravelDatabase_Impl travelDatabase_Impl) {
        super(travelDatabase_Impl);
        this.this$0 = crgtTravelDaoImpl;
    }

    /**
     * Placeholder numbers must stay in step with the column list in createQuery. Adding or
     * reordering a column means renumbering both, or values land in the wrong columns.
     */
    @Override
    public void bind(SupportSQLiteStatement sqliteStatement, CrgtTravelInfo entity) {
        CrgtTravelInfo info = entity;
        // Each nullable string is checked and written as SQL NULL when absent, so a missing field
        // is stored as NULL rather than as text.
        if (info.getEventId() == null) {
            sqliteStatement.bindNull(1);
        } else {
            sqliteStatement.bindString(1, info.getEventId());
        }
        if (info.getEventEndTime() == null) {
            sqliteStatement.bindNull(2);
        } else {
            sqliteStatement.bindString(2, info.getEventEndTime());
        }
        if (info.getStatusId() == null) {
            sqliteStatement.bindNull(3);
        } else {
            sqliteStatement.bindString(3, info.getStatusId());
        }
        if (info.getActivityId() == null) {
            sqliteStatement.bindNull(4);
        } else {
            sqliteStatement.bindString(4, info.getActivityId());
        }
        if (info.getTrainNo() == null) {
            sqliteStatement.bindNull(5);
        } else {
            sqliteStatement.bindString(5, info.getTrainNo());
        }
        if (info.getTrainType() == null) {
            sqliteStatement.bindNull(6);
        } else {
            sqliteStatement.bindString(6, info.getTrainType());
        }
        if (info.getSeatNumber() == null) {
            sqliteStatement.bindNull(7);
        } else {
            sqliteStatement.bindString(7, info.getSeatNumber());
        }
        if (info.getPassengerName() == null) {
            sqliteStatement.bindNull(8);
        } else {
            sqliteStatement.bindString(8, info.getPassengerName());
        }
        if (info.getDepStation() == null) {
            sqliteStatement.bindNull(9);
        } else {
            sqliteStatement.bindString(9, info.getDepStation());
        }
        if (info.getArrStation() == null) {
            sqliteStatement.bindNull(10);
        } else {
            sqliteStatement.bindString(10, info.getArrStation());
        }
        if (info.getDepTime() == null) {
            sqliteStatement.bindNull(11);
        } else {
            sqliteStatement.bindString(11, info.getDepTime());
        }
        if (info.getArrTime() == null) {
            sqliteStatement.bindNull(12);
        } else {
            sqliteStatement.bindString(12, info.getArrTime());
        }
        if (info.getDetailTime() == null) {
            sqliteStatement.bindNull(13);
        } else {
            sqliteStatement.bindString(13, info.getDetailTime());
        }
        if (info.getWaitingRoom() == null) {
            sqliteStatement.bindNull(14);
        } else {
            sqliteStatement.bindString(14, info.getWaitingRoom());
        }
        if (info.getPlatform() == null) {
            sqliteStatement.bindNull(15);
        } else {
            sqliteStatement.bindString(15, info.getPlatform());
        }
        if (info.getGate() == null) {
            sqliteStatement.bindNull(16);
        } else {
            sqliteStatement.bindString(16, info.getGate());
        }
        if (info.getExit() == null) {
            sqliteStatement.bindNull(17);
        } else {
            sqliteStatement.bindString(17, info.getExit());
        }
        if (info.getStatusName() == null) {
            sqliteStatement.bindNull(18);
        } else {
            sqliteStatement.bindString(18, info.getStatusName());
        }
        if (info.getTicketStatus() == null) {
            sqliteStatement.bindNull(19);
        } else {
            sqliteStatement.bindString(19, info.getTicketStatus());
        }
        if (info.getDelayDesc() == null) {
            sqliteStatement.bindNull(20);
        } else {
            sqliteStatement.bindString(20, info.getDelayDesc());
        }
        if (info.getTimeDesc() == null) {
            sqliteStatement.bindNull(21);
        } else {
            sqliteStatement.bindString(21, info.getTimeDesc());
        }
        // The nested jumpLink, buttons and actionButton values are stored as JSON strings in
        // columns 22 to 24, using the Gson from the DAO's converters rather than
        // TravelCenter.gson.
        GsonConverters converters = this.this$0.converters;
        Gson travelGson = converters.gson;
        String jumpLinkJson = travelGson.toJson(info.getJumpLink());
        if (jumpLinkJson == null) {
            sqliteStatement.bindNull(22);
        } else {
            sqliteStatement.bindString(22, jumpLinkJson);
        }
        String buttonsJson = travelGson.toJson(info.getButtons());
        if (buttonsJson == null) {
            sqliteStatement.bindNull(23);
        } else {
            sqliteStatement.bindString(23, buttonsJson);
        }
        String actionButtonJson = travelGson.toJson(info.getActionButton());
        if (actionButtonJson == null) {
            sqliteStatement.bindNull(24);
        } else {
            sqliteStatement.bindString(24, actionButtonJson);
        }
        // encodeFlag, id, travelType and travelSource are numeric and are bound without a null
        // check.
        sqliteStatement.bindLong(25, info.getEncodeFlag());
        // createQuery wraps this placeholder in nullif(?, 0), so an id of 0 is stored as NULL.
        // That lets SQLite generate the key if id is an INTEGER PRIMARY KEY, while an id of 7 that
        // already exists replaces row 7.
        sqliteStatement.bindLong(26, info.getId());
        sqliteStatement.bindLong(27, info.getTravelType());
        sqliteStatement.bindLong(28, info.getTravelSource());
    }

    @Override
    public String createQuery() {
        // The column order here defines placeholder indexes 1 to 28 used by bind. OR REPLACE
        // deletes any conflicting row before inserting the new one.
        return "INSERT OR REPLACE INTO `travel_table_crgt` (`eventId`,`eventEndTime`,`statusId`,`activityId`,`trainNo`,`trainType`,`seatNumber`,`passengerName`,`depStation`,`arrStation`,`depTime`,`arrTime`,`detailTime`,`waitingRoom`,`platform`,`gate`,`exit`,`statusName`,`ticketStatus`,`delayDesc`,`timeDesc`,`jumpLink`,`buttons`,`actionButton`,`encodeFlag`,`id`,`travelType`,`travelSource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
    }
}
