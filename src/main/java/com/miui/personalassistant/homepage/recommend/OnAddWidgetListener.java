package com.miui.personalassistant.homepage.recommend;

/**
 * Declares no methods, so implementing it requires no behavior.
 */
public interface OnAddWidgetListener {
}
