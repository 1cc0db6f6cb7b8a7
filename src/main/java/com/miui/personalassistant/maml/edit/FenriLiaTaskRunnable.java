/*
 * Runs one of four small tasks chosen by an action code, casting the payload to the type that
 * action needs. The tasks are confirming a FenriLiaFragment, storing a card status string, calling
 * k_2.f on the payload, or asking a CountLimitStrategy to query and merge local widgets.
 */
package com.miui.personalassistant.maml.edit;

import android.text.TextUtils;

import app.widget.limit.CountLimitStrategy;
import prefs.DataStoreWriter;

public final class FenriLiaTaskRunnable implements Runnable {
    public final int action;
    public final Object payload;

    public FenriLiaTaskRunnable(Object payload, int action) {
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object obj = this.payload;
        // The payload's type depends on the action. Action 0 needs a FenriLiaFragment, 1 a String,
        // 2 a k_2, and any other value a CountLimitStrategy.
        switch (this.action) {
            case 0:
                Object sizeCodeMap = FenriLiaFragment.sizeCodeMap;
                ((FenriLiaFragment) obj).clickConfirmButton();
                return;
            case 1:
                String status = (String) obj;
                // A null or empty status is not written, so the stored cardStatus value stays as
                // it was.
                if (!TextUtils.isEmpty(status)) {
                    DataStoreWriter.putString("cardStatus", status);
                }
                return;
            case 2:
                miuix.internal.widget.k_2.f((miuix.internal.widget.k_2) obj);
                return;
            default:
                ((CountLimitStrategy) obj).queryLocalWidgetsAndMerge(true);
                return;
        }
    }
}
