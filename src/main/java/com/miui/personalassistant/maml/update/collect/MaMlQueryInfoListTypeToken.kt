/*
 * Supplies List<MaMlQueryInfo> as a Gson type so parsing keeps the element type.
 */
package com.miui.personalassistant.maml.update.collect

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.maml.update.entity.MaMlQueryInfo

class MaMlQueryInfoListTypeToken : TypeToken<List<MaMlQueryInfo>>()
