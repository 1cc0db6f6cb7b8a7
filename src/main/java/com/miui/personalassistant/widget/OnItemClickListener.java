/*
 * Callback receiving the container, the clicked child and its position.
 */
package com.miui.personalassistant.widget;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup viewGroup, View view, int i);
}
