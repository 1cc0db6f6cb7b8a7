/*
 * Reads and writes rows of the t_club table through the database passed in, mapping them to and
 * from Team objects. Writes use four helpers built once per instance: one Team insertion adapter
 * and three shared SQL statements. Each shared statement is acquired, bound by position, run
 * inside a begin, mark-successful, end transaction, and then handed back in a finally block. Reads
 * build a RoomSQLiteQuery, open a cursor on __db, copy its columns into Team objects or strings,
 * and close the cursor in finally. Suspend members wrap that same work in a Callable passed to
 * CoroutinesRoom, while the plain members run inline after assertNotSuspendingTransaction.
 */
package app.sports

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.db.SupportSQLiteStatement
import com.miui.personalassistant.service.sports.db.SportsDatabase_Impl
import com.miui.personalassistant.service.sports.entity.club.Team
import java.util.concurrent.Callable

/**
 * Holds one database for its whole lifetime. Every statement and query below runs against this
 * __db, so all the helper fields are built from it at construction.
 */
public class TeamDaoImpl(
    val __db: SportsDatabase_Impl,
) : TeamDao {
    /**
     * Used only by insertTeams, which hands it the whole list in one call.
     */
    val __insertionAdapterOfTeam: TeamInsertionAdapter = TeamInsertionAdapter(__db)

    /**
     * Three-slot statement shared by updateTeamDetails and deleteTeams. Both bind an Int at 1, a
     * Long at 2 and a string at 3, so a change to its SQL changes both methods at once.
     */
    val __updateAdapterOfTeam: SharedSQLiteStatement = WatchStatusUpdateQuery(__db, 0)

    /**
     * Shared statement used only by updateTeamName, bound with an Int at position 1 and a
     * subCategory string at position 2.
     */
    val __watchTeamSubCategoryLocal: SharedSQLiteStatement = ShowStatusUpdateQuery(__db, 0)

    /**
     * Shared statement used only by deleteAllTeams, which binds no arguments to it.
     */
    val __resetAllWatchStatusLocal: SharedSQLiteStatement = ClearTeamsQuery(__db, 0)

    /**
     * Inserts the whole list inside one transaction. If the adapter throws partway,
     * setTransactionSuccessful is skipped and endTransaction rolls back, so either all the teams
     * are written or none are.
     */
    override suspend fun insertTeams(teams: List<Team>): Unit = CoroutinesRoom.b(__db,
        object : Callable<Unit> {
            override fun call() {
                // Opened around the insert so that the adapter's per-row writes commit together.
                __db.beginTransaction()
                try {
                    __insertionAdapterOfTeam.insert(teams)
                    // This must come after insert returns. If insert throws, this line is skipped
                    // and the finally below discards the writes.
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })

    /**
     * Binds three optional values into the shared update statement and runs it in a transaction. A
     * null argument binds SQL NULL rather than skipping its position, so every call sets all three
     * slots.
     */
    override suspend fun updateTeamDetails(
        watchStatus: Int?,
        watchTime: Long?,
        team_name: String?,
    ): Unit = CoroutinesRoom.b(__db,
        object : Callable<Unit> {
            override fun call() {
                // acquire may hand back the same statement an earlier call used. Every slot is
                // therefore rebound below, because a slot left unbound would keep its value from a
                // previous call.
                val _stmt: SupportSQLiteStatement = __updateAdapterOfTeam.acquire()
                var _argIndex: Int = 1
                if (watchStatus == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    // The Int is widened to a long for binding; for example, watchStatus 1 binds
                    // as 1L.
                    _stmt.bindLong(_argIndex, watchStatus.toLong())
                }
                _argIndex = 2
                if (watchTime == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, watchTime)
                }
                _argIndex = 3
                if (team_name == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, team_name)
                }
                __db.beginTransaction()
                try {
                    // Only j() runs inside the transaction; all three slots are bound before the
                    // transaction opens.
                    _stmt.j()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                    // The release sits after endTransaction in the same finally, so the shared
                    // statement is handed back even when j() throws.
                    __updateAdapterOfTeam.release(_stmt)
                }
            }
        })

    /**
     * Here team_name is an Int, bound as a long at position 1, and subCategory is bound as a
     * string at position 2. A null for either one binds SQL NULL.
     */
    override suspend fun updateTeamName(team_name: Int?, subCategory: String?): Unit =
            CoroutinesRoom.b(__db, object : Callable<Unit> {
        override fun call() {
            val _stmt: SupportSQLiteStatement = __watchTeamSubCategoryLocal.acquire()
            var _argIndex: Int = 1
            if (team_name == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindLong(_argIndex, team_name.toLong())
            }
            _argIndex = 2
            if (subCategory == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, subCategory)
            }
            // Same transaction wrap as the other writes: a throw from j() skips
            // setTransactionSuccessful, and the finally rolls back before the statement is
            // released.
            __db.beginTransaction()
            try {
                _stmt.j()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                __watchTeamSubCategoryLocal.release(_stmt)
            }
        }
    })

    /**
     * Takes no arguments, so nothing is bound before the shared statement runs. It is still
     * wrapped in a transaction and released in finally like the other writes.
     */
    override suspend fun deleteAllTeams(): Unit = CoroutinesRoom.b(__db,
            object : Callable<Unit> {
        override fun call() {
            val _stmt: SupportSQLiteStatement = __resetAllWatchStatusLocal.acquire()
            __db.beginTransaction()
            try {
                _stmt.j()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                __resetAllWatchStatusLocal.release(_stmt)
            }
        }
    })

    /**
     * Blocking counterpart that acquires the same statement as updateTeamDetails and binds the
     * same three positions in the same order, so equal arguments produce identical SQL. It returns
     * nothing and reports no row count.
     */
    override fun deleteTeams(
        watchStatus: Int?,
        time: Long?,
        team_name: String?,
    ) {
        // Room's guard that throws if this blocking call is made from inside a suspending Room
        // transaction.
        __db.assertNotSuspendingTransaction()
        // Shares __updateAdapterOfTeam with updateTeamDetails. The acquire here is paired with the
        // release in the finally below on every path after binding.
        val _stmt: SupportSQLiteStatement = __updateAdapterOfTeam.acquire()
        var _argIndex: Int = 1
        if (watchStatus == null) {
            _stmt.bindNull(_argIndex)
        } else {
            _stmt.bindLong(_argIndex, watchStatus.toLong())
        }
        _argIndex = 2
        if (time == null) {
            _stmt.bindNull(_argIndex)
        } else {
            _stmt.bindLong(_argIndex, time)
        }
        _argIndex = 3
        if (team_name == null) {
            _stmt.bindNull(_argIndex)
        } else {
            _stmt.bindString(_argIndex, team_name)
        }
        __db.beginTransaction()
        try {
            _stmt.j()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __updateAdapterOfTeam.release(_stmt)
        }
    }

    /**
     * Returns every row whose watchStatus equals 1 as a full Team; rows with NULL or any other
     * watchStatus are left out. It runs inline on the calling thread.
     */
    override fun getTeamSummaries(): ArrayList<Team> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, "SELECT * FROM t_club WHERE watchStatus = 1")
        __db.assertNotSuspendingTransaction()
        // The cursor is opened before the try, so the finally below covers every failure that
        // happens after this line.
        val _cursor: Cursor = __db.query(_statement, null)
        try {
            // Indexes are looked up by name once, before the loop, so the per-row reads do not
            // depend on the table's column order. A missing column throws here, before any row is
            // read.
            val idColumnIndex: Int = getColumnIndexOrThrow(_cursor, "_id")
            val indexColumnIndex: Int = getColumnIndexOrThrow(_cursor, "index")
            val teamIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "teamId")
            val sportsColumnIndex: Int = getColumnIndexOrThrow(_cursor, "sports")
            // The column leagueType is copied into the field cateId. Because the names differ, a
            // rename on either side must keep this pairing, and it appears in every read below.
            val cateIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueType")
            val leagueIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueId")
            val nameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "name")
            val categoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "category")
            val subCategoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "subCategory")
            val logoLinkColumnIndex: Int = getColumnIndexOrThrow(_cursor, "logoLink")
            val watchStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchStatus")
            val showStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "showStatus")
            val watchTimeColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchTime")
            val leagueListJSONColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueListJSON")
            val engNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engName")
            val fullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "fullName")
            val engFullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engFullName")
            // Presized to the row count; an empty result gives an empty list, never null.
            val _result: ArrayList<Team> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item = Team()
                // _id is read with getLong without the isNull test that every other column gets.
                _item._id = _cursor.getLong(idColumnIndex)
                // Each nullable column is tested with isNull first, so SQL NULL becomes Kotlin
                // null instead of whatever the cursor's getter returns for NULL.
                _item.index = if (_cursor.isNull(indexColumnIndex)) null else _cursor.getString(indexColumnIndex)
                _item.teamId = if (_cursor.isNull(teamIdColumnIndex)) null else _cursor.getString(teamIdColumnIndex)
                _item.sports = if (_cursor.isNull(sportsColumnIndex)) null else _cursor.getString(sportsColumnIndex)
                _item.cateId = if (_cursor.isNull(cateIdColumnIndex)) null else _cursor.getString(cateIdColumnIndex)
                _item.leagueId = if (_cursor.isNull(leagueIdColumnIndex)) null else _cursor.getString(leagueIdColumnIndex)
                _item.name = if (_cursor.isNull(nameColumnIndex)) null else _cursor.getString(nameColumnIndex)
                _item.category = if (_cursor.isNull(categoryColumnIndex)) null else _cursor.getString(categoryColumnIndex)
                _item.subCategory = if (_cursor.isNull(subCategoryColumnIndex)) null else _cursor.getString(subCategoryColumnIndex)
                _item.logoLink = if (_cursor.isNull(logoLinkColumnIndex)) null else _cursor.getString(logoLinkColumnIndex)
                // watchStatus and showStatus are read as Int and watchTime as Long; the isNull
                // test keeps a NULL distinct from a stored 0.
                _item.watchStatus = if (_cursor.isNull(watchStatusColumnIndex)) null else _cursor.getInt(watchStatusColumnIndex)
                _item.showStatus = if (_cursor.isNull(showStatusColumnIndex)) null else _cursor.getInt(showStatusColumnIndex)
                _item.watchTime = if (_cursor.isNull(watchTimeColumnIndex)) null else _cursor.getLong(watchTimeColumnIndex)
                _item.leagueListJSON = if (_cursor.isNull(leagueListJSONColumnIndex)) null else _cursor.getString(leagueListJSONColumnIndex)
                _item.engName = if (_cursor.isNull(engNameColumnIndex)) null else _cursor.getString(engNameColumnIndex)
                _item.fullName = if (_cursor.isNull(fullNameColumnIndex)) null else _cursor.getString(fullNameColumnIndex)
                _item.engFullName = if (_cursor.isNull(engFullNameColumnIndex)) null else _cursor.getString(engFullNameColumnIndex)
                _result.add(_item)
            }
            return _result
        } finally {
            // The cursor is closed and l() is called in finally, so both happen whether the loop
            // returns normally or a getter throws.
            _cursor.close()
            _statement.l()
        }
    }

    /**
     * Returns the first row whose subCategory column equals teamName, or null when no row does.
     * The match is on subCategory, not on the name column.
     */
    override fun getTeamRecord(teamName: String?): Team? {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(1, "SELECT * FROM t_club WHERE subCategory = ? LIMIT 1")
        // A null teamName binds SQL NULL, and subCategory = NULL is never true in SQL. A null
        // argument therefore always yields null, even when rows with a NULL subCategory exist.
        if (teamName == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, teamName)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement, null)
        try {
            val idColumnIndex: Int = getColumnIndexOrThrow(_cursor, "_id")
            val indexColumnIndex: Int = getColumnIndexOrThrow(_cursor, "index")
            val teamIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "teamId")
            val sportsColumnIndex: Int = getColumnIndexOrThrow(_cursor, "sports")
            val cateIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueType")
            val leagueIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueId")
            val nameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "name")
            val categoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "category")
            val subCategoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "subCategory")
            val logoLinkColumnIndex: Int = getColumnIndexOrThrow(_cursor, "logoLink")
            val watchStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchStatus")
            val showStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "showStatus")
            val watchTimeColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchTime")
            val leagueListJSONColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueListJSON")
            val engNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engName")
            val fullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "fullName")
            val engFullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engFullName")
            val _result: Team?
            if (_cursor.moveToFirst()) {
                _result = Team()
                _result._id = _cursor.getLong(idColumnIndex)
                _result.index = if (_cursor.isNull(indexColumnIndex)) null else _cursor.getString(indexColumnIndex)
                _result.teamId = if (_cursor.isNull(teamIdColumnIndex)) null else _cursor.getString(teamIdColumnIndex)
                _result.sports = if (_cursor.isNull(sportsColumnIndex)) null else _cursor.getString(sportsColumnIndex)
                _result.cateId = if (_cursor.isNull(cateIdColumnIndex)) null else _cursor.getString(cateIdColumnIndex)
                _result.leagueId = if (_cursor.isNull(leagueIdColumnIndex)) null else _cursor.getString(leagueIdColumnIndex)
                _result.name = if (_cursor.isNull(nameColumnIndex)) null else _cursor.getString(nameColumnIndex)
                _result.category = if (_cursor.isNull(categoryColumnIndex)) null else _cursor.getString(categoryColumnIndex)
                _result.subCategory = if (_cursor.isNull(subCategoryColumnIndex)) null else _cursor.getString(subCategoryColumnIndex)
                _result.logoLink = if (_cursor.isNull(logoLinkColumnIndex)) null else _cursor.getString(logoLinkColumnIndex)
                _result.watchStatus = if (_cursor.isNull(watchStatusColumnIndex)) null else _cursor.getInt(watchStatusColumnIndex)
                _result.showStatus = if (_cursor.isNull(showStatusColumnIndex)) null else _cursor.getInt(showStatusColumnIndex)
                _result.watchTime = if (_cursor.isNull(watchTimeColumnIndex)) null else _cursor.getLong(watchTimeColumnIndex)
                _result.leagueListJSON = if (_cursor.isNull(leagueListJSONColumnIndex)) null else _cursor.getString(leagueListJSONColumnIndex)
                _result.engName = if (_cursor.isNull(engNameColumnIndex)) null else _cursor.getString(engNameColumnIndex)
                _result.fullName = if (_cursor.isNull(fullNameColumnIndex)) null else _cursor.getString(fullNameColumnIndex)
                _result.engFullName = if (_cursor.isNull(engFullNameColumnIndex)) null else _cursor.getString(engFullNameColumnIndex)
            } else {
                // Explicit null when no row matched, so callers must handle a missing Team.
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.l()
        }
    }

    /**
     * Lists each distinct non-empty subCategory once. For example, rows with subCategory A, A, ''
     * and NULL yield just [A]. No ORDER BY is given, so the order is whatever SQLite returns.
     */
    override fun getAllTeams(): ArrayList<String?> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, "SELECT DISTINCT subCategory FROM t_club WHERE subCategory IS NOT NULL AND subCategory != ''")
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement, null)
        try {
            val _result: ArrayList<String?> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                // Column 0 is the only selected column. The WHERE clause already excludes NULL, so
                // the null branch is not reached with this query.
                _result.add(if (_cursor.isNull(0)) null else _cursor.getString(0))
            }
            return _result
        } finally {
            _cursor.close()
            _statement.l()
        }
    }

    /**
     * Loads every t_club row with no filter or ordering, inline on the caller's thread. An empty
     * table gives an empty list.
     */
    override fun getAllTeamRecords(): ArrayList<Team> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, "SELECT * FROM t_club")
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement, null)
        try {
            val idColumnIndex: Int = getColumnIndexOrThrow(_cursor, "_id")
            val indexColumnIndex: Int = getColumnIndexOrThrow(_cursor, "index")
            val teamIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "teamId")
            val sportsColumnIndex: Int = getColumnIndexOrThrow(_cursor, "sports")
            val cateIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueType")
            val leagueIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueId")
            val nameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "name")
            val categoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "category")
            val subCategoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "subCategory")
            val logoLinkColumnIndex: Int = getColumnIndexOrThrow(_cursor, "logoLink")
            val watchStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchStatus")
            val showStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "showStatus")
            val watchTimeColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchTime")
            val leagueListJSONColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueListJSON")
            val engNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engName")
            val fullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "fullName")
            val engFullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engFullName")
            val _result: ArrayList<Team> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item = Team()
                _item._id = _cursor.getLong(idColumnIndex)
                _item.index = if (_cursor.isNull(indexColumnIndex)) null else _cursor.getString(indexColumnIndex)
                _item.teamId = if (_cursor.isNull(teamIdColumnIndex)) null else _cursor.getString(teamIdColumnIndex)
                _item.sports = if (_cursor.isNull(sportsColumnIndex)) null else _cursor.getString(sportsColumnIndex)
                _item.cateId = if (_cursor.isNull(cateIdColumnIndex)) null else _cursor.getString(cateIdColumnIndex)
                _item.leagueId = if (_cursor.isNull(leagueIdColumnIndex)) null else _cursor.getString(leagueIdColumnIndex)
                _item.name = if (_cursor.isNull(nameColumnIndex)) null else _cursor.getString(nameColumnIndex)
                _item.category = if (_cursor.isNull(categoryColumnIndex)) null else _cursor.getString(categoryColumnIndex)
                _item.subCategory = if (_cursor.isNull(subCategoryColumnIndex)) null else _cursor.getString(subCategoryColumnIndex)
                _item.logoLink = if (_cursor.isNull(logoLinkColumnIndex)) null else _cursor.getString(logoLinkColumnIndex)
                _item.watchStatus = if (_cursor.isNull(watchStatusColumnIndex)) null else _cursor.getInt(watchStatusColumnIndex)
                _item.showStatus = if (_cursor.isNull(showStatusColumnIndex)) null else _cursor.getInt(showStatusColumnIndex)
                _item.watchTime = if (_cursor.isNull(watchTimeColumnIndex)) null else _cursor.getLong(watchTimeColumnIndex)
                _item.leagueListJSON = if (_cursor.isNull(leagueListJSONColumnIndex)) null else _cursor.getString(leagueListJSONColumnIndex)
                _item.engName = if (_cursor.isNull(engNameColumnIndex)) null else _cursor.getString(engNameColumnIndex)
                _item.fullName = if (_cursor.isNull(fullNameColumnIndex)) null else _cursor.getString(fullNameColumnIndex)
                _item.engFullName = if (_cursor.isNull(engFullNameColumnIndex)) null else _cursor.getString(engFullNameColumnIndex)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.l()
        }
    }

    /**
     * Suspend query that returns the distinct sports values among rows with watchStatus 1. For
     * example, three watched rows with sports X, X and Y give two entries, X and Y. NULL sports
     * values collapse into a single null entry.
     */
    override suspend fun getTeamNames(): List<String?> {
        // Built before the Callable, so this one query object is captured by call(), which is also
        // where l() is called on it.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, "SELECT DISTINCT sports FROM t_club WHERE watchStatus = 1")
        val cancellationSignal = CancellationSignal()
        val _tmpCallable = object : Callable<List<String?>> {
            override fun call(): List<String?> {
                // Unlike the blocking reads, there is no assertNotSuspendingTransaction here; the
                // query runs inside call(), which is handed to CoroutinesRoom.a.
                val _cursor: Cursor = __db.query(_statement, null)
                try {
                    val _result: ArrayList<String?> = ArrayList(_cursor.count)
                    while (_cursor.moveToNext()) {
                        _result.add(if (_cursor.isNull(0)) null else _cursor.getString(0))
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.l()
                }
            }
        }
        // Returns what call() built. Its finally has already closed the cursor by the time a
        // result or exception comes back.
        return CoroutinesRoom.a(__db, cancellationSignal, _tmpCallable)
    }

    /**
     * Returns the watched teams (watchStatus 1) for one sports value, newest watchTime first. For
     * example, watchTimes 100, 300 and 200 come back as 300, 200, 100. Rows with a NULL watchTime
     * come last, because SQLite orders NULL lowest.
     */
    override suspend fun getTeamsByLeague(sports: String?): List<Team> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(1, "SELECT * FROM t_club WHERE sports = ? AND watchStatus = 1 ORDER BY watchTime DESC")
        val _argIndex = 1
        // Binding happens on the caller before the Callable is built. A null sports binds NULL,
        // which matches no row under =, so the result is an empty list.
        if (sports == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, sports)
        }
        val cancellationSignal = CancellationSignal()
        val _tmpCallable = object : Callable<List<Team>> {
            override fun call(): List<Team> {
                val _cursor: Cursor = __db.query(_statement, null)
                try {
                    // Same name-based column lookup and leagueType-to-cateId mapping as the
                    // blocking reads. Any change to the row mapping must be repeated in all five
                    // copies in this class.
                    val idColumnIndex: Int = getColumnIndexOrThrow(_cursor, "_id")
                    val indexColumnIndex: Int = getColumnIndexOrThrow(_cursor, "index")
                    val teamIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "teamId")
                    val sportsColumnIndex: Int = getColumnIndexOrThrow(_cursor, "sports")
                    val cateIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueType")
                    val leagueIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueId")
                    val nameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "name")
                    val categoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "category")
                    val subCategoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "subCategory")
                    val logoLinkColumnIndex: Int = getColumnIndexOrThrow(_cursor, "logoLink")
                    val watchStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchStatus")
                    val showStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "showStatus")
                    val watchTimeColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchTime")
                    val leagueListJSONColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueListJSON")
                    val engNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engName")
                    val fullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "fullName")
                    val engFullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engFullName")
                    val _result: ArrayList<Team> = ArrayList(_cursor.count)
                    // Rows arrive in ORDER BY watchTime DESC order and are appended as they
                    // arrive, so the list keeps that order.
                    while (_cursor.moveToNext()) {
                        val _item = Team()
                        _item._id = _cursor.getLong(idColumnIndex)
                        _item.index = if (_cursor.isNull(indexColumnIndex)) null else _cursor.getString(indexColumnIndex)
                        _item.teamId = if (_cursor.isNull(teamIdColumnIndex)) null else _cursor.getString(teamIdColumnIndex)
                        _item.sports = if (_cursor.isNull(sportsColumnIndex)) null else _cursor.getString(sportsColumnIndex)
                        _item.cateId = if (_cursor.isNull(cateIdColumnIndex)) null else _cursor.getString(cateIdColumnIndex)
                        _item.leagueId = if (_cursor.isNull(leagueIdColumnIndex)) null else _cursor.getString(leagueIdColumnIndex)
                        _item.name = if (_cursor.isNull(nameColumnIndex)) null else _cursor.getString(nameColumnIndex)
                        _item.category = if (_cursor.isNull(categoryColumnIndex)) null else _cursor.getString(categoryColumnIndex)
                        _item.subCategory = if (_cursor.isNull(subCategoryColumnIndex)) null else _cursor.getString(subCategoryColumnIndex)
                        _item.logoLink = if (_cursor.isNull(logoLinkColumnIndex)) null else _cursor.getString(logoLinkColumnIndex)
                        _item.watchStatus = if (_cursor.isNull(watchStatusColumnIndex)) null else _cursor.getInt(watchStatusColumnIndex)
                        _item.showStatus = if (_cursor.isNull(showStatusColumnIndex)) null else _cursor.getInt(showStatusColumnIndex)
                        _item.watchTime = if (_cursor.isNull(watchTimeColumnIndex)) null else _cursor.getLong(watchTimeColumnIndex)
                        _item.leagueListJSON = if (_cursor.isNull(leagueListJSONColumnIndex)) null else _cursor.getString(leagueListJSONColumnIndex)
                        _item.engName = if (_cursor.isNull(engNameColumnIndex)) null else _cursor.getString(engNameColumnIndex)
                        _item.fullName = if (_cursor.isNull(fullNameColumnIndex)) null else _cursor.getString(fullNameColumnIndex)
                        _item.engFullName = if (_cursor.isNull(engFullNameColumnIndex)) null else _cursor.getString(engFullNameColumnIndex)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.l()
                }
            }
        }
        return CoroutinesRoom.a(__db, cancellationSignal, _tmpCallable)
    }

    /**
     * Suspend form of getAllTeamRecords: the same unfiltered SELECT * FROM t_club, mapped the same
     * way, but handed as a Callable to CoroutinesRoom.a rather than run inline.
     */
    override suspend fun loadAllTeams(): List<Team> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, "SELECT * FROM t_club")
        val cancellationSignal = CancellationSignal()
        val _tmpCallable = object : Callable<List<Team>> {
            override fun call(): List<Team> {
                val _cursor: Cursor = __db.query(_statement, null)
                try {
                    val idColumnIndex: Int = getColumnIndexOrThrow(_cursor, "_id")
                    val indexColumnIndex: Int = getColumnIndexOrThrow(_cursor, "index")
                    val teamIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "teamId")
                    val sportsColumnIndex: Int = getColumnIndexOrThrow(_cursor, "sports")
                    val cateIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueType")
                    val leagueIdColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueId")
                    val nameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "name")
                    val categoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "category")
                    val subCategoryColumnIndex: Int = getColumnIndexOrThrow(_cursor, "subCategory")
                    val logoLinkColumnIndex: Int = getColumnIndexOrThrow(_cursor, "logoLink")
                    val watchStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchStatus")
                    val showStatusColumnIndex: Int = getColumnIndexOrThrow(_cursor, "showStatus")
                    val watchTimeColumnIndex: Int = getColumnIndexOrThrow(_cursor, "watchTime")
                    val leagueListJSONColumnIndex: Int = getColumnIndexOrThrow(_cursor, "leagueListJSON")
                    val engNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engName")
                    val fullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "fullName")
                    val engFullNameColumnIndex: Int = getColumnIndexOrThrow(_cursor, "engFullName")
                    // An empty table gives an empty list here too, since the list is presized to a
                    // zero count and the loop body never runs.
                    val _result: ArrayList<Team> = ArrayList(_cursor.count)
                    while (_cursor.moveToNext()) {
                        val _item = Team()
                        _item._id = _cursor.getLong(idColumnIndex)
                        _item.index = if (_cursor.isNull(indexColumnIndex)) null else _cursor.getString(indexColumnIndex)
                        _item.teamId = if (_cursor.isNull(teamIdColumnIndex)) null else _cursor.getString(teamIdColumnIndex)
                        _item.sports = if (_cursor.isNull(sportsColumnIndex)) null else _cursor.getString(sportsColumnIndex)
                        _item.cateId = if (_cursor.isNull(cateIdColumnIndex)) null else _cursor.getString(cateIdColumnIndex)
                        _item.leagueId = if (_cursor.isNull(leagueIdColumnIndex)) null else _cursor.getString(leagueIdColumnIndex)
                        _item.name = if (_cursor.isNull(nameColumnIndex)) null else _cursor.getString(nameColumnIndex)
                        _item.category = if (_cursor.isNull(categoryColumnIndex)) null else _cursor.getString(categoryColumnIndex)
                        _item.subCategory = if (_cursor.isNull(subCategoryColumnIndex)) null else _cursor.getString(subCategoryColumnIndex)
                        _item.logoLink = if (_cursor.isNull(logoLinkColumnIndex)) null else _cursor.getString(logoLinkColumnIndex)
                        _item.watchStatus = if (_cursor.isNull(watchStatusColumnIndex)) null else _cursor.getInt(watchStatusColumnIndex)
                        _item.showStatus = if (_cursor.isNull(showStatusColumnIndex)) null else _cursor.getInt(showStatusColumnIndex)
                        _item.watchTime = if (_cursor.isNull(watchTimeColumnIndex)) null else _cursor.getLong(watchTimeColumnIndex)
                        _item.leagueListJSON = if (_cursor.isNull(leagueListJSONColumnIndex)) null else _cursor.getString(leagueListJSONColumnIndex)
                        _item.engName = if (_cursor.isNull(engNameColumnIndex)) null else _cursor.getString(engNameColumnIndex)
                        _item.fullName = if (_cursor.isNull(fullNameColumnIndex)) null else _cursor.getString(fullNameColumnIndex)
                        _item.engFullName = if (_cursor.isNull(engFullNameColumnIndex)) null else _cursor.getString(engFullNameColumnIndex)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.l()
                }
            }
        }
        // The result of call() is returned as is; the cursor is closed and l() is called in its
        // finally before this returns.
        return CoroutinesRoom.a(__db, cancellationSignal, _tmpCallable)
    }
}
