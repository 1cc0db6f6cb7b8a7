/*
 * Runs one of three actions on a single untyped argument, chosen by type. Type 0 runs a posted
 * container task. Type 1 announces that a service instance is complete. Any other type resets an
 * action item's background from the theme. The argument's class must match the cast in the chosen
 * branch.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.app.Application;
import android.content.Intent;

import com.miui.miuiwidget.servicedelivery.utils.MiAIMessenger;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor;

import actionitem.ActionItemHolder;

import theme.ThemeDrawables;

/** Runnable whose action is selected by {@code type}. */
public final class CompleteServiceRunnable implements Runnable {
    public final int type;
    public final Object v;

    public CompleteServiceRunnable(Object v, int type) {
        this.type = type;
        this.v = v;
    }

    public final void run() {
        switch (this.type) {
            case 0:
                ServiceDeliveryContainer.runPostedContainerTask((ServiceDeliveryContainer) this.v);
                return;
            case 1:
                Application application = PAApplication.instance;
                // setPackage limits each broadcast to one package, so the same intent is sent
                // twice, once per target. The id array is then read back from the intent to drop
                // cached instances, and the messenger is notified last.
                Intent intent = new Intent("com.miui.servicedelivery.completeService");
                String instanceId = (String) this.v;
                intent.putExtra("instanceIds", new String[]{instanceId});
                intent.setPackage("com.miui.personalassistant");
                application.sendBroadcast(intent);
                intent.setPackage("com.miui.home");
                application.sendBroadcast(intent);
                ServiceDeliveryDataProcessor.Companion.getInstance().removeCacheIntentInstance(intent.getStringArrayExtra("instanceIds"));
                MiAIMessenger.notifyComplete(application, instanceId);
                return;
            default:
                ActionItemHolder holder = (ActionItemHolder) this.v;
                // The background is resolved from the platform's action bar item background
                // attribute, in the holder's own context.
                holder.view.setBackground(ThemeDrawables.fromAttr(android.R.attr.actionBarItemBackground, holder.context));
                return;
        }
    }
}
