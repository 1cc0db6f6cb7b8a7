package iot.db

import androidx.room.EntityInsertionAdapter
import c1.f_2
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.iot.entity.IotButtonData
import com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData
import com.miui.personalassistant.utils.JsonUtils
import converter.IotButtonDataConverter

class IotWidgetInsertAdapter(
    val owner: IotWidgetDao_Impl,
    roomDatabase: AppDatabase_Impl
) : EntityInsertionAdapter<IotWidgetData>(roomDatabase) {

    override fun createQuery(): String {
        // Parameter indexes in bind follow this column order (1 = instanceId ... 17 =
        // iotReverseButtonData), so a column change must update both places.
        return "INSERT OR REPLACE INTO `IotWidgetData` (`instanceId`,`title`,`success_title`,`subTitle`,`success_sub_Title`,`title_color`,`title_color_dark`,`sub_title_color`,`sub_title_color_dark`,`exe_code`,`card_type`,`iotButtonData`,`related_topic`,`consumed`,`deviceIcon`,`deviceIconDark`,`iotReverseButtonData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(
        statement: f_2,
        value: IotWidgetData
    ) {
        if (value.instanceId == null) {
            statement.Y(1)
        } else {
            statement.L(1, value.instanceId)
        }
        if (value.title == null) {
            statement.Y(2)
        } else {
            statement.L(2, value.title)
        }
        if (value.success_title == null) {
            statement.Y(3)
        } else {
            statement.L(3, value.success_title)
        }
        if (value.subTitle == null) {
            statement.Y(4)
        } else {
            statement.L(4, value.subTitle)
        }
        if (value.success_sub_Title == null) {
            statement.Y(5)
        } else {
            statement.L(5, value.success_sub_Title)
        }
        if (value.title_color == null) {
            statement.Y(6)
        } else {
            statement.L(6, value.title_color)
        }
        if (value.title_color_dark == null) {
            statement.Y(7)
        } else {
            statement.L(7, value.title_color_dark)
        }
        if (value.sub_title_color == null) {
            statement.Y(8)
        } else {
            statement.L(8, value.sub_title_color)
        }
        if (value.sub_title_color_dark == null) {
            statement.Y(9)
        } else {
            statement.L(9, value.sub_title_color_dark)
        }
        // exe_code is always bound as a number, never as null.
        statement.Q(10, value.exe_code.toLong())
        if (value.card_type == null) {
            statement.Y(11)
        } else {
            statement.L(11, value.card_type)
        }
        val tmpConverter: IotButtonDataConverter? = this.owner.converter
        val tmpButtonData: IotButtonData? = value.iotButtonData
        // Gson serialises a null object as the text "null", so this column always receives a
        // string.
        statement.L(12, JsonUtils.gson.toJson(tmpButtonData))
        if (value.related_topic == null) {
            statement.Y(13)
        } else {
            statement.L(13, value.related_topic)
        }
        // A null consumed is stored as 0, the same as false.
        statement.Q(14, (if (value.consumed == true) 1 else 0).toLong())
        if (value.deviceIcon == null) {
            statement.Y(15)
        } else {
            statement.L(15, value.deviceIcon)
        }
        if (value.deviceIconDark == null) {
            statement.Y(16)
        } else {
            statement.L(16, value.deviceIconDark)
        }
        val tmpReverseButtonData: IotButtonData? = value.iotReverseButtonData
        statement.L(17, JsonUtils.gson.toJson(tmpReverseButtonData))
    }
}
