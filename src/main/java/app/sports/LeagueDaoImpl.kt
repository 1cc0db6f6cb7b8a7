/*
 * Reads and writes League rows in the t_league table, all through the one database passed to the
 * constructor. Each read builds its SQL text and opens a cursor. It copies every row, column by
 * column, into a new League or String, then closes the cursor in a finally block. The suspend
 * reads do this inside a Callable given to CoroutinesRoom.a with a new CancellationSignal. Writes
 * use three helpers built once in init: an insertion adapter, an update adapter and a prepared
 * clearing statement. Each write runs between beginTransaction and endTransaction, and only marks
 * the transaction successful once its helper call returns. The blocking methods call
 * assertNotSuspendingTransaction before touching the database, while the suspend writes pass their
 * work to CoroutinesRoom.b instead.
 */
package app.sports

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.RoomSQLiteQuery
import androidx.room.CoroutinesRoom
import util.CursorUtils
import com.miui.personalassistant.service.sports.db.SportsDatabase_Impl
import com.miui.personalassistant.service.sports.entity.club.League
import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * The constructor runs no SQL of its own. It stores the database and builds every helper from that
 * same instance, so all reads and writes in this class share one database object.
 */
class LeagueDaoImpl(database: SportsDatabase_Impl) :
    LeagueDao {
    /**
     * Shared by every method: the reads query it, and the writes begin, mark and end their
     * transactions on it.
     */
    val __db: SportsDatabase_Impl
    /**
     * Used by insertLeague for a single League and by insertLeagues for a whole list. Both go
     * through an insert method of this one adapter.
     */
    val __insertionAdapterOfLeague: LeagueInsertion
    /**
     * Used by updateLeague, updateLeagueAsync and saveLeague, which each pass one League to its
     * handle method inside a transaction.
     */
    val __updateAdapterOfLeague: LeagueUpdate

    /**
     * Used only by deleteAllLeagues, which acquires a statement from it on each call and releases
     * it once the transaction is over.
     */
    val __preparedStmtOfDeleteAllLeagues: LeagueClearStatement

    init {
        __db = database
        __insertionAdapterOfLeague = LeagueInsertion(database)
        __updateAdapterOfLeague = LeagueUpdate(database)
        __preparedStmtOfDeleteAllLeagues = LeagueClearStatement(database, 0)
    }

    /**
     * Returns the distinct sports values of rows whose watchStatus is 1, in whatever order the
     * query yields, since it has no ORDER BY. DISTINCT treats nulls as equal, so rows with a null
     * sports add at most one null entry. For example, sports values A, A, null, null, B give three
     * entries: A, null and B. If no row matches, the result is an empty list, never null.
     */
    override suspend fun getLeagueNames(): List<String?>? {
        val sql = "SELECT DISTINCT sports FROM t_league WHERE watchStatus = 1"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, sql)
        // The method body itself does no database work. The query, the row loop and the cleanup
        // all sit inside the Callable given to CoroutinesRoom.a, along with __db and a
        // CancellationSignal created for this call.
        return CoroutinesRoom.a(__db, CancellationSignal(), object : Callable<List<String?>?> {
            override fun call(): List<String?> {
                val _cursor: Cursor = __db.query(_statement, null)
                try {
                    // Sized to the cursor's row count up front. With zero rows the loop never runs
                    // and the empty list is returned.
                    val _result: MutableList<String?> =
                        ArrayList(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: String?
                        if (_cursor.isNull(0)) {
                            _item = null
                        } else {
                            _item = _cursor.getString(0)
                        }
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.l()
                }
            }
        })
    }

    /**
     * Blocking insert of a single League. The insert and the success mark share one transaction.
     * If insert throws, setTransactionSuccessful is skipped and endTransaction ends the
     * transaction unmarked, so the row is not committed and the exception reaches the caller.
     */
    override fun insertLeague(league: League) {
        // Called before the transaction begins. The suspend writers below skip this call and route
        // their transaction through CoroutinesRoom.b.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfLeague.insert(league)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Blocking read of every t_league row, with no filter and no ORDER BY, returned as a mutable
     * ArrayList. An empty table gives an empty list.
     */
    override fun getLeagueList(): ArrayList<League> {
        val sql = "SELECT * FROM t_league"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, sql)
        // Placed after the statement is built but before the query, so if it throws, no cursor has
        // been opened yet.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement, null)
        // Everything after the query is inside try, so the cursor is closed and l() is called even
        // if a column lookup or a row read below throws.
        try {
            // Column indexes are resolved by name once, before the loop, not per row. This relies
            // on SELECT * returning all ten names looked up here.
            val _cursorIndexOfId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfName: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfWatchStatus: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "watchStatus")
            val _cursorIndexOfShowStatus: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "showStatus")
            val _cursorIndexOfLeaguePic: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "leaguePic")
            val _cursorIndexOfWatchTime: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "watchTime")
            val _cursorIndexOfCategory: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "category")
            val _cursorIndexOfSubCategory: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "subCategory")
            val _cursorIndexOfSports: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "sports")
            // The column named leagueType is the one copied into the League's cateId property
            // below. The name string here and that assignment must change together.
            val _cursorIndexOfCateId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "leagueType")
            val _result: ArrayList<League> =
                ArrayList(_cursor.getCount())
            while (_cursor.moveToNext()) {
                // A new League is built for every row and filled through its property setters. No
                // object is reused, so no two list entries share an instance.
                val _item: League = League()
                val _tmpId: String?
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId)
                }
                _item.id = _tmpId
                val _tmpName: String?
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName)
                }
                _item.name = _tmpName
                // Integer columns are read into nullable Int values, so a null watchStatus stays
                // null instead of becoming 0.
                val _tmpWatchStatus: Int?
                if (_cursor.isNull(_cursorIndexOfWatchStatus)) {
                    _tmpWatchStatus = null
                } else {
                    _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus)
                }
                _item.watchStatus = _tmpWatchStatus
                val _tmpShowStatus: Int?
                if (_cursor.isNull(_cursorIndexOfShowStatus)) {
                    _tmpShowStatus = null
                } else {
                    _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus)
                }
                _item.showStatus = _tmpShowStatus
                val _tmpLeaguePic: String?
                if (_cursor.isNull(_cursorIndexOfLeaguePic)) {
                    _tmpLeaguePic = null
                } else {
                    _tmpLeaguePic = _cursor.getString(_cursorIndexOfLeaguePic)
                }
                _item.leaguePic = _tmpLeaguePic
                // watchTime is read with getLong into a nullable Long, so values beyond the Int
                // range are kept whole.
                val _tmpWatchTime: Long?
                if (_cursor.isNull(_cursorIndexOfWatchTime)) {
                    _tmpWatchTime = null
                } else {
                    _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime)
                }
                _item.watchTime = _tmpWatchTime
                val _tmpCategory: String?
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _tmpCategory = null
                } else {
                    _tmpCategory = _cursor.getString(_cursorIndexOfCategory)
                }
                _item.category = _tmpCategory
                val _tmpSubCategory: String?
                if (_cursor.isNull(_cursorIndexOfSubCategory)) {
                    _tmpSubCategory = null
                } else {
                    _tmpSubCategory = _cursor.getString(_cursorIndexOfSubCategory)
                }
                _item.subCategory = _tmpSubCategory
                val _tmpSports: String?
                if (_cursor.isNull(_cursorIndexOfSports)) {
                    _tmpSports = null
                } else {
                    _tmpSports = _cursor.getString(_cursorIndexOfSports)
                }
                _item.sports = _tmpSports
                // cateId is filled as a String from the leagueType column, so no numeric
                // conversion happens on this field.
                val _tmpCateId: String?
                if (_cursor.isNull(_cursorIndexOfCateId)) {
                    _tmpCateId = null
                } else {
                    _tmpCateId = _cursor.getString(_cursorIndexOfCateId)
                }
                _item.cateId = _tmpCateId
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.l()
        }
    }

    /**
     * Suspend counterpart of updateLeague. It makes the same handle call inside a transaction, but
     * the Callable goes to CoroutinesRoom.b and there is no assertNotSuspendingTransaction call.
     * If handle throws, the transaction ends unmarked and the exception leaves call().
     */
    override suspend fun updateLeagueAsync(league: League) {
        CoroutinesRoom.b(
            __db,
            object : Callable<Unit> {
                override fun call() {
                    __db.beginTransaction()
                    try {
                        __updateAdapterOfLeague.handle(league)
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                }
            })
    }

    /**
     * Blocking update of a single League through the update adapter's handle. The change is
     * committed only if handle returns normally, because the success mark comes after it.
     */
    override fun updateLeague(league: League) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __updateAdapterOfLeague.handle(league)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Inserts the whole list inside one transaction. If the insert throws partway, the transaction
     * is never marked successful, so nothing from this call is committed. An empty list still
     * begins and ends a transaction.
     */
    override suspend fun insertLeagues(leagueList: List<League>) {
        CoroutinesRoom.b(
            __db,
            object : Callable<Unit> {
                override fun call() {
                    __db.beginTransaction()
                    try {
                        __insertionAdapterOfLeague.insert(leagueList)
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                }
            })
    }

    /**
     * Blocking read of only the rows whose watchStatus is 1, mapped exactly as in getLeagueList.
     * Rows with any other status, or a null status, are left out, since NULL = 1 is not true in
     * SQL. For example, statuses 1, 0, null, 1 give two Leagues.
     */
    override fun getLeagueRecords(): ArrayList<League> {
        val sql = "SELECT * FROM t_league WHERE watchStatus = 1"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, sql)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement, null)
        try {
            val _cursorIndexOfId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfName: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfWatchStatus: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "watchStatus")
            val _cursorIndexOfShowStatus: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "showStatus")
            val _cursorIndexOfLeaguePic: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "leaguePic")
            val _cursorIndexOfWatchTime: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "watchTime")
            val _cursorIndexOfCategory: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "category")
            val _cursorIndexOfSubCategory: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "subCategory")
            val _cursorIndexOfSports: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "sports")
            val _cursorIndexOfCateId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "leagueType")
            // Sized from getCount, which for this query counts only the rows with watchStatus 1.
            val _result: ArrayList<League> =
                ArrayList(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: League = League()
                val _tmpId: String?
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId)
                }
                _item.id = _tmpId
                val _tmpName: String?
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName)
                }
                _item.name = _tmpName
                // watchStatus is still read as a nullable Int here, although the WHERE clause
                // admits only rows where it equals 1.
                val _tmpWatchStatus: Int?
                if (_cursor.isNull(_cursorIndexOfWatchStatus)) {
                    _tmpWatchStatus = null
                } else {
                    _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus)
                }
                _item.watchStatus = _tmpWatchStatus
                val _tmpShowStatus: Int?
                if (_cursor.isNull(_cursorIndexOfShowStatus)) {
                    _tmpShowStatus = null
                } else {
                    _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus)
                }
                _item.showStatus = _tmpShowStatus
                val _tmpLeaguePic: String?
                if (_cursor.isNull(_cursorIndexOfLeaguePic)) {
                    _tmpLeaguePic = null
                } else {
                    _tmpLeaguePic = _cursor.getString(_cursorIndexOfLeaguePic)
                }
                _item.leaguePic = _tmpLeaguePic
                val _tmpWatchTime: Long?
                if (_cursor.isNull(_cursorIndexOfWatchTime)) {
                    _tmpWatchTime = null
                } else {
                    _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime)
                }
                _item.watchTime = _tmpWatchTime
                val _tmpCategory: String?
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _tmpCategory = null
                } else {
                    _tmpCategory = _cursor.getString(_cursorIndexOfCategory)
                }
                _item.category = _tmpCategory
                val _tmpSubCategory: String?
                if (_cursor.isNull(_cursorIndexOfSubCategory)) {
                    _tmpSubCategory = null
                } else {
                    _tmpSubCategory = _cursor.getString(_cursorIndexOfSubCategory)
                }
                _item.subCategory = _tmpSubCategory
                val _tmpSports: String?
                if (_cursor.isNull(_cursorIndexOfSports)) {
                    _tmpSports = null
                } else {
                    _tmpSports = _cursor.getString(_cursorIndexOfSports)
                }
                _item.sports = _tmpSports
                val _tmpCateId: String?
                if (_cursor.isNull(_cursorIndexOfCateId)) {
                    _tmpCateId = null
                } else {
                    _tmpCateId = _cursor.getString(_cursorIndexOfCateId)
                }
                _item.cateId = _tmpCateId
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.l()
        }
    }

    /**
     * Same body as updateLeagueAsync. The League goes to the update adapter's handle, not to the
     * insertion adapter, inside one transaction run through CoroutinesRoom.b.
     */
    override suspend fun saveLeague(league: League) {
        CoroutinesRoom.b(
            __db,
            object : Callable<Unit> {
                override fun call() {
                    __db.beginTransaction()
                    try {
                        __updateAdapterOfLeague.handle(league)
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                }
            })
    }

    /**
     * Returns leagues with watchStatus 1 whose sports column equals region, with the latest
     * watchTime first. SQLite sorts nulls lowest, so under DESC any row with a null watchTime
     * comes last; for example, watch times 5, null, 9 come back as 9, 5, null.
     */
    override suspend fun getLeaguesByRegion(region: String?): List<League>? {
        val sql = "SELECT * FROM t_league WHERE sports = ? AND watchStatus = 1 ORDER BY watchTime DESC"
        // The SQL has a single ? placeholder, and SQLite parameter indexes start at 1, so region
        // is bound at index 1 below.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(1, sql)
        // A null region is bound as NULL, and sports = NULL is never true in SQL. A null region
        // therefore always gives an empty list, not the leagues whose sports is null.
        if (region == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, region)
        }
        // Although the return type is nullable, call() always returns a list, which is empty when
        // nothing matches.
        return CoroutinesRoom.a(__db, CancellationSignal(), object : Callable<List<League>?> {
            override fun call(): List<League> {
                val _cursor: Cursor = __db.query(_statement, null)
                try {
                    val _cursorIndexOfId: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfName: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfWatchStatus: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "watchStatus")
                    val _cursorIndexOfShowStatus: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "showStatus")
                    val _cursorIndexOfLeaguePic: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "leaguePic")
                    val _cursorIndexOfWatchTime: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "watchTime")
                    val _cursorIndexOfCategory: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "category")
                    val _cursorIndexOfSubCategory: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "subCategory")
                    val _cursorIndexOfSports: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "sports")
                    val _cursorIndexOfCateId: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "leagueType")
                    val _result: MutableList<League> =
                        ArrayList(_cursor.getCount())
                    // Rows arrive already in the query's watchTime order, and appending keeps that
                    // order in the result.
                    while (_cursor.moveToNext()) {
                        val _item: League = League()
                        val _tmpId: String?
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId)
                        }
                        _item.id = _tmpId
                        val _tmpName: String?
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName)
                        }
                        _item.name = _tmpName
                        val _tmpWatchStatus: Int?
                        if (_cursor.isNull(_cursorIndexOfWatchStatus)) {
                            _tmpWatchStatus = null
                        } else {
                            _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus)
                        }
                        _item.watchStatus = _tmpWatchStatus
                        val _tmpShowStatus: Int?
                        if (_cursor.isNull(_cursorIndexOfShowStatus)) {
                            _tmpShowStatus = null
                        } else {
                            _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus)
                        }
                        _item.showStatus = _tmpShowStatus
                        val _tmpLeaguePic: String?
                        if (_cursor.isNull(_cursorIndexOfLeaguePic)) {
                            _tmpLeaguePic = null
                        } else {
                            _tmpLeaguePic = _cursor.getString(_cursorIndexOfLeaguePic)
                        }
                        _item.leaguePic = _tmpLeaguePic
                        val _tmpWatchTime: Long?
                        if (_cursor.isNull(_cursorIndexOfWatchTime)) {
                            _tmpWatchTime = null
                        } else {
                            _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime)
                        }
                        _item.watchTime = _tmpWatchTime
                        val _tmpCategory: String?
                        if (_cursor.isNull(_cursorIndexOfCategory)) {
                            _tmpCategory = null
                        } else {
                            _tmpCategory = _cursor.getString(_cursorIndexOfCategory)
                        }
                        _item.category = _tmpCategory
                        val _tmpSubCategory: String?
                        if (_cursor.isNull(_cursorIndexOfSubCategory)) {
                            _tmpSubCategory = null
                        } else {
                            _tmpSubCategory = _cursor.getString(_cursorIndexOfSubCategory)
                        }
                        _item.subCategory = _tmpSubCategory
                        val _tmpSports: String?
                        if (_cursor.isNull(_cursorIndexOfSports)) {
                            _tmpSports = null
                        } else {
                            _tmpSports = _cursor.getString(_cursorIndexOfSports)
                        }
                        _item.sports = _tmpSports
                        val _tmpCateId: String?
                        if (_cursor.isNull(_cursorIndexOfCateId)) {
                            _tmpCateId = null
                        } else {
                            _tmpCateId = _cursor.getString(_cursorIndexOfCateId)
                        }
                        _item.cateId = _tmpCateId
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.l()
                }
            }
        })
    }

    /**
     * Runs the prepared clearing statement inside one transaction. The statement is acquired
     * before the transaction begins. If acquire itself throws, no transaction has started and
     * there is nothing to release.
     */
    override suspend fun deleteAllLeagues() {
        CoroutinesRoom.b(
            __db,
            object : Callable<Unit> {
                override fun call() {
                    val _stmt =
                        __preparedStmtOfDeleteAllLeagues.acquire()
                    __db.beginTransaction()
                    try {
                        // If this throws, setTransactionSuccessful is skipped and the finally
                        // block still ends the transaction and releases the statement.
                        _stmt.j()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                        // Release comes after endTransaction, so the statement is held until the
                        // transaction is closed, and it is handed back on both the normal and the
                        // throwing path.
                        __preparedStmtOfDeleteAllLeagues.release(_stmt)
                    }
                }
            })
    }

    /**
     * Suspend counterpart of getLeagueList. It uses the same unfiltered SELECT * and the same row
     * mapping, but runs inside a Callable given to CoroutinesRoom.a and returns a List. Despite
     * the nullable return type, call() always returns a list.
     */
    override suspend fun loadAllLeagues(): List<League>? {
        val sql = "SELECT * FROM t_league"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, sql)
        return CoroutinesRoom.a(__db, CancellationSignal(), object : Callable<List<League>?> {
            override fun call(): List<League> {
                val _cursor: Cursor = __db.query(_statement, null)
                try {
                    // Index lookups happen inside call(), once per run, against the columns of the
                    // cursor that was just opened.
                    val _cursorIndexOfId: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfName: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfWatchStatus: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "watchStatus")
                    val _cursorIndexOfShowStatus: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "showStatus")
                    val _cursorIndexOfLeaguePic: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "leaguePic")
                    val _cursorIndexOfWatchTime: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "watchTime")
                    val _cursorIndexOfCategory: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "category")
                    val _cursorIndexOfSubCategory: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "subCategory")
                    val _cursorIndexOfSports: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "sports")
                    val _cursorIndexOfCateId: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "leagueType")
                    val _result: MutableList<League> =
                        ArrayList(_cursor.getCount())
                    // All ten mapped properties are assigned on every row, nulls included, so a
                    // null column overrides any default League() gave that property.
                    while (_cursor.moveToNext()) {
                        val _item: League = League()
                        val _tmpId: String?
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId)
                        }
                        _item.id = _tmpId
                        val _tmpName: String?
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName)
                        }
                        _item.name = _tmpName
                        val _tmpWatchStatus: Int?
                        if (_cursor.isNull(_cursorIndexOfWatchStatus)) {
                            _tmpWatchStatus = null
                        } else {
                            _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus)
                        }
                        _item.watchStatus = _tmpWatchStatus
                        val _tmpShowStatus: Int?
                        if (_cursor.isNull(_cursorIndexOfShowStatus)) {
                            _tmpShowStatus = null
                        } else {
                            _tmpShowStatus = _cursor.getInt(_cursorIndexOfShowStatus)
                        }
                        _item.showStatus = _tmpShowStatus
                        val _tmpLeaguePic: String?
                        if (_cursor.isNull(_cursorIndexOfLeaguePic)) {
                            _tmpLeaguePic = null
                        } else {
                            _tmpLeaguePic = _cursor.getString(_cursorIndexOfLeaguePic)
                        }
                        _item.leaguePic = _tmpLeaguePic
                        val _tmpWatchTime: Long?
                        if (_cursor.isNull(_cursorIndexOfWatchTime)) {
                            _tmpWatchTime = null
                        } else {
                            _tmpWatchTime = _cursor.getLong(_cursorIndexOfWatchTime)
                        }
                        _item.watchTime = _tmpWatchTime
                        val _tmpCategory: String?
                        if (_cursor.isNull(_cursorIndexOfCategory)) {
                            _tmpCategory = null
                        } else {
                            _tmpCategory = _cursor.getString(_cursorIndexOfCategory)
                        }
                        _item.category = _tmpCategory
                        val _tmpSubCategory: String?
                        if (_cursor.isNull(_cursorIndexOfSubCategory)) {
                            _tmpSubCategory = null
                        } else {
                            _tmpSubCategory = _cursor.getString(_cursorIndexOfSubCategory)
                        }
                        _item.subCategory = _tmpSubCategory
                        val _tmpSports: String?
                        if (_cursor.isNull(_cursorIndexOfSports)) {
                            _tmpSports = null
                        } else {
                            _tmpSports = _cursor.getString(_cursorIndexOfSports)
                        }
                        _item.sports = _tmpSports
                        val _tmpCateId: String?
                        if (_cursor.isNull(_cursorIndexOfCateId)) {
                            _tmpCateId = null
                        } else {
                            _tmpCateId = _cursor.getString(_cursorIndexOfCateId)
                        }
                        _item.cateId = _tmpCateId
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Cleanup matches the other reads: the cursor is closed, then l() is called on
                    // the statement, even when mapping throws.
                    _cursor.close()
                    _statement.l()
                }
            }
        })
    }
}
