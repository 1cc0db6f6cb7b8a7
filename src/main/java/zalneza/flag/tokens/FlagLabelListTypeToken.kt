package zalneza.flag.tokens

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.flag.entity.FlagLabel

/**
 *
 * 用于解析FlagLabel列表的类型标记
 *
 */
class FlagLabelListTypeToken: TypeToken<List<FlagLabel>>()
