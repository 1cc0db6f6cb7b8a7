/*
 * Holds only one private string constant, which no other file can see.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

private const val TAG = "EditItemViewsHolder"
