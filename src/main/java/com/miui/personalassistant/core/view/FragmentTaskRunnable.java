/*
 * Runs one of four actions, picked by the type set at construction, and casts the target to match.
 * Type 0 runs the first-time-after-CTA step on an AssistContentView, type 1 reports a front
 * location grant to an AbsFeatureFragment, type 2 confirms an EditAppWidgetFragment edit, and any
 * other type requests privacy agreement for a Context.
 */
package com.miui.personalassistant.core.view;

import android.content.Context;

import threadcheck.ThreadChecker;

import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment;
import com.miui.privacypolicy.PrivacyManager;
import com.miui.personalassistant.utils.IdentifierHelper;
import com.miui.personalassistant.widget.edit.EditAppWidgetFragment;

public final class FragmentTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public FragmentTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.invokeFirstTimeAfterCta((AssistContentView) this.target);
                return;
            case 1: {
                int flag = AbsFeatureFragment.DEFAULT_FLAG;
                ((AbsFeatureFragment) this.target).frontLocationPermissionGranted();
                return;
            }
            case 2:
                ((EditAppWidgetFragment) this.target).confirmEdit();
                return;
            // The OAID is read before the lock on ThreadChecker.class is taken, so concurrent
            // requests are serialized. ensureNotMainThread guards this request against the main
            // thread, so the runnable has to run on a background thread. The current time in
            // milliseconds goes with the request as a decimal string.
            default: {
                Context context = (Context) this.target;
                String oaid = IdentifierHelper.getOaid(context);
                synchronized (ThreadChecker.class) {
                    ThreadChecker.ensureNotMainThread("can not request privacy agree in main thread!");
                    String currentTime = String.valueOf(System.currentTimeMillis());
                    PrivacyManager.requestPrivacyAgree(context.getApplicationContext(), "personalassistantnew", oaid, currentTime, null, null);
                }
                return;
            }
        }
    }
}
