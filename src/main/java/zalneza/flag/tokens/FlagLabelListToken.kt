/*
 * Captures MutableList<FlagLabel> as a generic type Gson can deserialize into.
 */
package zalneza.flag.tokens

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.flag.entity.FlagLabel

class FlagLabelListToken: TypeToken<MutableList<FlagLabel>>()
