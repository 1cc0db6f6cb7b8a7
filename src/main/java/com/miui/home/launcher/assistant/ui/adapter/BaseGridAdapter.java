/*
 * Adds a mutable span value on top of the list adapter base for grid layouts to read through
 * getSpan; nothing here checks that it is positive.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;

import com.miui.personalassistant.favorite.adapter.BaseListAdapter;

import java.util.List;

public abstract class BaseGridAdapter<T, K> extends BaseListAdapter<T, K> {
    private int mSpan;

    public BaseGridAdapter(Context context, List<T> datas, int span) {
        super(context, datas);
        this.mSpan = span;
    }

    public int getSpan() {
        return this.mSpan;
    }

    public void setSpan(int span) {
        this.mSpan = span;
    }

}
