/*
 * Callbacks through which the edit presenter reports whether a save or delete succeeded.
 */
package com.miui.personalassistant.payment.ui.edit;

import com.miui.personalassistant.payment.ui.base.IViewInteraction;

public interface EditViewInteraction extends IViewInteraction {

    void onSaveResult(boolean isSuccess);

    void onDeleteResult(boolean isSuccess);
}
