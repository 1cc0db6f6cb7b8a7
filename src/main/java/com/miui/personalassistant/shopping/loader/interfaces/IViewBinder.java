/*
 * Contract for binding a bean's data onto a view of type A.
 */
package com.miui.personalassistant.shopping.loader.interfaces;

import android.view.View;

/**
 * 定义如何绑定
 */
public interface IViewBinder<A extends View, B> {
    void bindView(A view, B bean);
}
