/*
 * Holds the static wiring from a table URI to its storage processor, plus the list of schema
 * helpers. StorageProcessorFactory matches a URI with URI_PROCESSOR_TYPE_MATCHER to get a
 * ProcessorType code, then looks that code up in sStorageProcessors. Assistant2DatabaseHelper
 * walks sDbHelperProcessors on create and upgrade. Adding a table means giving it a new code and
 * registering it in all three places.
 */
package com.miui.personalassistant.provider.assistant;

import android.content.UriMatcher;
import android.util.SparseArray;

import com.miui.personalassistant.provider.assistant.dbhelper.StockDbHelper;
import com.miui.personalassistant.provider.assistant.dbhelper.sports.SportsClubTeamDbHelper;
import com.miui.personalassistant.provider.assistant.dbhelper.sports.SportsFavLeagueDbHelper;
import com.miui.personalassistant.provider.assistant.dbhelper.sports.SportsFavTeamDbHelper;
import com.miui.personalassistant.provider.assistant.dbhelper.sports.SportsMatchDbHelper;
import com.miui.personalassistant.provider.assistant.storageprocessor.StockStorageProcessor;
import com.miui.personalassistant.provider.assistant.storageprocessor.sports.SportsClubTeamStorageProcessor;
import com.miui.personalassistant.provider.assistant.storageprocessor.sports.SportsFavLeagueStorageProcessor;
import com.miui.personalassistant.provider.assistant.storageprocessor.sports.SportsFavTeamStorageProcessor;
import com.miui.personalassistant.provider.assistant.storageprocessor.sports.SportsMatchStorageProcessor;

import java.util.LinkedList;
import java.util.List;

public class Config {

    /**
     * Separate from Assistant2DatabaseHelper.DATABASE_VERSION, which is the value the helper
     * actually passes to SQLiteOpenHelper.
     */
    static final int DB_VERSION = 2;

    /**
     * These codes are both the matcher's return values and the keys of sStorageProcessors. Each
     * must be unique and differ from UriMatcher.NO_MATCH (-1).
     */
    static class ProcessorType {
        static int PROCESSOR_TYPE_STOCK = 1;
        static int PROCESSOR_TYPE_SPORTS_MATCH = 2;
        static int PROCESSOR_TYPE_SPORTS_FAV_LEAGUE = 3;
        static int PROCESSOR_TYPE_SPORTS_FAV_TEAM = 4;
        static int PROCESSOR_TYPE_SPORTS_CLUB_TEAM = 5;
    }

    /**
     * Anything not registered below matches as NO_MATCH. That includes a table URI with an extra
     * segment such as table/5, because only the bare table path is added.
     */
    static final UriMatcher URI_PROCESSOR_TYPE_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The URI path is each helper's TABLE_NAME, so the path and the SQL table name are the
        // same string.
        URI_PROCESSOR_TYPE_MATCHER.addURI(Assistant2Contract.AUTHORITY, StockDbHelper.TABLE_NAME, ProcessorType.PROCESSOR_TYPE_STOCK);
        URI_PROCESSOR_TYPE_MATCHER.addURI(Assistant2Contract.AUTHORITY, SportsMatchDbHelper.TABLE_NAME, ProcessorType.PROCESSOR_TYPE_SPORTS_MATCH);
        URI_PROCESSOR_TYPE_MATCHER.addURI(Assistant2Contract.AUTHORITY, SportsFavLeagueDbHelper.TABLE_NAME, ProcessorType.PROCESSOR_TYPE_SPORTS_FAV_LEAGUE);
        URI_PROCESSOR_TYPE_MATCHER.addURI(Assistant2Contract.AUTHORITY, SportsFavTeamDbHelper.TABLE_NAME, ProcessorType.PROCESSOR_TYPE_SPORTS_FAV_TEAM);
        URI_PROCESSOR_TYPE_MATCHER.addURI(Assistant2Contract.AUTHORITY, SportsClubTeamDbHelper.TABLE_NAME, ProcessorType.PROCESSOR_TYPE_SPORTS_CLUB_TEAM);
    }

    /**
     * Holds classes, not instances. The factory creates them with newInstance, so each processor
     * needs an accessible no-argument constructor.
     */
    static final SparseArray<Class<? extends IStorageProcessor>> sStorageProcessors = new SparseArray<>();

    static {
        sStorageProcessors.put(ProcessorType.PROCESSOR_TYPE_STOCK, StockStorageProcessor.class);
        sStorageProcessors.put(ProcessorType.PROCESSOR_TYPE_SPORTS_MATCH, SportsMatchStorageProcessor.class);
        sStorageProcessors.put(ProcessorType.PROCESSOR_TYPE_SPORTS_FAV_LEAGUE, SportsFavLeagueStorageProcessor.class);
        sStorageProcessors.put(ProcessorType.PROCESSOR_TYPE_SPORTS_FAV_TEAM, SportsFavTeamStorageProcessor.class);
        sStorageProcessors.put(ProcessorType.PROCESSOR_TYPE_SPORTS_CLUB_TEAM, SportsClubTeamStorageProcessor.class);
    }

    /**
     * List order is the order in which onCreate and onUpgrade run the helpers; each helper also
     * needs a no-argument constructor.
     */
    static final List<Class<? extends IDbHelperProcessor>> sDbHelperProcessors = new LinkedList<>();

    static {
        sDbHelperProcessors.add(StockDbHelper.class);
        sDbHelperProcessors.add(SportsMatchDbHelper.class);
        sDbHelperProcessors.add(SportsFavLeagueDbHelper.class);
        sDbHelperProcessors.add(SportsFavTeamDbHelper.class);
        sDbHelperProcessors.add(SportsClubTeamDbHelper.class);
    }

}
