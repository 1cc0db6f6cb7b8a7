/*
 * Reacts to an action-button callback by starting a coroutine in the activity's lifecycle scope,
 * which runs BackScreenDetailFragment$onActionButtonClick$1$1 with the received int, the context
 * and the activity.
 */
package com.miui.personalassistant.backscreen.detail.view;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import callback.Callback;

public final class ActionButtonFirstClickHandler implements Callback {
    public final FragmentActivity activity;

    public final Context context;

    public ActionButtonFirstClickHandler(FragmentActivity fragmentActivity, Context context) {
        this.activity = fragmentActivity;
        this.context = context;
    }

    @Override // callback.Callback
    public final Object invoke(Object obj) {
        // The argument must be a non-null Integer; null fails on unboxing and other types fail the
        // cast.
        int intValue = (Integer) obj;
        FragmentActivity fragmentActivity = this.activity;
        // launch returns at once without waiting, and the coroutine is cancelled with the
        // activity's lifecycle.
        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragmentActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BackScreenDetailFragment$onActionButtonClick$1$1(intValue, this.context, fragmentActivity, null));
        return kotlin.Unit.INSTANCE;
    }
}
