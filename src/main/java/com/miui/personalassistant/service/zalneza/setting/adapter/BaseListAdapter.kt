/*
 * Base RecyclerView adapter whose item count always mirrors the size of its public items list.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表的Adapter基类
 * 封装列表数据源
 */
abstract class BaseListAdapter<VH : RecyclerView.ViewHolder, Item> : RecyclerView.Adapter<VH>() {

    val items: ArrayList<Item> = ArrayList<Item>()

    /**
     * Final, so subclasses cannot report a count that differs from items.
     */
    @Override
    final override fun getItemCount(): Int {
        return items.size
    }

}
