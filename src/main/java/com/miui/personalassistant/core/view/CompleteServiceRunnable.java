/*
 * Runs one of four unrelated actions, chosen by the type fixed at construction, and casts the
 * target to what that action needs. Type 0 cancels the CTA on an AssistContentView, type 1 only
 * logs a background permission grant, type 2 announces that a delivered service is complete, and
 * any other type works on an ActionBarContainer.
 */
package com.miui.personalassistant.core.view;

import android.app.Application;
import android.content.Intent;

import com.miui.miuiwidget.servicedelivery.utils.MiAIMessenger;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor;
import com.miui.personalassistant.utils.AppLog;

import miuix.appcompat.internal.app.widget.ActionBarContainer;
import miuix.appcompat.internal.app.widget.ActionBarContainer$a;
import miuix.appcompat.internal.app.widget.d_2;

public final class CompleteServiceRunnable implements Runnable {
    public final int type;
    public final Object target;

    public CompleteServiceRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.invokeCancelCta((AssistContentView) this.target);
                return;
            case 1:
                AppLog.info(((AbsFeatureFragment) this.target).getLogTag(), "onBackgroundPermissionGranted()");
                return;
            // The target is an instance id string. setPackage limits a broadcast to one receiver
            // package, so the same intent is sent twice, once for each package. The id array is
            // then read back from the intent to drop it from the delivery cache before
            // MiAIMessenger is notified.
            case 2: {
                Application application = PAApplication.instance;
                Intent intent = new Intent("com.miui.servicedelivery.completeService");
                String instanceId = (String) this.target;
                intent.putExtra("instanceIds", new String[]{instanceId});
                intent.setPackage("com.miui.personalassistant");
                application.sendBroadcast(intent);
                intent.setPackage("com.miui.home");
                application.sendBroadcast(intent);
                ServiceDeliveryDataProcessor.Companion.getInstance().removeCacheIntentInstance(intent.getStringArrayExtra("instanceIds"));
                MiAIMessenger.notifyComplete(application, instanceId);
                return;
            }
            // Every type above 2 lands here, and the container is this$0 of the
            // ActionBarContainer$a target. After r is cleared, e() runs at once if the container
            // already has a height; otherwise a d_2 global-layout listener is registered so that
            // work waits for layout.
            default: {
                ActionBarContainer actionBarContainer = ((ActionBarContainer$a) this.target).this$0;
                actionBarContainer.r = null;
                if (actionBarContainer.getHeight() > 0) {
                    actionBarContainer.e();
                } else {
                    actionBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new d_2(actionBarContainer));
                }
                return;
            }
        }
    }
}
