/*
 * Data class wrapping one list of package strings, with generated equals, hashCode and copy.
 */
package com.miui.personalassistant.service.shopping.model.bean

data class AppPackagesResult(val appPackages: List<String>)
