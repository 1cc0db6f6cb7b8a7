/*
 * Gson type token for parsing a list of Shortcut.
 */
package com.miui.personalassistant.service.shortcut.utils

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.database.entity.shortcut.Shortcut

class ShortcutListType : TypeToken<List<Shortcut>>()
