/*
 * Bundles a target and an integer opcode into one Runnable, so callers can post any of several
 * unrelated deferred actions without a class for each. The opcode decides how run casts the
 * target, so the pair must agree or run throws a ClassCastException.
 */
package com.miui.maml.component;

import android.content.Intent;

import com.miui.miuiwidget.servicedelivery.view.SmallServiceDeliveryNewLayout;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

import miuix.appcompat.app.AlertDialog;

/* Runs one of several deferred actions, selected by opcode, on the target object. */
public final class DispatchRunnable implements Runnable {
    /**
     * Opcodes 0 to 2 select fixed actions; any other value falls to the dialog branch.
     */
    public final int opcode;
    public final Object target;

    public DispatchRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opcode) {
            case 0:
                MamlView.c((MamlView) this.target);
                return;
            case 1:
                SmallServiceDeliveryNewLayout.runIndicatorDisappearAnimation((SmallServiceDeliveryNewLayout) this.target);
                return;
            case 2: {
                AssistantOverlayWindow overlayWindow = (AssistantOverlayWindow) this.target;
                // Opcode 2 sends a back broadcast with reason "back", limited by setPackage to the
                // overlay window's own package.
                Intent intent = new Intent("com.miui.personalassistant.action.BACK");
                intent.putExtra("reason", "back");
                intent.setPackage(overlayWindow.getPackageName());
                overlayWindow.sendBroadcast(intent);
                return;
            }
            // Every unmatched opcode, including negatives, takes this branch.
            default:
                AlertDialog.c((AlertDialog) this.target);
                return;
        }
    }
}
