/*
 * Runs one of two jobs on a Comparable value. Kind 0 stores a non-empty String under "cardStatus",
 * and any other kind records a stack widget shortcut click for a StackItemInfo with a fixed label.
 * An empty string leaves the stored status unchanged.
 */
package shopping;

import android.text.TextUtils;

import torrolix.DataStoreWriter;

import com.miui.personalassistant.homepage.stack.StackItemInfo;

import stack.widget.StackTracker;

public final class CardStatusRunnable implements Runnable {
    public final int kind;
    public final Comparable value;

    public CardStatusRunnable(Comparable value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                String value = (String) this.value;
                if (!TextUtils.isEmpty(value)) {
                    DataStoreWriter.putString("cardStatus", value);
                }
                return;
            }
            default: StackTracker.trackStackWidgetShortcutClick((StackItemInfo) this.value, "编辑小部件");
        }
    }
}
