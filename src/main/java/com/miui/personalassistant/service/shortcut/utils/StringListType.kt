/*
 * Gson type token for parsing a list of strings.
 */
package com.miui.personalassistant.service.shortcut.utils

import com.google.gson.reflect.TypeToken

class StringListType : TypeToken<List<String>>()
