/*
 * Implements the isInTalkBackMode bridge method by querying the system AccessibilityManager and
 * returning the answer directly as the JsbResult.
 */
package app.jsb.handlers;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

import jsbcore.JsbHandler;
import jsbcore.JsbResult;

/**
 * 查询当前是否处于无障碍服务状态下。
 */
public final class TalkBackModeHandler extends JsbHandler {
    @Override
    public String getMethodName() {
        return "isInTalkBackMode";
    }

    @Override
    public JsbResult handle(PassportJsbWebView webView, JSONObject params) throws PassportJsbMethodException {
        Context context = webView.getContext();
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE
        );

        // Both conditions are required; for example, enabled=true with touch exploration=false
        // yields false, because an enabled accessibility service alone does not mean a screen
        // reader such as TalkBack is active.
        boolean isInTalkBackMode = accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();

        return new JsbResult(isInTalkBackMode);
    }
}
