/*
 * Lazy initializer that returns the holder's activity LayoutInflater each time it is invoked.
 */
package com.miui.personalassistant.service.travel.views

import android.view.LayoutInflater

class LayoutInflaterProvider(private val holder: BaseSheetHolder) : () -> LayoutInflater {
    override fun invoke(): LayoutInflater {
        return holder.activity.layoutInflater
    }
}
