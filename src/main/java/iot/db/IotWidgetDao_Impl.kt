/*
 * Carries out IotWidgetDao against AppDatabase_Impl with Room's helpers. insert hands the entity
 * to IotWidgetInsertAdapter inside a transaction; deleteByInstanceId takes the shared statement
 * from deleteAdapter, binds the id, runs it in a transaction and hands it back. query binds the id
 * into a pooled RoomSQLiteQuery, maps the first row column by column into IotWidgetData, and turns
 * the two JSON columns back into IotButtonData with Gson. Each method runs Room's
 * suspending-transaction check before touching the database and frees its cursor or statement in a
 * finally block.
 */
package iot.db

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.db.SupportSQLiteStatement
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.iot.entity.IotButtonData
import com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelDeleteQuery
import com.miui.personalassistant.utils.JsonUtils
import converter.IotButtonDataConverter

/**
 * Built with the database it serves; both adapters are made in init from that same instance, and
 * the insert adapter keeps a reference back to this object.
 */
class IotWidgetDao_Impl(
    val database: AppDatabase_Impl
) : IotWidgetDao {
    /**
     * Read by IotWidgetInsertAdapter through its owner reference.
     */
    val converter: IotButtonDataConverter = IotButtonDataConverter()
    val insertAdapter: IotWidgetInsertAdapter
    /**
     * Shared statement reused by every deleteByInstanceId call; each acquire must be paired with a
     * release.
     */
    val deleteAdapter: SmsTravelDeleteQuery

    init {
        this.insertAdapter = IotWidgetInsertAdapter(this, database)
        this.deleteAdapter = SmsTravelDeleteQuery(database, 1)
    }

    override fun insert(data: IotWidgetData) {
        // Room's guard: it throws when a suspending transaction is active, as this blocking call
        // cannot take part in it.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // write back, leaving the table unchanged.
            insertAdapter.insert(data)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun deleteByInstanceId(instanceId: String) {
        database.assertNotSuspendingTransaction()
        // The same statement object is reused across calls, and its single placeholder is bound
        // below.
        val stmt: SupportSQLiteStatement = deleteAdapter.acquire()
        if (instanceId == null) {
            stmt.bindNull(1)
        } else {
            stmt.bindString(1, instanceId)
        }
        database.beginTransaction()
        try {
            // An id with no matching row changes nothing and does not fail.
            stmt.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            // Released after the transaction ends, even on failure, so the next call can reuse the
            // statement.
            deleteAdapter.release(stmt)
        }
    }

    override fun query(instanceId: String): IotWidgetData? {
        val sql = "SELECT * FROM IotWidgetData WHERE instanceId = ?"
        // 1 is the number of bind arguments; the query object comes from Room's pool and goes back
        // through release.
        val statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(sql, 1)
        if (instanceId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, instanceId)
        }
        database.assertNotSuspendingTransaction()
        // The null argument means no cancellation signal is attached.
        val cursor: Cursor = database.query(statement, null)
        try {
            // Indices are looked up by column name, so the table's column order does not matter; a
            // missing column throws IllegalArgumentException before any row is read.
            val _cursorIndexOfInstanceId: Int = getColumnIndexOrThrow(cursor, "instanceId")
            val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(cursor, "title")
            val _cursorIndexOfSuccessTitle: Int = getColumnIndexOrThrow(cursor, "success_title")
            val _cursorIndexOfSubTitle: Int = getColumnIndexOrThrow(cursor, "subTitle")
            val _cursorIndexOfSuccessSubTitle: Int =
                getColumnIndexOrThrow(cursor, "success_sub_Title")
            val _cursorIndexOfTitleColor: Int = getColumnIndexOrThrow(cursor, "title_color")
            val _cursorIndexOfTitleColorDark: Int =
                getColumnIndexOrThrow(cursor, "title_color_dark")
            val _cursorIndexOfSubTitleColor: Int =
                getColumnIndexOrThrow(cursor, "sub_title_color")
            val _cursorIndexOfSubTitleColorDark: Int =
                getColumnIndexOrThrow(cursor, "sub_title_color_dark")
            val _cursorIndexOfExeCode: Int = getColumnIndexOrThrow(cursor, "exe_code")
            val _cursorIndexOfCardType: Int = getColumnIndexOrThrow(cursor, "card_type")
            val _cursorIndexOfIotButtonData: Int =
                getColumnIndexOrThrow(cursor, "iotButtonData")
            val _cursorIndexOfRelatedTopic: Int =
                getColumnIndexOrThrow(cursor, "related_topic")
            val _cursorIndexOfConsumed: Int = getColumnIndexOrThrow(cursor, "consumed")
            val _cursorIndexOfDeviceIcon: Int = getColumnIndexOrThrow(cursor, "deviceIcon")
            val _cursorIndexOfDeviceIconDark: Int =
                getColumnIndexOrThrow(cursor, "deviceIconDark")
            val _cursorIndexOfIotReverseButtonData: Int =
                getColumnIndexOrThrow(cursor, "iotReverseButtonData")
            // Only the first row is read; an empty cursor gives null.
            var _result: IotWidgetData?
            if (cursor.moveToFirst()) {
                // Every text column follows this pattern: SQL NULL becomes Kotlin null, anything
                // else is read as a string.
                var _tmpInstanceId: String?
                if (cursor.isNull(_cursorIndexOfInstanceId)) {
                    _tmpInstanceId = null
                } else {
                    _tmpInstanceId = cursor.getString(_cursorIndexOfInstanceId)
                }
                var _tmpTitle: String?
                if (cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null
                } else {
                    _tmpTitle = cursor.getString(_cursorIndexOfTitle)
                }
                var _tmpSuccess_title: String?
                if (cursor.isNull(_cursorIndexOfSuccessTitle)) {
                    _tmpSuccess_title = null
                } else {
                    _tmpSuccess_title = cursor.getString(_cursorIndexOfSuccessTitle)
                }
                var _tmpSubTitle: String?
                if (cursor.isNull(_cursorIndexOfSubTitle)) {
                    _tmpSubTitle = null
                } else {
                    _tmpSubTitle = cursor.getString(_cursorIndexOfSubTitle)
                }
                var _tmpSuccess_sub_Title: String?
                if (cursor.isNull(_cursorIndexOfSuccessSubTitle)) {
                    _tmpSuccess_sub_Title = null
                } else {
                    _tmpSuccess_sub_Title = cursor.getString(_cursorIndexOfSuccessSubTitle)
                }
                var _tmpTitle_color: String?
                if (cursor.isNull(_cursorIndexOfTitleColor)) {
                    _tmpTitle_color = null
                } else {
                    _tmpTitle_color = cursor.getString(_cursorIndexOfTitleColor)
                }
                var _tmpTitle_color_dark: String?
                if (cursor.isNull(_cursorIndexOfTitleColorDark)) {
                    _tmpTitle_color_dark = null
                } else {
                    _tmpTitle_color_dark = cursor.getString(_cursorIndexOfTitleColorDark)
                }
                var _tmpSub_title_color: String?
                if (cursor.isNull(_cursorIndexOfSubTitleColor)) {
                    _tmpSub_title_color = null
                } else {
                    _tmpSub_title_color = cursor.getString(_cursorIndexOfSubTitleColor)
                }
                var _tmpSub_title_color_dark: String?
                if (cursor.isNull(_cursorIndexOfSubTitleColorDark)) {
                    _tmpSub_title_color_dark = null
                } else {
                    _tmpSub_title_color_dark = cursor.getString(_cursorIndexOfSubTitleColorDark)
                }
                // exe_code is read as a plain Int with no null check.
                val _tmpExe_code: Int = cursor.getInt(_cursorIndexOfExeCode)
                var _tmpCard_type: String?
                if (cursor.isNull(_cursorIndexOfCardType)) {
                    _tmpCard_type = null
                } else {
                    _tmpCard_type = cursor.getString(_cursorIndexOfCardType)
                }
                var _tmp: String?
                if (cursor.isNull(_cursorIndexOfIotButtonData)) {
                    _tmp = null
                } else {
                    _tmp = cursor.getString(_cursorIndexOfIotButtonData)
                }
                val _tmpIotButtonData: IotButtonData
                // Gson turns a null string, or the stored text "null", into null; otherwise the
                // JSON is parsed into IotButtonData, and malformed JSON throws
                // JsonSyntaxException.
                _tmpIotButtonData = JsonUtils.gson.fromJson(_tmp, IotButtonData::class.java)
                var _tmpRelated_topic: String?
                if (cursor.isNull(_cursorIndexOfRelatedTopic)) {
                    _tmpRelated_topic = null
                } else {
                    _tmpRelated_topic = cursor.getString(_cursorIndexOfRelatedTopic)
                }
                val _tmpConsumed: Boolean
                val _tmpConsumedValue: Int = cursor.getInt(_cursorIndexOfConsumed)
                // Stored as an integer flag: 0 gives false, and 1 or any other non-zero value
                // gives true.
                _tmpConsumed = _tmpConsumedValue != 0
                var _tmpDeviceIcon: String?
                if (cursor.isNull(_cursorIndexOfDeviceIcon)) {
                    _tmpDeviceIcon = null
                } else {
                    _tmpDeviceIcon = cursor.getString(_cursorIndexOfDeviceIcon)
                }
                var _tmpDeviceIconDark: String?
                if (cursor.isNull(_cursorIndexOfDeviceIconDark)) {
                    _tmpDeviceIconDark = null
                } else {
                    _tmpDeviceIconDark = cursor.getString(_cursorIndexOfDeviceIconDark)
                }
                val _tmpReverseJson: String?
                if (cursor.isNull(_cursorIndexOfIotReverseButtonData)) {
                    _tmpReverseJson = null
                } else {
                    _tmpReverseJson = cursor.getString(_cursorIndexOfIotReverseButtonData)
                }
                val _tmpIotReverseButtonData: IotButtonData
                // Same JSON handling as iotButtonData, applied to the reverse button column.
                _tmpIotReverseButtonData = JsonUtils.gson.fromJson(
                    _tmpReverseJson,
                    IotButtonData::class.java
                )
                // The !! on instanceId throws NullPointerException if the row's instanceId is
                // NULL.
                _result = IotWidgetData(
                    _tmpInstanceId!!,
                    _tmpTitle,
                    _tmpSuccess_title,
                    _tmpSubTitle,
                    _tmpSuccess_sub_Title,
                    _tmpTitle_color,
                    _tmpTitle_color_dark,
                    _tmpSub_title_color,
                    _tmpSub_title_color_dark,
                    _tmpExe_code,
                    _tmpCard_type,
                    _tmpIotButtonData,
                    _tmpRelated_topic,
                    _tmpConsumed,
                    _tmpDeviceIcon,
                    _tmpDeviceIconDark,
                    _tmpIotReverseButtonData
                )
            } else {
                _result = null
            }
            return _result
        } finally {
            // The cursor is closed and the query returned to Room's pool on every path, including
            // a throw while mapping.
            cursor.close()
            statement.release()
        }
    }
}
