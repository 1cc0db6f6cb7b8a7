/*
 * Gives Gson the runtime List<Shortcut> type for parsing shortcut JSON.
 */
package com.miui.personalassistant.service.prinorix.page

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.database.entity.shortcut.Shortcut

class ShortcutListTypeToken : TypeToken<List<Shortcut>>()
