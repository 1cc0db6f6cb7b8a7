/*
 * Writes Team entities into t_club for Room. createQuery gives an insert over seventeen columns,
 * and bind fills the seventeen placeholders from one Team in that order, so a column added or
 * moved in one must be matched in the other.
 */
package app.sports;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.sports.entity.club.Team;

public final class TeamInsertion extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // OR REPLACE lets a row whose unique key clashes with an existing row replace it.
        // nullif(?, 0) turns a bound 0 into NULL for `_id`; if that column is an integer primary
        // key, SQLite then picks a new rowid, so a Team with _id 0 gets a fresh row.
        return "INSERT OR REPLACE INTO `t_club` (`_id`,`index`,`teamId`,`sports`,`leagueType`,`leagueId`,`name`,`category`,`subCategory`,`logoLink`,`watchStatus`,`showStatus`,`watchTime`,`leagueListJSON`,`engName`,`fullName`,`engFullName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public TeamInsertion(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
        Team team = (Team) entity;
        // _id is bound directly with no null check. A value of 0 becomes NULL through the nullif
        // in createQuery, while a value of 12 is stored as 12.
        sqliteStatement.bindLong(1, team._id);
        String index = team.index;
        if (index == null) {
            sqliteStatement.bindNull(2);
        }
        else {
            sqliteStatement.bindString(2, index);
        }
        String teamId = team.teamId;
        if (teamId == null) {
            sqliteStatement.bindNull(3);
        }
        else {
            sqliteStatement.bindString(3, teamId);
        }
        String sports = team.sports;
        if (sports == null) {
            sqliteStatement.bindNull(4);
        }
        else {
            sqliteStatement.bindString(4, sports);
        }
        // cateId fills placeholder 5, which the column list names `leagueType`.
        String cateId = team.cateId;
        if (cateId == null) {
            sqliteStatement.bindNull(5);
        }
        else {
            sqliteStatement.bindString(5, cateId);
        }
        String leagueId = team.leagueId;
        if (leagueId == null) {
            sqliteStatement.bindNull(6);
        }
        else {
            sqliteStatement.bindString(6, leagueId);
        }
        String name = team.name;
        if (name == null) {
            sqliteStatement.bindNull(7);
        }
        else {
            sqliteStatement.bindString(7, name);
        }
        String category = team.category;
        if (category == null) {
            sqliteStatement.bindNull(8);
        }
        else {
            sqliteStatement.bindString(8, category);
        }
        String subCategory = team.subCategory;
        if (subCategory == null) {
            sqliteStatement.bindNull(9);
        }
        else {
            sqliteStatement.bindString(9, subCategory);
        }
        String logoLink = team.logoLink;
        if (logoLink == null) {
            sqliteStatement.bindNull(10);
        }
        else {
            sqliteStatement.bindString(10, logoLink);
        }
        // Integer fields are widened to long for bindLong; for example, watchStatus 1 binds as 1,
        // and a null binds SQL NULL instead of being unboxed.
        Integer watchStatus = team.watchStatus;
        if (watchStatus == null) {
            sqliteStatement.bindNull(11);
        }
        else {
            sqliteStatement.bindLong(11, (long) watchStatus.intValue());
        }
        Integer showStatus = team.showStatus;
        if (showStatus == null) {
            sqliteStatement.bindNull(12);
        }
        else {
            sqliteStatement.bindLong(12, (long) showStatus.intValue());
        }
        Long watchTime = team.watchTime;
        if (watchTime == null) {
            sqliteStatement.bindNull(13);
        }
        else {
            // watchTime is unboxed only after the null check, so a null Long never reaches
            // bindLong.
            sqliteStatement.bindLong(13, watchTime);
        }
        // leagueListJSON is stored as a plain text string; this adapter does not parse or check
        // it.
        String leagueListJSON = team.leagueListJSON;
        if (leagueListJSON == null) {
            sqliteStatement.bindNull(14);
        }
        else {
            sqliteStatement.bindString(14, leagueListJSON);
        }
        String engName = team.engName;
        if (engName == null) {
            sqliteStatement.bindNull(15);
        }
        else {
            sqliteStatement.bindString(15, engName);
        }
        String fullName = team.fullName;
        if (fullName == null) {
            sqliteStatement.bindNull(16);
        }
        else {
            sqliteStatement.bindString(16, fullName);
        }
        // engFullName is the last field, and its index 17 matches the seventeenth placeholder in
        // createQuery.
        String engFullName = team.engFullName;
        if (engFullName == null) {
            sqliteStatement.bindNull(17);
        }
        else {
            sqliteStatement.bindString(17, engFullName);
        }
    }
}
