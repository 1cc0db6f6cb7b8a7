/*
 * Checkbox listener whose pos and data fields are refreshed on each bind.
 */
package com.miui.personalassistant.base.widget.adapter;

import android.widget.CompoundButton;

public abstract class OnCheckedChangeDataListener<T> implements CompoundButton.OnCheckedChangeListener {

    public int pos;
    public T data;
}
