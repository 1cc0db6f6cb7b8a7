/*
 * Contract for dropping a local-id binding stored under a possibly null key.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

interface UnBindLocalIdRelation {
    fun unbindLocalId(idKey: String?)
}
