/*
 * Asks the AssistContentView held by AssistViewHolder to react to a search setting change; an
 * absent view is skipped, and any exception is logged as a warning, not rethrown.
 */
package ai.assistant;

import android.util.Log;

import com.miui.personalassistant.core.view.AssistContentView;

import app.assist.AssistViewHolder;

/**
 * 通知当前的 AssistContentView 搜索设置已变更，以刷新搜索 UI。
 */
public final class SearchRefreshRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            AssistContentView view = AssistViewHolder.getInstance().getView();
            if (view != null) view.onSearchSettingChanged();
        } catch (Exception e) {
            Log.w("AiSettingsHandler", "search UI refresh failed: " + e.getMessage());
        }
    }
}
