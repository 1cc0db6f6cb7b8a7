/*
 * Abstract view attach-state listener that carries a public position and data item.
 */
package com.miui.personalassistant.base.widget;

import android.view.View;

public abstract class OnItemAttachStateChangeListener<T> implements View.OnAttachStateChangeListener {
    public int pos;
    public T data;
}
