/*
 * Updates one t_league row from a League for Room. bind fills the ten SET values in the same
 * column order as the insert, then binds the id a second time for the WHERE clause, so the row is
 * found and rewritten by its current id.
 */
package app.sports;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.sports.entity.club.League;

public final class LeagueUpdate extends EntityDeletionOrUpdateAdapter {
    public LeagueUpdate(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
        // Placeholders 1 to 10 are the SET values in createQuery's column order; any null field
        // becomes SQL NULL.
        League league = (League) entity;
        String id = league.id;
        if (id == null) {
            sqliteStatement.bindNull(1);
        }
        else {
            sqliteStatement.bindString(1, id);
        }
        String name = league.name;
        if (name == null) {
            sqliteStatement.bindNull(2);
        }
        else {
            sqliteStatement.bindString(2, name);
        }
        Integer watchStatus = league.watchStatus;
        if (watchStatus == null) {
            sqliteStatement.bindNull(3);
        }
        else {
            sqliteStatement.bindLong(3, (long) watchStatus.intValue());
        }
        Integer showStatus = league.showStatus;
        if (showStatus == null) {
            sqliteStatement.bindNull(4);
        }
        else {
            sqliteStatement.bindLong(4, (long) showStatus.intValue());
        }
        String leaguePic = league.leaguePic;
        if (leaguePic == null) {
            sqliteStatement.bindNull(5);
        }
        else {
            sqliteStatement.bindString(5, leaguePic);
        }
        Long watchTime = league.watchTime;
        if (watchTime == null) {
            sqliteStatement.bindNull(6);
        }
        else {
            sqliteStatement.bindLong(6, watchTime.longValue());
        }
        String category = league.category;
        if (category == null) {
            sqliteStatement.bindNull(7);
        }
        else {
            sqliteStatement.bindString(7, category);
        }
        String subCategory = league.subCategory;
        if (subCategory == null) {
            sqliteStatement.bindNull(8);
        }
        else {
            sqliteStatement.bindString(8, subCategory);
        }
        String sports = league.sports;
        if (sports == null) {
            sqliteStatement.bindNull(9);
        }
        else {
            sqliteStatement.bindString(9, sports);
        }
        // As in the insert, cateId is written to the `leagueType` column.
        String cateId = league.cateId;
        if (cateId == null) {
            sqliteStatement.bindNull(10);
        }
        else {
            sqliteStatement.bindString(10, cateId);
        }
        // Placeholder 11 is the WHERE key. SET id takes the same value, so the row keeps its id. A
        // null id binds NULL, and `id` = NULL is never true in SQL, so in that case no row is
        // updated.
        String whereId = league.id;
        if (whereId == null) {
            sqliteStatement.bindNull(11);
        }
        else {
            sqliteStatement.bindString(11, whereId);
        }
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint violation stop this statement and undo its changes. For
        // example, a League with id "7" binds "7" at placeholders 1 and 11 and rewrites only the
        // row whose id is "7".
        return "UPDATE OR ABORT `t_league` SET `id` = ?,`name` = ?,`watchStatus` = ?,`showStatus` = ?,`leaguePic` = ?,`watchTime` = ?,`category` = ?,`subCategory` = ?,`sports` = ?,`leagueType` = ? WHERE `id` = ?";
    }
}
