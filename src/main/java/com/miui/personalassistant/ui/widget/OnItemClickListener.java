package com.miui.personalassistant.ui.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * 该接口主要是给item加入事件
 */
public interface OnItemClickListener {
    /**
     *
     * @param v parent
     * @param view view
     * @param position position
     */
    void onItemClick(ViewGroup v,View view, int position);
}
