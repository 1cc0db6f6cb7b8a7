/*
 * Gson TypeToken capturing List<FlagLabel> so the generic type survives deserialization.
 */
package flag.label.token

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.flag.entity.FlagLabel

class FlagLabelListAltToken : TypeToken<List<FlagLabel>>()
