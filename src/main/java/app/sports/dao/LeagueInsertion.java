/*
 * Room insertion adapter that writes one League as a row of t_league. INSERT OR REPLACE removes
 * any row that conflicts with the new one before inserting. Room takes the SQL from createQuery
 * and calls bind once per entity to fill the ten placeholders.
 */
package app.sports.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.sports.entity.club.League;

public final class LeagueInsertion extends EntityInsertionAdapter {
    public LeagueInsertion(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `t_league` (`id`,`name`,`watchStatus`,`showStatus`,`leaguePic`,`watchTime`,`category`,`subCategory`,`sports`,`leagueType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Placeholders are 1-based and follow the column order in createQuery. Each nullable field is
     * checked first, so a null field is stored as SQL NULL instead of being passed to a typed bind
     * call.
     */
    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
        // The entity must be a League; anything else throws ClassCastException here.
        League league = (League) entity;
        if (league.id == null) {
            sqliteStatement.bindNull(1);
        } else {
            sqliteStatement.bindString(1, league.id);
        }
        if (league.name == null) {
            sqliteStatement.bindNull(2);
        } else {
            sqliteStatement.bindString(2, league.name);
        }
        if (league.watchStatus == null) {
            sqliteStatement.bindNull(3);
        } else {
            // The boxed Integer is widened to long, because SQLite has one integer type.
            sqliteStatement.bindLong(3, league.watchStatus.intValue());
        }
        if (league.showStatus == null) {
            sqliteStatement.bindNull(4);
        } else {
            sqliteStatement.bindLong(4, league.showStatus.intValue());
        }
        if (league.leaguePic == null) {
            sqliteStatement.bindNull(5);
        } else {
            sqliteStatement.bindString(5, league.leaguePic);
        }
        if (league.watchTime == null) {
            sqliteStatement.bindNull(6);
        } else {
            // watchTime is unboxed only after the null check, which avoids a NullPointerException.
            sqliteStatement.bindLong(6, league.watchTime);
        }
        if (league.category == null) {
            sqliteStatement.bindNull(7);
        } else {
            sqliteStatement.bindString(7, league.category);
        }
        if (league.subCategory == null) {
            sqliteStatement.bindNull(8);
        } else {
            sqliteStatement.bindString(8, league.subCategory);
        }
        if (league.sports == null) {
            sqliteStatement.bindNull(9);
        } else {
            sqliteStatement.bindString(9, league.sports);
        }
        // The tenth placeholder, for the leagueType column, is filled from cateId.
        if (league.cateId == null) {
            sqliteStatement.bindNull(10);
        } else {
            sqliteStatement.bindString(10, league.cateId);
        }
    }
}
