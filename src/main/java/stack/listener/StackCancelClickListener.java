/*
 * Handles a dialog's cancel button on the stack layer: it dismisses the dialog when one is passed,
 * then clears the layer's pending widget and item even when the dialog is null.
 */
package stack.listener;

import android.content.DialogInterface;

import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;

/**
 * 取消按钮点击监听：关闭弹窗并清空待处理项
 */
public final class StackCancelClickListener implements DialogInterface.OnClickListener {

    public final StackExpandLayer stackLayer;

    public StackCancelClickListener(StackExpandLayer stackLayer) {
        this.stackLayer = stackLayer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (dialog != null) {
            dialog.dismiss();
        }
        // Clear the pending widget and item
        stackLayer.pendingWidget = null;
        stackLayer.pendingItem = null;
    }
}
