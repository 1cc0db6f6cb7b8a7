/*
 * Room migration that adds a nullable showStatus column to t_club and t_league and creates
 * t_widget keyed by originWidgetId. The ALTER statements fail if the columns already exist.
 */
package app.db.migration

import androidx.room.migration.Migration

class WidgetTableMigration(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
        // 更新t_club t_league表
        database.execSQL("ALTER TABLE t_club ADD showStatus INTEGER")
        database.execSQL("ALTER TABLE t_league ADD showStatus INTEGER")
        // 创建数据表t_widget
        database.execSQL("CREATE TABLE IF NOT EXISTS t_widget(originWidgetId INTEGER PRIMARY KEY NOT NULL, " +
                "appWidgetId INTEGER NOT NULL, content TEXT)")
    }
}
