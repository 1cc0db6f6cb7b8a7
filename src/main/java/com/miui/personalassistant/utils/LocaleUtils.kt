/*
 * Builds a country-language key from the default locale and tells whether it is one of three fixed
 * keys.
 */
package com.miui.personalassistant.utils

import java.util.Locale

object LocaleUtils {

    private const val US_ENGLISH = "US-en"

    private const val SIMPLIFIED_CHINESE = "CN-zh"

    private const val TRADITIONAL_CHINESE = "TW-zh"

    private const val SEPARATOR = "-"

    fun getLocaleString(): String {
        val localeString = Locale.getDefault()

        // For example, Locale.US gives "US-en". A locale with no country, such as plain English,
        // gives "-en", which matches none of the three keys.
        return localeString.country + SEPARATOR + localeString.language
    }

    fun isShortLanguage(): Boolean {
        val localeString = getLocaleString()

        return localeString == SIMPLIFIED_CHINESE || localeString == TRADITIONAL_CHINESE || US_ENGLISH == localeString
    }
}
