/*
 * Checked-change listener base that carries a data item and position for callbacks.
 */
package com.miui.personalassistant.favorite.ui.widget;

import android.widget.CompoundButton;

/**
 * 选择监听将数据带出
 */
public abstract class OnCheckedChangeDataListener<T> implements CompoundButton.OnCheckedChangeListener {
    public T data;
    public int pos;
}
