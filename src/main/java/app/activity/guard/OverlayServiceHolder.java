/*
 * Holds two overlay service references, which may be the same object, plus a SparseArray cache
 * that starts empty for each holder.
 */
package app.activity.guard;

import android.util.SparseArray;

import com.miui.personalassistant.core.overlay.AssistantOverlayService;

/**
 * 保存 overlay 服务引用及其缓存的容器。
 */
public final class OverlayServiceHolder {

    public final AssistantOverlayService overlayService;

    public final SparseArray widgetCache;

    public final AssistantOverlayService contextService;

    public OverlayServiceHolder(AssistantOverlayService service, AssistantOverlayService contextService) {
        this.overlayService = service;
        this.widgetCache = new SparseArray<>();
        this.contextService = contextService;
    }

}
