package com.miui.personalassistant.homepage.cell.drag;

import app.activity.guard.TouchInterceptor;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.utils.SystemKeyEventReceiver;

/**
 * 拖拽宿主抽象，定义拖拽模块对外部组件的依赖契约。
 * <p>
 * 拖拽控制器需要宿主提供以下能力：
 * <ul>
 *   <li>{@link AssistantOverlayWindow.OverlayOpenListener} - 监听助手覆盖层打开事件</li>
 *   <li>{@link SystemKeyEventReceiver.KeyEventListener} - 监听系统按键事件</li>
 *   <li>{@link TouchInterceptor} - 提供触摸事件拦截能力</li>
 * </ul>
 */
public interface DragHost extends AssistantOverlayWindow.OverlayOpenListener, SystemKeyEventReceiver.SystemKeyListener, TouchInterceptor {
}
