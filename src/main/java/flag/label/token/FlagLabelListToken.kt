/*
 * Another Gson TypeToken capturing List<FlagLabel>, the same type as FlagLabelListAltToken.
 */
package flag.label.token

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.flag.entity.FlagLabel

class FlagLabelListToken : TypeToken<List<FlagLabel>>()
