package com.miui.personalassistant.service.travel.base

import app.config.ActionBarConfig
import app.config.ActionBarOptions

import miuix.appcompat.app.ActionBar
import miuix.appcompat.app.strategy.CommonActionBarStrategy

class TravelActionBarStrategy : CommonActionBarStrategy() {

    /**
     * [isExpandState] ，true为扩展，false为收缩。
     */
    private var isExpandState: Boolean = true

    /**
     * [allowCollapse] 是否允许折叠
     * true ： 可以，
     * false：不可以，强制折叠
     */
    private var allowCollapse: Boolean = true

    override fun config(
        actionBar: ActionBar?,
        options: ActionBarOptions?
    ): ActionBarConfig {
        // A fresh config is used when the parent returns null. The stored flags then overwrite depth
        // and enabled, with expanded mapping to 2 and collapsed to 0.
        val config = super.config(actionBar, options) ?: ActionBarConfig()
        config.depth = if (isExpandState) 2 else 0
        config.enabled = allowCollapse
        return config
    }

    fun setActionBarExpandState(isExpandState: Boolean) {
        this.isExpandState = isExpandState
    }

    fun allowActionBarCollapse(allowCollapse: Boolean) {
        this.allowCollapse = allowCollapse
    }
}
