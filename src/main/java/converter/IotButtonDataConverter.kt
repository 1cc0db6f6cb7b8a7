package converter

import androidx.room.TypeConverter
import com.miui.personalassistant.service.zalneza.iot.entity.IotButtonData
import com.miui.personalassistant.utils.JsonUtils

/**
 * Room type converter of the IoT widget's button columns: an IotButtonData is stored as its JSON
 * text (iotButtonData, iotReverseButtonData) and read back from it.
 */
class IotButtonDataConverter {
    @TypeConverter
    fun toJson(data: IotButtonData?): String = JsonUtils.gson.toJson(data)

    @TypeConverter
    fun fromJson(json: String?): IotButtonData? = JsonUtils.gson.fromJson(json, IotButtonData::class.java)
}
