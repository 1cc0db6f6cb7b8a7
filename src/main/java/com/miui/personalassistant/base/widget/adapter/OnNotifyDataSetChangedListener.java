package com.miui.personalassistant.base.widget.adapter;

import java.util.List;

/**
 * Single-method callback interface that receives a list of elements.
 */
public interface OnNotifyDataSetChangedListener<E> {
    void onNotifyDataSetChanged(List<E> data);
}
