/*
 * Work posted to a view's message queue, whose behaviour depends on mode. Mode 0 comes from
 * WindowInsetsListener: it re-checks the keyboard insets and shifts the dialog panel so the panel
 * clears the keyboard, or resets the panel when the keyboard is gone. Any other mode treats the
 * payload as a list of items removed from a stack and reports each one to StackTracker together
 * with the host's item info. Both objects are held as Object and cast in run(), so a caller must
 * pair each mode with matching types.
 */
package miui.personalassistant.lib.dialog;

import android.graphics.Insets;
import android.os.Build;
import android.util.Log;
import android.view.WindowInsets;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.List;

import miuix.core.util.t_2;

import stack.widget.StackTracker;

public final class InsetsCheckRunnable implements Runnable {
    public final Object payload;
    public final Object source;
    public final int mode;

    public InsetsCheckRunnable(int mode, Object payload, Object source) {
        this.mode = mode;
        this.payload = payload;
        this.source = source;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0 -> {
                WindowInsetsListener listener = (WindowInsetsListener) payload;
                WindowInsets windowInsets = (WindowInsets) source;

                AlertController alertController = listener.controller;
                // The check is skipped when the controller asks to skip it or has it turned off.
                if (alertController.mSkipImeCheck || !alertController.mImeCheckEnabled)
                    break;

                // While a keyboard animation is still running, ImeAnimationCallback drives the
                // panel, so this check runs only when t_2.j(mContext) returns true.
                if (!alertController.mImeAnimationEnded && !t_2.j(alertController.mContext))
                    break;

                Insets insets = windowInsets.getInsets(WindowInsets.Type.ime());

                if (alertController.mDebugEnabled) {
                    Log.d("AlertController",
                            "======================Debug for checkTranslateDialogPanel======================");
                    Log.d("AlertController", "The imeInset info: " + insets.toString());
                }

                // handleWindowInsets is only called on API 30 and above, which is where
                // WindowInsets.Type is available.
                if (Build.VERSION.SDK_INT >= 30) {
                    alertController.handleWindowInsets(windowInsets);
                }

                if (insets.bottom > 0) {
                    float panelHeight = alertController.getPanelBottomMargin();

                    float translationY = alertController.mDialogPanel.getTranslationY();
                    // This is computed the same way as in ImeAnimationCallback.onStart: the bottom
                    // margin plus the current translation, with negative results clamped to 0.
                    alertController.mPanelAndImeMargin = (int) (panelHeight + translationY);

                    if (alertController.mPanelAndImeMargin <= 0) {
                        alertController.mPanelAndImeMargin = 0;
                    }

                    if (alertController.mFixedPosition || alertController.isFreeformWindow()) {
                        // If the free space is smaller than the keyboard height, the panel moves
                        // up by the shortfall. For example, a margin of 100 and an IME bottom of
                        // 300 translate the panel to -200. Otherwise the panel returns to 0.
                        if (alertController.mPanelAndImeMargin < insets.bottom) {
                            alertController.translateDialogPanel(alertController.mPanelAndImeMargin - insets.bottom);
                        } else {
                            alertController.translateDialogPanel(0);
                        }
                    } else {
                        if (alertController.mPanelAndImeMargin < insets.bottom) {
                            alertController.translateDialogPanel(alertController.mPanelAndImeMargin - insets.bottom);
                        } else {
                            alertController.translateDialogPanel(0);
                        }
                    }
                } else if (alertController.mDialogPanel.getTranslationY() < 0.0f) {
                    alertController.translateDialogPanel(0);
                }
                if (alertController.mDebugEnabled) {
                    Log.d("AlertController",
                            "===================End of Debug for checkTranslateDialogPanel===================");
                }
            }

            default -> {
                // Each removed item is tracked on its own against the same host stack.
                List<ItemInfo> list = (List<ItemInfo>) payload;
                StackHostView host = (StackHostView) source;
                for (ItemInfo item : list) {
                    StackTracker.trackWidgetDeleteFromStack(
                            (StackItemInfo) host.getItemInfo(),
                            item);
                }
            }
        }
    }
}
