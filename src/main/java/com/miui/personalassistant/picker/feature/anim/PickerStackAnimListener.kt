/*
 * Declares an interface that has no members.
 */
package com.miui.personalassistant.picker.feature.anim

interface PickerStackAnimListener {

}
