package app.sports.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.sports.entity.club.Team;

public final class TeamInsertion extends EntityInsertionAdapter {
    public TeamInsertion(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `t_club` (`_id`,`index`,`teamId`,`sports`,`leagueType`,`leagueId`,`name`,`category`,`subCategory`,`logoLink`,`watchStatus`,`showStatus`,`watchTime`,`leagueListJSON`,`engName`,`fullName`,`engFullName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Placeholders are 1-based and follow the column list. Every field except the primitive _id is
     * checked for null and stored as SQL NULL when missing.
     */
    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
        Team team = (Team) entity;
        // _id is a primitive, so it is always bound. For example, _id 0 becomes NULL through
        // nullif, while _id 42 targets key 42 and replaces a row that already has it.
        sqliteStatement.bindLong(1, team._id);
        if (team.index == null) {
            sqliteStatement.bindNull(2);
        } else {
            sqliteStatement.bindString(2, team.index);
        }
        if (team.teamId == null) {
            sqliteStatement.bindNull(3);
        } else {
            sqliteStatement.bindString(3, team.teamId);
        }
        if (team.sports == null) {
            sqliteStatement.bindNull(4);
        } else {
            sqliteStatement.bindString(4, team.sports);
        }
        // The fifth placeholder, for the leagueType column, is filled from cateId.
        if (team.cateId == null) {
            sqliteStatement.bindNull(5);
        } else {
            sqliteStatement.bindString(5, team.cateId);
        }
        if (team.leagueId == null) {
            sqliteStatement.bindNull(6);
        } else {
            sqliteStatement.bindString(6, team.leagueId);
        }
        if (team.name == null) {
            sqliteStatement.bindNull(7);
        } else {
            sqliteStatement.bindString(7, team.name);
        }
        if (team.category == null) {
            sqliteStatement.bindNull(8);
        } else {
            sqliteStatement.bindString(8, team.category);
        }
        if (team.subCategory == null) {
            sqliteStatement.bindNull(9);
        } else {
            sqliteStatement.bindString(9, team.subCategory);
        }
        if (team.logoLink == null) {
            sqliteStatement.bindNull(10);
        } else {
            sqliteStatement.bindString(10, team.logoLink);
        }
        // The boxed status values are widened from int to long for SQLite.
        if (team.watchStatus == null) {
            sqliteStatement.bindNull(11);
        } else {
            sqliteStatement.bindLong(11, team.watchStatus.intValue());
        }
        if (team.showStatus == null) {
            sqliteStatement.bindNull(12);
        } else {
            sqliteStatement.bindLong(12, team.showStatus.intValue());
        }
        // watchTime is unboxed only after the null check.
        if (team.watchTime == null) {
            sqliteStatement.bindNull(13);
        } else {
            sqliteStatement.bindLong(13, team.watchTime);
        }
        if (team.leagueListJSON == null) {
            sqliteStatement.bindNull(14);
        } else {
            sqliteStatement.bindString(14, team.leagueListJSON);
        }
        if (team.engName == null) {
            sqliteStatement.bindNull(15);
        } else {
            sqliteStatement.bindString(15, team.engName);
        }
        if (team.fullName == null) {
            sqliteStatement.bindNull(16);
        } else {
            sqliteStatement.bindString(16, team.fullName);
        }
        if (team.engFullName == null) {
            sqliteStatement.bindNull(17);
        } else {
            sqliteStatement.bindString(17, team.engFullName);
        }
    }
}
