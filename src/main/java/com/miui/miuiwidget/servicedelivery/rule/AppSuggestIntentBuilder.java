package com.miui.miuiwidget.servicedelivery.rule;

import androidx.annotation.NonNull;

import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;

/**
 * 应用智能推荐默认卡片构造器。
 */
public interface AppSuggestIntentBuilder {

    /**
     * 构造应用智能推荐默认的 2x2 卡片。
     *
     * @return 应用智能推荐的服务卡片信息
     */
    @NonNull
    IntentServiceInfo build();

    /** Whether the app-suggest card may be put into the list at all. */
    default boolean isInsertAllowed() {
        return true;
    }

    /** Whether the app-suggest card goes first rather than second. */
    default boolean insertAtFirst() {
        return false;
    }
}
