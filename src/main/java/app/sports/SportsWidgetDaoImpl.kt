/*
 * Implements SportsWidgetDao against the t_widget table, using the database passed to the
 * constructor. Reads open a cursor and resolve the originWidgetId, appWidgetId and content columns
 * by name. They build each SportsWidget from the two ids, then set its content, and close the
 * cursor and call l() on the statement in finally. The two UPDATE methods bind values into
 * statements acquired from prepared-statement helpers and release them after the transaction ends,
 * while insertWidget goes through an insertion adapter. Every method except loadAllWidgets is
 * blocking and calls assertNotSuspendingTransaction before touching the database.
 */
package app.sports

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.RoomSQLiteQuery
import androidx.room.CoroutinesRoom
import util.CursorUtils
import com.miui.personalassistant.service.sports.db.SportsDatabase_Impl
import com.miui.personalassistant.service.sports.entity.SportsWidget
import java.util.ArrayList
import java.util.concurrent.Callable

class SportsWidgetDaoImpl(database: SportsDatabase_Impl) :
    SportsWidgetDao {
    val __db: SportsDatabase_Impl
    val __insertionAdapterOfSportsWidget: WidgetInsertion
    /**
     * Prepared statement helper for updateWidgetIds. A statement is acquired per call and released
     * in finally.
     */
    val __preparedStmtOfUpdateWidgetIds: WidgetAppIdUpdateQuery
    /**
     * Prepared statement helper for updateWidgetContent, used in the same acquire, bind and
     * release way.
     */
    val __preparedStmtOfUpdateWidgetContent: WidgetContentUpdateQuery

    init {
        __db = database
        __insertionAdapterOfSportsWidget = WidgetInsertion(database, 0)
        __preparedStmtOfUpdateWidgetIds = WidgetAppIdUpdateQuery(database)
        __preparedStmtOfUpdateWidgetContent = WidgetContentUpdateQuery(database)
    }

    /**
     * Per the Dao's query, every row whose originWidgetId equals widgetId gets its appWidgetId set
     * to nextId. Values are bound in placeholder order, so nextId goes to index 1 and widgetId to
     * index 2, the reverse of the parameter order. For example, updateWidgetIds(7, 12) binds 12
     * first, then 7.
     */
    override fun updateWidgetIds(widgetId: Int, nextId: Int) {
        __db.assertNotSuspendingTransaction()
        val _stmt = __preparedStmtOfUpdateWidgetIds.acquire()
        var _argIndex = 1
        _stmt.bindLong(_argIndex, nextId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, widgetId.toLong())
        // Binding happens before the transaction begins. If execution throws, finally still ends
        // the transaction unmarked and releases the statement.
        __db.beginTransaction()
        try {
            _stmt.j()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateWidgetIds.release(_stmt)
        }
    }

    /**
     * The only suspend method here. The unfiltered query and the row mapping run inside the
     * Callable given to CoroutinesRoom.a with a new CancellationSignal. It returns an empty list
     * for an empty table.
     */
    override suspend fun loadAllWidgets(): List<SportsWidget>? {
        val sql = "SELECT * FROM t_widget"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, sql)
        return CoroutinesRoom.a(__db, CancellationSignal(), object : Callable<List<SportsWidget>?> {
            override fun call(): List<SportsWidget> {
                val _cursor: Cursor = __db.query(_statement, null)
                try {
                    val _cursorIndexOfOriginWidgetId: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "originWidgetId")
                    val _cursorIndexOfAppWidgetId: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "appWidgetId")
                    val _cursorIndexOfContent: Int =
                        CursorUtils.getColumnIndexOrThrow(_cursor, "content")
                    val _result: MutableList<SportsWidget> =
                        ArrayList(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        // Both id columns go straight to the constructor as Int values. Content is
                        // the only column checked with isNull, so only it can end up null.
                        val _tmpOriginWidgetId: Int
                        _tmpOriginWidgetId = _cursor.getInt(_cursorIndexOfOriginWidgetId)
                        val _tmpAppWidgetId: Int
                        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId)
                        val _item: SportsWidget =
                            SportsWidget(_tmpOriginWidgetId, _tmpAppWidgetId)
                        val _tmpContent: String?
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent)
                        }
                        // Content is set after construction, because the constructor takes only
                        // the two ids.
                        _item.setContent(_tmpContent)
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
     * Returns the widget whose appWidgetId matches, or null when none does. Only the first row is
     * read, via moveToFirst. If several rows share the id, the rest are ignored, and which row
     * comes first is not fixed by the unordered query.
     */
    override fun getWidgetByAppWidgetId(appWidgetId: Int): SportsWidget? {
        val sql = "SELECT * FROM t_widget WHERE appWidgetId = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(1, sql)
        _statement.bindLong(1, appWidgetId.toLong())
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement, null)
        try {
            val _cursorIndexOfOriginWidgetId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "originWidgetId")
            val _cursorIndexOfAppWidgetId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "appWidgetId")
            val _cursorIndexOfContent: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "content")
            val _result: SportsWidget?
            if (_cursor.moveToFirst()) {
                val _tmpOriginWidgetId: Int
                _tmpOriginWidgetId = _cursor.getInt(_cursorIndexOfOriginWidgetId)
                val _tmpAppWidgetId: Int
                _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId)
                _result = SportsWidget(_tmpOriginWidgetId, _tmpAppWidgetId)
                val _tmpContent: String?
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent)
                }
                _result.setContent(_tmpContent)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.l()
        }
    }

    /**
     * Sets content on rows with the given appWidgetId. Content binds to index 1 and appWidgetId to
     * index 2, in the placeholder order of the Dao's UPDATE. When no row matches, the method does
     * not check for it, and the transaction still completes.
     */
    override fun updateWidgetContent(appWidgetId: Int, content: String) {
        __db.assertNotSuspendingTransaction()
        val _stmt = __preparedStmtOfUpdateWidgetContent.acquire()
        var _argIndex = 1
        _stmt.bindString(_argIndex, content)
        _argIndex = 2
        _stmt.bindLong(_argIndex, appWidgetId.toLong())
        __db.beginTransaction()
        try {
            _stmt.j()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateWidgetContent.release(_stmt)
        }
    }

    /**
     * Blocking twin of loadAllWidgets with identical mapping, returned as a mutable ArrayList.
     */
    override fun getAllWidgets(): ArrayList<SportsWidget> {
        val sql = "SELECT * FROM t_widget"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(0, sql)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement, null)
        try {
            val _cursorIndexOfOriginWidgetId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "originWidgetId")
            val _cursorIndexOfAppWidgetId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "appWidgetId")
            val _cursorIndexOfContent: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "content")
            val _result: ArrayList<SportsWidget> =
                ArrayList(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _tmpOriginWidgetId: Int
                _tmpOriginWidgetId = _cursor.getInt(_cursorIndexOfOriginWidgetId)
                val _tmpAppWidgetId: Int
                _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId)
                val _item: SportsWidget = SportsWidget(_tmpOriginWidgetId, _tmpAppWidgetId)
                val _tmpContent: String?
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent)
                }
                _item.setContent(_tmpContent)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.l()
        }
    }

    /**
     * Inserts one widget in its own transaction. If insert throws, setTransactionSuccessful is
     * skipped, so nothing is committed and the exception reaches the caller.
     */
    override fun insertWidget(sportsWidget: SportsWidget) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfSportsWidget.insert(sportsWidget)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Same lookup as getWidgetByAppWidgetId, but keyed on originWidgetId. The Int id is widened to
     * a Long and bound at index 1.
     */
    override fun getWidgetByOriginId(originWidgetId: Int): SportsWidget? {
        val sql = "SELECT * FROM t_widget WHERE originWidgetId = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.i(1, sql)
        _statement.bindLong(1, originWidgetId.toLong())
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement, null)
        try {
            val _cursorIndexOfOriginWidgetId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "originWidgetId")
            val _cursorIndexOfAppWidgetId: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "appWidgetId")
            val _cursorIndexOfContent: Int =
                CursorUtils.getColumnIndexOrThrow(_cursor, "content")
            // Null when the cursor has no first row, that is, when no widget has this
            // originWidgetId.
            val _result: SportsWidget?
            if (_cursor.moveToFirst()) {
                val _tmpOriginWidgetId: Int
                _tmpOriginWidgetId = _cursor.getInt(_cursorIndexOfOriginWidgetId)
                val _tmpAppWidgetId: Int
                _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId)
                _result = SportsWidget(_tmpOriginWidgetId, _tmpAppWidgetId)
                val _tmpContent: String?
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent)
                }
                _result.setContent(_tmpContent)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.l()
        }
    }
}
