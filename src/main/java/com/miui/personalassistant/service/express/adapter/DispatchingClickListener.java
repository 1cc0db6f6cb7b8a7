/*
 * Sends dialog button clicks to one of two actions, picked by the type given at construction; the
 * target object must match that type.
 */
package com.miui.personalassistant.service.express.adapter;

import android.content.DialogInterface;

import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;

public final class DispatchingClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DispatchingClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            // Type 0 hands the holder, dialog and button index to
            // ExpressItemViewHolder.onSignedCancel.
            case 0:
                ExpressItemViewHolder.onSignedCancel((ExpressItemViewHolder) this.target, dialogInterface, i);
                return;
            default:
                // Any other type casts target to StackExpandLayer, which throws ClassCastException
                // for any other object.
                StackExpandLayer stackExpandLayer = (StackExpandLayer) this.target;
                int flag = StackExpandLayer.defaultFlag;
                // A null dialog only skips dismissal, and the delete still runs.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                stackExpandLayer.performDelete();
                return;
        }
    }
}
