/*
 * Callback that takes an integer result and starts a coroutine on the activity's lifecycle scope,
 * passing the value, the context and the activity to the first action-button coroutine body; it
 * returns Unit so it fits a Kotlin function type.
 */
package com.miui.personalassistant.backscreen.detail.view;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import functions.ValueFunction;
import kotlin.Unit;

public final class ActionButtonClick1Handler implements ValueFunction {
    public final FragmentActivity activity;
    public final Context context;

    public ActionButtonClick1Handler(FragmentActivity fragmentActivity, Context context) {
        this.activity = fragmentActivity;
        this.context = context;
    }

    @Override
    public final Object invoke(Object result) {
        // The argument must be a boxed Integer; null or any other type throws here, before any
        // coroutine is launched.
        int intValue = ((Integer) result).intValue();
        FragmentActivity fragmentActivity = this.activity;
        Context context = this.context;
        // Launching in the activity's lifecycle scope ties the work to that activity, which
        // cancels it when the activity is destroyed.
        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragmentActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BackScreenDetailFragment$onActionButtonClick$1$1(intValue, context, fragmentActivity, null));
        return Unit.INSTANCE;
    }
}
