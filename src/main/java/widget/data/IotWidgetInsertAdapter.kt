package widget.data

import androidx.room.EntityInsertionAdapter
import c1.f_2
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData
import com.miui.personalassistant.utils.GsonUtil

/**
 * Fills the 17 placeholders of an INSERT OR REPLACE, so a row conflicting on a unique key replaces
 * the existing one.
 */
class IotWidgetInsertAdapter(val dao: IotWidgetDao_Impl,database: AppDatabase_Impl) : EntityInsertionAdapter<Any>(database) {
    override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `IotWidgetData` (`instanceId`,`title`,`success_title`,`subTitle`,`success_sub_Title`,`title_color`,`title_color_dark`,`sub_title_color`,`sub_title_color_dark`,`exe_code`,`card_type`,`iotButtonData`,`related_topic`,`consumed`,`deviceIcon`,`deviceIconDark`,`iotReverseButtonData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(db: f_2, value: Any) {
        // Any value other than IotWidgetData throws ClassCastException here.
        val iotWidgetData = value as IotWidgetData
        // Indexes are 1-based and follow the column list order; each nullable text field takes Z
        // when null and M otherwise.
        if (iotWidgetData.instanceId == null) {
            app.cache.list.Z(1)
        } else {
            app.cache.list.M(1, iotWidgetData.instanceId)
        }
        if (iotWidgetData.title == null) {
            app.cache.list.Z(2)
        } else {
            app.cache.list.M(2, iotWidgetData.title)
        }
        if (iotWidgetData.success_title == null) {
            app.cache.list.Z(3)
        } else {
            app.cache.list.M(3, iotWidgetData.success_title)
        }
        if (iotWidgetData.subTitle == null) {
            app.cache.list.Z(4)
        } else {
            app.cache.list.M(4, iotWidgetData.subTitle)
        }
        if (iotWidgetData.success_sub_Title == null) {
            app.cache.list.Z(5)
        } else {
            app.cache.list.M(5, iotWidgetData.success_sub_Title)
        }
        if (iotWidgetData.title_color == null) {
            app.cache.list.Z(6)
        } else {
            app.cache.list.M(6, iotWidgetData.title_color)
        }
        if (iotWidgetData.title_color_dark == null) {
            app.cache.list.Z(7)
        } else {
            app.cache.list.M(7, iotWidgetData.title_color_dark)
        }
        if (iotWidgetData.sub_title_color == null) {
            app.cache.list.Z(8)
        } else {
            app.cache.list.M(8, iotWidgetData.sub_title_color)
        }
        if (iotWidgetData.sub_title_color_dark == null) {
            app.cache.list.Z(9)
        } else {
            app.cache.list.M(9, iotWidgetData.sub_title_color_dark)
        }
        // exe_code and consumed are bound as integers with no null branch; consumed is stored as 1
        // or 0.
        com.miui.personalassistant.R(10,iotWidgetData.exe_code.toLong())
        if (iotWidgetData.card_type == null) {
            app.cache.list.Z(11)
        } else {
            app.cache.list.M(11, iotWidgetData.card_type)
        }
        // Button data columns are stored as JSON
        val gson: Gson = GsonUtil.gson
        // Gson writes a null object as the text "null", so both button columns always get a
        // string.
        app.cache.list.M(12, gson.toJson(iotWidgetData.iotButtonData))
        if (iotWidgetData.related_topic == null) {
            app.cache.list.Z(13)
        } else {
            app.cache.list.M(13, iotWidgetData.related_topic)
        }
        com.miui.personalassistant.R(14, (if (iotWidgetData.consumed) 1 else 0).toLong())
        if (iotWidgetData.deviceIcon == null) {
            app.cache.list.Z(15)
        } else {
            app.cache.list.M(15, iotWidgetData.deviceIcon)
        }
        if (iotWidgetData.deviceIconDark == null) {
            app.cache.list.Z(16)
        } else {
            app.cache.list.M(16, iotWidgetData.deviceIconDark)
        }
        app.cache.list.M(17, gson.toJson(iotWidgetData.iotReverseButtonData))
    }
}
