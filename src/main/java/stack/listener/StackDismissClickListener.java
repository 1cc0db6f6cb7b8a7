/*
 * Confirms a delete from a dialog: it dismisses the dialog when present, then calls performDelete
 * on the stack layer, which runs even when the dialog is null.
 */
package stack.listener;

import android.content.DialogInterface;

import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;

/**
 * 关闭弹窗并执行删除
 */
public final class StackDismissClickListener implements DialogInterface.OnClickListener {

    public final StackExpandLayer stackLayer;

    public StackDismissClickListener(StackExpandLayer stackLayer) {
        this.stackLayer = stackLayer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        stackLayer.performDelete();
    }
}
