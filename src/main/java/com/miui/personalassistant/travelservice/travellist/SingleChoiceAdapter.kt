package com.miui.personalassistant.travelservice.travellist

import android.content.Context
import android.widget.ArrayAdapter
import com.miui.personalassistant.R

/**
 * The arrival station menu's rows: one single-choice row per station name.
 */
class SingleChoiceAdapter(context: Context, stations: List<String>?) :
    ArrayAdapter<String>(context, R.layout.miuix_appcompat_select_dropdown_popup_singlechoice, stations ?: emptyList())
