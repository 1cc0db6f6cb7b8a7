/*
 * Callback told when a drag session changes.
 */
package com.miui.personalassistant.homepage.cell.drag;

// 提供拖拽会话变更的通知接口
public interface DragSessionListener {
    void onSessionUpdate(DragSession session);
}
