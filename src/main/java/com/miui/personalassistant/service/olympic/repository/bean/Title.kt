/*
 * Title text plus an Action, whose h5Url the widget uses for title clicks.
 */
package com.miui.personalassistant.service.olympic.repository.bean

data class Title(val action: Action, val name: String)
