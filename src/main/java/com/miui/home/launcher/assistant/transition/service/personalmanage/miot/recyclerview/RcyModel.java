/*
 * Base row model; viewType picks the render and decides grid spacing, both fixed at construction.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview;

public abstract class RcyModel {
    public final int viewType;
    public final int spanSize;

    public RcyModel(int viewType, int spanSize) {
        this.viewType = viewType;
        this.spanSize = spanSize;
    }
}
