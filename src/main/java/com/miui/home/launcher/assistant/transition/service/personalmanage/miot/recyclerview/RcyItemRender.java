/*
 * Renders one view type: gives its layout, binds a model to a holder and hears visibility changes.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview;

import androidx.annotation.LayoutRes;

public interface RcyItemRender<T extends RcyModel> {

    @LayoutRes
    int onGetItemLayoutId();

    void onBindData(RcyHolder holder, int position, T itemData);

    void onVisibilityChanged(boolean isVisibleToUser);
}
