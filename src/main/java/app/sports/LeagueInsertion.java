/*
 * Writes League entities into t_league for Room. createQuery gives an insert with ten
 * placeholders, and bind fills them from one League in column order, so a column added or moved in
 * one must be matched in the other.
 */
package app.sports;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.sports.entity.club.League;

public final class LeagueInsertion extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // OR REPLACE means a row whose unique key clashes with an existing row, such as the same
        // id, replaces the old row instead of failing.
        return "INSERT OR REPLACE INTO `t_league` (`id`,`name`,`watchStatus`,`showStatus`,`leaguePic`,`watchTime`,`category`,`subCategory`,`sports`,`leagueType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    public LeagueInsertion(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
        // Each nullable field is bound as SQL NULL when null and as a value otherwise; indexes are
        // 1-based and follow the column list in createQuery.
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
            // The Integer is unboxed and widened to long because integers go through bindLong; for
            // example, watchStatus 1 is stored as 1.
            sqliteStatement.bindLong(3, watchStatus.intValue());
        }
        Integer showStatus = league.showStatus;
        if (showStatus == null) {
            sqliteStatement.bindNull(4);
        }
        else {
            sqliteStatement.bindLong(4, showStatus.intValue());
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
            // watchTime is unboxed only after the null check above, so a null Long never reaches
            // bindLong.
            sqliteStatement.bindLong(6, watchTime);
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
        // cateId fills placeholder 10, which the column list names `leagueType`.
        String cateId = league.cateId;
        if (cateId == null) {
            sqliteStatement.bindNull(10);
        }
        else {
            sqliteStatement.bindString(10, cateId);
        }
    }
}
