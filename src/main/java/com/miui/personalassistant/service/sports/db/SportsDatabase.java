/*
 * Abstract Room database at schema version 2 that exposes three DAOs; SportsDatabase_Impl supplies
 * the instances.
 */
package com.miui.personalassistant.service.sports.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.sports.dao.LeagueDao;
import app.sports.dao.LeagueDao2;
import app.sports.dao.TeamDao;

@Database(version = 2)
public abstract class SportsDatabase extends RoomDatabase {
    public abstract LeagueDao clubDao();

    public abstract LeagueDao2 leagueDao();

    public abstract TeamDao widgetDao();
}
