package com.miui.personalassistant.base.widget.adapter;

/**
 * Callback that reports a checkbox change with its item and position.
 */
public interface OnCheckedChangeListener<T> {

    void onCheckedChanged(boolean isChecked, T data, int position);
}
