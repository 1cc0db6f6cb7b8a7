/*
 * Keeps one nullable PreferenceViewHolder in a mutable field, initially null.
 */
package com.miui.personalassistant.service.travel.views

class ListenerHolder {
    var listener: androidx.preference.PreferenceViewHolder? = null
}
