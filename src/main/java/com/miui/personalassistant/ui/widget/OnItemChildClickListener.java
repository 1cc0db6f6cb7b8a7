/*
 * Callback for a click on a view inside a list item.
 */
package com.miui.personalassistant.ui.widget;

import android.view.View;

public interface OnItemChildClickListener<ViewHolder> {
    void onChildClicked(ViewHolder holder, View view, int position);
}
