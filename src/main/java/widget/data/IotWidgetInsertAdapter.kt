/*
 * Binds an IotWidgetData into an INSERT OR REPLACE statement for the IotWidgetData table. Its 17
 * fields map to parameters 1 to 17 in the same column order the DAO's query reads back. Nullable
 * text fields bind SQL NULL when absent, the consumed flag binds 1 or 0, and both button-data
 * objects are serialized to JSON with the shared GsonUtil instance.
 */
package widget.data

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData
import com.miui.personalassistant.utils.GsonUtil

/**
 * Typed on Any, so bind casts each value and throws ClassCastException for anything other than
 * IotWidgetData.
 */
class IotWidgetInsertAdapter(val dao: IotWidgetDao_Impl,database: AppDatabase_Impl) : EntityInsertionAdapter<Any>(database) {
    /**
     * OR REPLACE makes a constraint conflict, such as a repeated key, replace the stored row
     * instead of failing the insert.
     */
    override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `IotWidgetData` (`instanceId`,`title`,`success_title`,`subTitle`,`success_sub_Title`,`title_color`,`title_color_dark`,`sub_title_color`,`sub_title_color_dark`,`exe_code`,`card_type`,`iotButtonData`,`related_topic`,`consumed`,`deviceIcon`,`deviceIconDark`,`iotReverseButtonData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(db: SupportSQLiteStatement, value: Any) {
        val iotWidgetData = value as IotWidgetData
        if (iotWidgetData.instanceId == null) {
            db.bindNull(1)
        } else {
            db.bindString(1, iotWidgetData.instanceId)
        }
        if (iotWidgetData.title == null) {
            db.bindNull(2)
        } else {
            db.bindString(2, iotWidgetData.title)
        }
        if (iotWidgetData.success_title == null) {
            db.bindNull(3)
        } else {
            db.bindString(3, iotWidgetData.success_title)
        }
        if (iotWidgetData.subTitle == null) {
            db.bindNull(4)
        } else {
            db.bindString(4, iotWidgetData.subTitle)
        }
        if (iotWidgetData.success_sub_Title == null) {
            db.bindNull(5)
        } else {
            db.bindString(5, iotWidgetData.success_sub_Title)
        }
        if (iotWidgetData.title_color == null) {
            db.bindNull(6)
        } else {
            db.bindString(6, iotWidgetData.title_color)
        }
        if (iotWidgetData.title_color_dark == null) {
            db.bindNull(7)
        } else {
            db.bindString(7, iotWidgetData.title_color_dark)
        }
        if (iotWidgetData.sub_title_color == null) {
            db.bindNull(8)
        } else {
            db.bindString(8, iotWidgetData.sub_title_color)
        }
        if (iotWidgetData.sub_title_color_dark == null) {
            db.bindNull(9)
        } else {
            db.bindString(9, iotWidgetData.sub_title_color_dark)
        }
        // The Int code is widened to Long, since bindLong is the integer bind
        // SupportSQLiteStatement offers.
        db.bindLong(10,iotWidgetData.exe_code.toLong())
        if (iotWidgetData.card_type == null) {
            db.bindNull(11)
        } else {
            db.bindString(11, iotWidgetData.card_type)
        }
        // Button data columns are stored as JSON
        val gson: Gson = GsonUtil.gson
        // Gson writes a null object as the text "null", so this column is never SQL NULL. Reading
        // that text back with fromJson yields null again.
        db.bindString(12, gson.toJson(iotWidgetData.iotButtonData))
        if (iotWidgetData.related_topic == null) {
            db.bindNull(13)
        } else {
            db.bindString(13, iotWidgetData.related_topic)
        }
        // true binds 1 and false binds 0, which the query reads back by testing for non-zero.
        db.bindLong(14, (if (iotWidgetData.consumed) 1 else 0).toLong())
        if (iotWidgetData.deviceIcon == null) {
            db.bindNull(15)
        } else {
            db.bindString(15, iotWidgetData.deviceIcon)
        }
        if (iotWidgetData.deviceIconDark == null) {
            db.bindNull(16)
        } else {
            db.bindString(16, iotWidgetData.deviceIconDark)
        }
        // Bound last, to match the 17th placeholder in createQuery.
        db.bindString(17, gson.toJson(iotWidgetData.iotReverseButtonData))
    }
}
