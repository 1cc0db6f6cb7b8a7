/*
 * Lets Gson read JSON into a list of nullable strings.
 */
package com.miui.personalassistant.service.zalneza.common.communication

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the generic type that erasure would otherwise drop.
 */
class StringListTypeToken : TypeToken<List<String?>?>()
