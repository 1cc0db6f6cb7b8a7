/*
 * Binds an IotWidgetData into Room's INSERT OR REPLACE statement for the IotWidgetData table, used
 * by IotWidgetDao_Impl.insert. Room prepares the SQL from createQuery and calls bind for each
 * entity: nullable text fields become SQL NULL, exe_code and consumed become integers, and both
 * button fields are written as Gson JSON.
 */
package iot.db

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.iot.entity.IotButtonData
import com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData
import com.miui.personalassistant.utils.JsonUtils
import converter.IotButtonDataConverter

/**
 * owner is the DAO that creates this adapter.
 */
class IotWidgetInsertAdapter(
    val owner: IotWidgetDao_Impl,
    roomDatabase: AppDatabase_Impl
) : EntityInsertionAdapter<IotWidgetData>(roomDatabase) {

    /**
     * 17 columns and 17 placeholders; bind's indices 1 to 17 follow this column order, so adding a
     * column means changing both.
     */
    override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `IotWidgetData` (`instanceId`,`title`,`success_title`,`subTitle`,`success_sub_Title`,`title_color`,`title_color_dark`,`sub_title_color`,`sub_title_color_dark`,`exe_code`,`card_type`,`iotButtonData`,`related_topic`,`consumed`,`deviceIcon`,`deviceIconDark`,`iotReverseButtonData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(
        statement: SupportSQLiteStatement,
        value: IotWidgetData
    ) {
        // Placeholders are 1-based; each null text field gets bindNull, not an empty string.
        if (value.instanceId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, value.instanceId)
        }
        if (value.title == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, value.title!!)
        }
        if (value.success_title == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, value.success_title!!)
        }
        if (value.subTitle == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, value.subTitle!!)
        }
        if (value.success_sub_Title == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, value.success_sub_Title!!)
        }
        if (value.title_color == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, value.title_color)
        }
        if (value.title_color_dark == null) {
            statement.bindNull(7)
        } else {
            statement.bindString(7, value.title_color_dark)
        }
        if (value.sub_title_color == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, value.sub_title_color)
        }
        if (value.sub_title_color_dark == null) {
            statement.bindNull(9)
        } else {
            statement.bindString(9, value.sub_title_color_dark)
        }
        // exe_code is widened to Long, which SQLite stores as an integer.
        statement.bindLong(10, value.exe_code.toLong())
        if (value.card_type == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(11, value.card_type)
        }
        val tmpConverter: IotButtonDataConverter? = this.owner.converter
        val tmpButtonData: IotButtonData? = value.iotButtonData
        // Gson writes a null button as the text "null", never as SQL NULL, and query's fromJson
        // reads that text back as null.
        statement.bindString(12, JsonUtils.gson.toJson(tmpButtonData))
        if (value.related_topic == null) {
            statement.bindNull(13)
        } else {
            statement.bindString(13, value.related_topic)
        }
        // The == true test binds 1 for true and 0 for anything else.
        statement.bindLong(14, (if (value.consumed == true) 1 else 0).toLong())
        if (value.deviceIcon == null) {
            statement.bindNull(15)
        } else {
            statement.bindString(15, value.deviceIcon)
        }
        if (value.deviceIconDark == null) {
            statement.bindNull(16)
        } else {
            statement.bindString(16, value.deviceIconDark)
        }
        val tmpReverseButtonData: IotButtonData? = value.iotReverseButtonData
        // Same JSON encoding as column 12, for the reverse button data.
        statement.bindString(17, JsonUtils.gson.toJson(tmpReverseButtonData))
    }
}
