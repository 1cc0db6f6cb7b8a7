/*
 * Gson type token for parsing a JSON array into a list of OriginShortcutGroup.
 */
package com.miui.personalassistant.service.shortcut.utils

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.database.entity.shortcut.OriginShortcutGroup

class OriginShortcutGroupListType : TypeToken<List<OriginShortcutGroup>>()
